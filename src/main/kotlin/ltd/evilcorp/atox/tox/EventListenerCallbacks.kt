/*
 * Fills in the handlers of Tox's two event listeners, turning network events into repository
 * writes, file transfer steps, call state and notifications. ToxStarter calls both setUp methods
 * before starting Tox. Message and file events raise a notification only when the contact's chat
 * is not open. An incoming call adds a pending call and a notification, and a finished or failed
 * call clears both.
 */
package ltd.evilcorp.atox.tox

import android.content.Context
import im.tox.tox4j.av.ToxavFriendCallState
import java.net.URLConnection
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import ltd.evilcorp.atox.R
import ltd.evilcorp.atox.settings.FtAutoAccept
import ltd.evilcorp.atox.settings.Settings
import ltd.evilcorp.atox.ui.NotificationHelper
import ltd.evilcorp.core.repository.ContactRepository
import ltd.evilcorp.core.repository.FriendRequestRepository
import ltd.evilcorp.core.repository.MessageRepository
import ltd.evilcorp.core.repository.UserRepository
import ltd.evilcorp.core.vo.Contact
import ltd.evilcorp.core.vo.FriendRequest
import ltd.evilcorp.core.vo.Message
import ltd.evilcorp.core.vo.Sender
import ltd.evilcorp.domain.feature.CallManager
import ltd.evilcorp.domain.feature.ChatManager
import ltd.evilcorp.domain.feature.FileTransferManager
import ltd.evilcorp.domain.tox.Tox
import ltd.evilcorp.domain.tox.ToxAvEventListener
import ltd.evilcorp.domain.tox.ToxEventListener

/** What the app does with each Tox event. The handlers run on Tox's thread. */
@Singleton
class EventListenerCallbacks @Inject constructor(
    private val context: Context,
    private val contactRepository: ContactRepository,
    private val friendRequestRepository: FriendRequestRepository,
    private val messageRepository: MessageRepository,
    private val userRepository: UserRepository,
    private val callManager: CallManager,
    private val chatManager: ChatManager,
    private val fileTransferManager: FileTransferManager,
    private val notificationHelper: NotificationHelper,
    private val tox: Tox,
    private val settings: Settings,
) {
    /**
     * Blocks the Tox thread until the repository emits. If there is no stored contact, it falls
     * back to a Contact holding only the key, so notifications still get a title.
     */
    private fun contact(publicKey: String) = runBlocking { contactRepository.get(publicKey).first() } ?: Contact(publicKey)

    fun setUp(listener: ToxEventListener) = with(listener) {
        // The request is stored before its notification is shown.
        friendRequestHandler = { publicKey, message ->
            val request = FriendRequest(publicKey, message)
            friendRequestRepository.add(request)
            notificationHelper.showFriendRequestNotification(request)
        }
        friendMessageHandler = { publicKey, type, message ->
            messageRepository.add(Message(publicKey, message, Sender.Received, type))
            if (chatManager.activeChat != publicKey) {
                contactRepository.setHasUnreadMessages(publicKey, true)
                notificationHelper.showMessageNotification(contact(publicKey), message)
            }
        }
        // Name, status and connection changes go straight to the contact table.
        friendNameHandler = contactRepository::setName
        friendStatusMessageHandler = contactRepository::setStatusMessage
        friendStatusHandler = contactRepository::setUserStatus
        friendConnectionStatusHandler = contactRepository::setConnectionStatus
        // The user's own connection status is stored under the running profile's key, which
        // ToxService watches for its notification text.
        selfConnectionStatusHandler = { status -> userRepository.updateConnection(tox.publicKey, status) }
        fileRecvHandler = { publicKey, fileNumber, kind, size, name ->
            val id = fileTransferManager.add(publicKey, fileNumber, kind, size, name)
            val isImage = URLConnection.guessContentTypeFromName(name)?.startsWith("image/") == true
            when (settings.ftAutoAccept) {
                FtAutoAccept.All -> fileTransferManager.accept(id)
                FtAutoAccept.Images -> if (isImage) fileTransferManager.accept(id)
                FtAutoAccept.None -> {}
            }
            if (chatManager.activeChat != publicKey) {
                notificationHelper.showMessageNotification(contact(publicKey), context.getString(R.string.incoming_file, name))
            } else {
                // In the open chat, the unread flag is cleared instead.
                contactRepository.setHasUnreadMessages(publicKey, false)
            }
        }
        // Chunk and control events pass straight to the transfer manager.
        fileRecvChunkHandler = fileTransferManager::addDataToTransfer
        fileChunkRequestHandler = fileTransferManager::sendChunk
        fileRecvControlHandler = fileTransferManager::setStatus
    }

    fun setUp(listener: ToxAvEventListener) = with(listener) {
        callHandler = { publicKey ->
            callManager.addPendingCall(publicKey)
            notificationHelper.showPendingCallNotification(contact(publicKey))
        }
        callStateHandler = { publicKey, state ->
            if (ToxavFriendCallState.FINISHED in state || ToxavFriendCallState.ERROR in state) {
                callManager.onCallEnded(publicKey)
                notificationHelper.dismissCallNotification(publicKey)
            }
        }
        // Only the audio data goes on; the sending friend's key is dropped.
        audioReceiveFrameHandler = { _, pcm, channels, rate -> callManager.playAudio(pcm, channels, rate) }
    }
}

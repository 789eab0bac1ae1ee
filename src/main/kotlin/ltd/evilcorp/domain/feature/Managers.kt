/*
 * Holds the managers that keep Tox and the database in step for the local user, contacts, friend
 * requests and chats. Most changes are applied to Tox first on the caller's thread, then written
 * to the database in a coroutine on Dispatchers.IO, so a Tox call that throws leaves the database
 * unchanged. Reads return the repositories' Flows, and single-row lookups drop null emissions.
 * ChatManager also tracks the open chat and clears that contact's unread mark.
 */
package ltd.evilcorp.domain.feature

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import ltd.evilcorp.core.repository.ContactRepository
import ltd.evilcorp.core.repository.FriendRequestRepository
import ltd.evilcorp.core.repository.MessageRepository
import ltd.evilcorp.core.repository.UserRepository
import ltd.evilcorp.core.vo.Contact
import ltd.evilcorp.core.vo.FriendRequest
import ltd.evilcorp.core.vo.Message
import ltd.evilcorp.core.vo.MessageType
import ltd.evilcorp.core.vo.Sender
import ltd.evilcorp.core.vo.User
import ltd.evilcorp.core.vo.UserStatus
import ltd.evilcorp.domain.tox.Tox

class UserManager @Inject constructor(
    private val scope: CoroutineScope,
    private val userRepository: UserRepository,
    private val tox: Tox,
) {
    /**
     * filterNotNull skips emissions while the row is absent, so collectors wait instead of seeing
     * null.
     */
    fun get(publicKey: String) = userRepository.get(publicKey).filterNotNull()

    /** Makes sure that the profile's user is stored, as an imported profile has none yet. */
    fun verifyExists(publicKey: String) = scope.launch(Dispatchers.IO) {
        // Builds the row from Tox's current name and status message; a user already stored is left
        // as it is.
        if (!userRepository.exists(publicKey)) userRepository.add(User(publicKey, tox.getName(), tox.getStatusMessage()))
    }

    /**
     * Only name and status message are pushed to Tox; the saved row keeps the other fields of the
     * given user.
     */
    fun create(user: User) {
        tox.setName(user.name)
        tox.setStatusMessage(user.statusMessage)
        scope.launch(Dispatchers.IO) { userRepository.add(user) }
    }

    /**
     * The database write is launched only after Tox accepts the name; if tox.setName throws,
     * nothing is stored.
     */
    fun setName(name: String) {
        tox.setName(name)
        val publicKey = tox.publicKey
        scope.launch(Dispatchers.IO) { userRepository.updateName(publicKey, name) }
    }

    fun setStatusMessage(statusMessage: String) {
        tox.setStatusMessage(statusMessage)
        val publicKey = tox.publicKey
        scope.launch(Dispatchers.IO) { userRepository.updateStatusMessage(publicKey, statusMessage) }
    }

    fun setStatus(status: UserStatus) {
        tox.setStatus(status)
        val publicKey = tox.publicKey
        scope.launch(Dispatchers.IO) { userRepository.updateStatus(publicKey, status) }
    }
}

class ContactManager @Inject constructor(
    private val scope: CoroutineScope,
    private val contactRepository: ContactRepository,
    private val tox: Tox,
) {
    fun get(publicKey: String) = contactRepository.get(publicKey).filterNotNull()
    fun getAll() = contactRepository.getAll()

    fun add(toxId: String, message: String) {
        tox.addContact(toxId, message)
        // Only the first 64 characters of the Tox ID become the contact's key, and the IGNORE
        // insert leaves an existing contact alone.
        scope.launch(Dispatchers.IO) { contactRepository.add(Contact(toxId.take(64))) }
    }

    fun delete(publicKey: String) {
        tox.deleteContact(publicKey)
        // Room deletes by primary key, so a Contact holding only the key is enough.
        scope.launch(Dispatchers.IO) { contactRepository.delete(Contact(publicKey)) }
    }
}

class FriendRequestManager @Inject constructor(
    private val scope: CoroutineScope,
    private val contactRepository: ContactRepository,
    private val friendRequestRepository: FriendRequestRepository,
    private val tox: Tox,
) {
    fun getAll() = friendRequestRepository.getAll()
    fun get(publicKey: String) = friendRequestRepository.get(publicKey).filterNotNull()

    fun accept(friendRequest: FriendRequest) {
        // The request is deleted after the contact is added, in the same coroutine, so a failed
        // insert leaves the request stored.
        tox.acceptFriendRequest(friendRequest.publicKey)
        scope.launch(Dispatchers.IO) {
            contactRepository.add(Contact(friendRequest.publicKey))
            friendRequestRepository.delete(friendRequest)
        }
    }

    /**
     * Rejecting only drops the stored request; Tox is not called.
     */
    fun reject(friendRequest: FriendRequest) = scope.launch(Dispatchers.IO) { friendRequestRepository.delete(friendRequest) }
}

@Singleton
class ChatManager @Inject constructor(
    private val scope: CoroutineScope,
    private val contactRepository: ContactRepository,
    private val messageRepository: MessageRepository,
    private val tox: Tox,
) {
    /** The public key of the contact whose chat is open, or empty. */
    @Volatile
    var activeChat = ""
        set(value) {
            field = value
            // Setting a key clears that contact's unread mark; setting the empty string clears
            // nothing.
            if (value.isNotEmpty()) scope.launch(Dispatchers.IO) { contactRepository.setHasUnreadMessages(value, false) }
        }

    fun messagesFor(publicKey: String) = messageRepository.get(publicKey)

    /**
     * Tox is called inside the IO coroutine, so the caller does not wait on it.
     */
    fun sendMessage(publicKey: String, message: String, type: MessageType = MessageType.Normal) =
        scope.launch(Dispatchers.IO) {
            // A message that Tox refuses is not kept.
            if (runCatching { tox.sendMessage(publicKey, message, type) }.isFailure) return@launch
            // The timestamp is the time at which this Message is built, after Tox accepts the
            // send.
            messageRepository.add(Message(publicKey, message, Sender.Sent, type))
        }

    /**
     * MessageRepository.delete also clears the contact's unread mark.
     */
    fun clearHistory(publicKey: String) = scope.launch(Dispatchers.IO) { messageRepository.delete(publicKey) }
}

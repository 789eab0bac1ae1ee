/*
 * Handles broadcasts that arrive outside the UI: boot completion and the buttons on the app's
 * notifications. Both receivers inject themselves from App's graph on each onReceive.
 * ActionReceiver reads the contact key and action name that NotificationHelper puts in its
 * PendingIntents, and routes them to the chat, call and contact managers.
 */
package ltd.evilcorp.atox

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.RemoteInput
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import ltd.evilcorp.atox.tox.ToxStarter
import ltd.evilcorp.atox.ui.NotificationHelper
import ltd.evilcorp.core.repository.ContactRepository
import ltd.evilcorp.domain.feature.CallManager
import ltd.evilcorp.domain.feature.ChatManager
import ltd.evilcorp.domain.feature.ContactManager
import ltd.evilcorp.domain.tox.Tox

/**
 * These extra keys are shared with NotificationHelper; the reply key also names the RemoteInput
 * result.
 */
const val KEY_TEXT_REPLY = "key_text_reply"
const val KEY_CONTACT_PK = "key_contact_pk"
const val KEY_ACTION = "key_action"

/**
 * Sent as its name and parsed back with valueOf, so the member names must match between sender and
 * receiver.
 */
enum class Action { Reply, MarkAsRead, CallAccept, CallReject, CallEnd }

/** Starts Tox from the saved profile when the device has booted. */
class BootReceiver : BroadcastReceiver() {
    @Inject
    lateinit var toxStarter: ToxStarter

    override fun onReceive(context: Context, intent: Intent) {
        // Any other broadcast delivered to this receiver is ignored.
        if (intent.action != Intent.ACTION_BOOT_COMPLETED) return
        (context.applicationContext as App).component.inject(this)
        // Passes no password and ignores the returned status.
        toxStarter.tryLoadTox(null)
    }
}

/** Carries out the actions of the app's notifications. */
class ActionReceiver : BroadcastReceiver() {
    @Inject
    lateinit var callManager: CallManager

    @Inject
    lateinit var chatManager: ChatManager

    @Inject
    lateinit var contactManager: ContactManager

    @Inject
    lateinit var contactRepository: ContactRepository

    @Inject
    lateinit var notificationHelper: NotificationHelper

    @Inject
    lateinit var tox: Tox

    @Inject
    lateinit var scope: CoroutineScope

    override fun onReceive(context: Context, intent: Intent) {
        (context.applicationContext as App).component.inject(this)
        // An intent without a contact key or an action is dropped.
        val publicKey = intent.getStringExtra(KEY_CONTACT_PK) ?: return
        val action = Action.valueOf(intent.getStringExtra(KEY_ACTION) ?: return)
        // With Tox stopped, no action can be carried out, so the contact's message and call
        // notifications are simply removed.
        if (!tox.started) {
            notificationHelper.dismissNotifications(publicKey)
            notificationHelper.dismissCallNotification(publicKey)
            return
        }
        when (action) {
            Action.Reply -> {
                // A missing remote-input result ends the handling without sending or marking the
                // chat read.
                val reply = RemoteInput.getResultsFromIntent(intent)?.getCharSequence(KEY_TEXT_REPLY)?.toString() ?: return
                chatManager.sendMessage(publicKey, reply)
                markAsRead(publicKey)
            }
            Action.MarkAsRead -> markAsRead(publicKey)
            Action.CallAccept -> {
                callManager.answerCall(publicKey)
                // The contact lookup suspends, so the ongoing-call notification is posted from a
                // coroutine after answerCall returns.
                scope.launch { notificationHelper.showOngoingCallNotification(contactManager.get(publicKey).first()) }
            }
            // Rejecting and hanging up take the same path.
            Action.CallReject, Action.CallEnd -> {
                callManager.endCall(publicKey)
                notificationHelper.dismissCallNotification(publicKey)
            }
        }
    }

    private fun markAsRead(publicKey: String) {
        // Runs the database write on the IO dispatcher, while the notification is cancelled at
        // once on the caller's thread.
        scope.launch(Dispatchers.IO) { contactRepository.setHasUnreadMessages(publicKey, false) }
        notificationHelper.dismissNotifications(publicKey)
    }
}

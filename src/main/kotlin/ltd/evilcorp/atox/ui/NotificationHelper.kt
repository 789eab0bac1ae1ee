/*
 * Posts and cancels the app's message, friend request and call notifications. Each notification is
 * tagged with the contact's public key plus an id for its kind, so a new one replaces the old one
 * of the same kind for that contact. Buttons are broadcast PendingIntents to ActionReceiver that
 * carry the key and Action name, and tapping a notification's body opens MainActivity.
 */
package ltd.evilcorp.atox.ui

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.RemoteInput
import javax.inject.Inject
import javax.inject.Singleton
import ltd.evilcorp.atox.Action
import ltd.evilcorp.atox.ActionReceiver
import ltd.evilcorp.atox.KEY_ACTION
import ltd.evilcorp.atox.KEY_CONTACT_PK
import ltd.evilcorp.atox.KEY_TEXT_REPLY
import ltd.evilcorp.atox.MainActivity
import ltd.evilcorp.atox.R
import ltd.evilcorp.core.vo.Contact
import ltd.evilcorp.core.vo.FriendRequest

/**
 * Channel ids; init creates a channel for each.
 */
private const val MESSAGE = "messages"
private const val FRIEND_REQUEST = "friend_requests"
private const val CALL = "calls"

// A contact's notifications are tagged with its public key; these tell them apart.
private const val ID_MESSAGE = 1
private const val ID_FRIEND_REQUEST = 2
private const val ID_CALL = 3

@Singleton
class NotificationHelper @Inject constructor(private val context: Context) {
    private val notifier = NotificationManagerCompat.from(context)

    /**
     * Runs when the singleton is first built. Creating an existing channel again does not change
     * its importance.
     */
    init {
        for ((id, name) in listOf(MESSAGE to R.string.messages, FRIEND_REQUEST to R.string.friend_requests, CALL to R.string.calls)) {
            notifier.createNotificationChannel(
                NotificationChannelCompat.Builder(id, NotificationManagerCompat.IMPORTANCE_HIGH).setName(context.getString(name)).build(),
            )
        }
    }

    private fun action(contact: Contact, action: Action, title: Int, mutable: Boolean = false): NotificationCompat.Action.Builder {
        val intent = Intent(context, ActionReceiver::class.java)
            .putExtra(KEY_CONTACT_PK, contact.publicKey)
            .putExtra(KEY_ACTION, action.name)
        // Only the reply action is mutable, because RemoteInput must add the typed text to its
        // intent.
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or if (mutable) PendingIntent.FLAG_MUTABLE else PendingIntent.FLAG_IMMUTABLE
        // The request code combines the key with the action's name, so each contact's buttons get
        // separate PendingIntents, and FLAG_UPDATE_CURRENT refreshes only the matching one.
        val pending = PendingIntent.getBroadcast(context, (contact.publicKey + action).hashCode(), intent, flags)
        return NotificationCompat.Action.Builder(R.drawable.ic_notification, context.getString(title), pending)
    }

    /**
     * Every notification's tap uses request code 0 and the same intent, so all of them share one
     * PendingIntent.
     */
    private fun builder(channel: String, title: String, text: String) = NotificationCompat.Builder(context, channel)
        .setSmallIcon(R.drawable.ic_notification)
        .setContentTitle(title)
        .setContentText(text)
        .setContentIntent(
            PendingIntent.getActivity(context, 0, Intent(context, MainActivity::class.java), PendingIntent.FLAG_IMMUTABLE),
        )

    /**
     * A contact without a name is shown by the first 8 characters of its key.
     */
    private fun Contact.title() = name.ifEmpty { publicKey.take(8) }

    /**
     * ActionReceiver reads the reply text under KEY_TEXT_REPLY.
     */
    fun showMessageNotification(contact: Contact, message: String) {
        val reply = action(contact, Action.Reply, R.string.reply, mutable = true)
            .addRemoteInput(RemoteInput.Builder(KEY_TEXT_REPLY).setLabel(context.getString(R.string.reply)).build())
            .build()
        notifier.notify(
            contact.publicKey,
            ID_MESSAGE,
            builder(MESSAGE, contact.title(), message)
                .addAction(reply)
                .addAction(action(contact, Action.MarkAsRead, R.string.mark_as_read).build())
                .setAutoCancel(true)
                .build(),
        )
    }

    fun dismissNotifications(publicKey: String) = notifier.cancel(publicKey, ID_MESSAGE)

    /**
     * A friend request has no Contact yet, so the title uses the first 8 characters of the key.
     */
    fun showFriendRequestNotification(request: FriendRequest) = notifier.notify(
        request.publicKey,
        ID_FRIEND_REQUEST,
        builder(FRIEND_REQUEST, context.getString(R.string.friend_request_from, request.publicKey.take(8)), request.message)
            .setAutoCancel(true)
            .build(),
    )

    /**
     * Not auto-cancelled: it stays until dismissCallNotification removes it or the ongoing-call
     * notification, which shares ID_CALL, replaces it.
     */
    fun showPendingCallNotification(contact: Contact) = notifier.notify(
        contact.publicKey,
        ID_CALL,
        builder(CALL, contact.title(), context.getString(R.string.incoming_call))
            .addAction(action(contact, Action.CallAccept, R.string.accept).build())
            .addAction(action(contact, Action.CallReject, R.string.reject).build())
            .build(),
    )

    /**
     * Uses the same tag and id as the pending call notification, so answering swaps one for the
     * other.
     */
    fun showOngoingCallNotification(contact: Contact) = notifier.notify(
        contact.publicKey,
        ID_CALL,
        builder(CALL, contact.title(), context.getString(R.string.ongoing_call))
            .addAction(action(contact, Action.CallEnd, R.string.end_call).build())
            .setOngoing(true)
            .build(),
    )

    fun dismissCallNotification(publicKey: String) = notifier.cancel(publicKey, ID_CALL)
}

/*
 * Drives the whole app against a second Tox in the same process, reached over loopback through a
 * nodes file. Peer iterates its own core and AV on a thread and records what it sees as strings in
 * events, which the test polls with waitFor; the app side is driven through views, notifications
 * and ActionReceiver. The steps depend on each other in order: profile, bootstrap, befriending,
 * chat, files, calls, a UDP restart and a refused proxy. The finally block quits the app's Tox and
 * stops the peer, so no loop outlives a failed step.
 */
package ltd.evilcorp.atox

import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import androidx.core.app.RemoteInput
import androidx.lifecycle.ViewModelProvider
import im.tox.tox4j.av.ToxavFriendCallState
import im.tox.tox4j.core.ToxFileControl
import im.tox.tox4j.core.ToxMessageType
import im.tox.tox4j.core.ToxOptions
import im.tox.tox4j.core.ToxUserStatus
import im.tox.tox4j.impl.jni.ToxAvImpl
import im.tox.tox4j.impl.jni.ToxCoreImpl
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread
import ltd.evilcorp.atox.ui.chat.ChatFragment
import ltd.evilcorp.atox.ui.contactlist.ContactListFragment
import ltd.evilcorp.atox.ui.contactlist.ContactListViewModel
import ltd.evilcorp.atox.ui.create_profile.CreateProfileFragment
import ltd.evilcorp.atox.ui.friend_request.FriendRequestFragment
import ltd.evilcorp.atox.ui.settings.SettingsFragment
import ltd.evilcorp.domain.tox.ToxAvEventListener
import ltd.evilcorp.domain.tox.ToxEventListener
import ltd.evilcorp.domain.tox.hexToBytes
import ltd.evilcorp.domain.tox.toHex
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** A second Tox on this machine, driven through the stubs/ binding. */
class Peer {
    /**
     * With local discovery off, the app reaches the peer through the nodes file rather than
     * through LAN discovery.
     */
    val core = ToxCoreImpl(ToxOptions(localDiscoveryEnabled = false))
    val av = ToxAvImpl(core)
    /**
     * Appended on the loop thread and read or cleared on the test thread, hence a copy-on-write
     * list.
     */
    val events = CopyOnWriteArrayList<String>()
    val received = mutableMapOf<Int, ByteArray>()
    val outgoing = mutableMapOf<Int, ByteArray>()
    private var running = true
    /**
     * The peer's only friend is the app, friend number 0, so the handlers ignore the key and the
     * calls below use 0.
     */
    private val listener = ToxEventListener().apply {
        keyOf = { "" }
        friendConnectionStatusHandler = { _, status -> events += "connection $status" }
        friendMessageHandler = { _, _, message -> events += "message $message" }
        friendNameHandler = { _, name -> events += "name $name" }
        friendStatusHandler = { _, status -> events += "status $status" }
        // Every offer is accepted at once and gets an empty buffer for its chunks.
        fileRecvHandler = { _, file, _, _, name ->
            events += "file $name"
            received[file] = ByteArray(0)
            core.fileControl(0, file, ToxFileControl.RESUME)
        }
        // Serves a slice of the file registered in outgoing: position 1000 with length 1371 sends
        // bytes 1000 to 2370, and a zero length asks for nothing.
        fileChunkRequestHandler = { _, file, position, length ->
            if (length > 0) core.fileSendChunk(0, file, position, outgoing[file]!!.copyOfRange(position.toInt(), position.toInt() + length))
        }
        // An empty chunk marks the end of a received file; any other chunk is appended to its
        // buffer.
        fileRecvChunkHandler = { _, file, _, data -> if (data.isEmpty()) events += "file done" else received[file] = received[file]!! + data }
    }
    private val avListener = ToxAvEventListener().apply {
        keyOf = { "" }
        callHandler = { events += "call" }
        callStateHandler = { _, state -> events += "call state $state" }
    }
    /**
     * Runs from construction until stop, iterating core and AV every 20 ms.
     */
    private val loop = thread {
        while (running) {
            core.iterate(listener)
            av.iterate(avListener)
            Thread.sleep(20)
        }
    }

    fun nodesFile(dir: File) = File(dir, "nodes.json").apply {
        // Uses the peer's DHT id and UDP port, in the format that BootstrapNodeJsonParser reads.
        writeText("""{"nodes":[{"ipv4":"127.0.0.1","port":${core.getUdpPort()},"public_key":"${core.getDhtId().toHex()}"}]}""")
    }

    fun stop() {
        // The loop is joined before closing, so iterate is never called on a closed instance.
        running = false
        loop.join()
        av.close()
        core.close()
    }
}

/** Picks [file] in the system's document picker that the screen just opened. */
fun MainActivity.pick(file: File) {
    // Answers the activity-for-result that the screen started with the file's URI, as a document
    // picker would.
    val started = shadowOf(this).nextStartedActivityForResult
    shadowOf(this).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
}

@RunWith(RobolectricTestRunner::class)
class PairTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Null once the notification with that text is cancelled, or if it was never posted.
     */
    private fun shown(text: String) =
        shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.find { it.extras.getString("android.text") == text }

    @Test
    fun `a peer on loopback befriends, chats, sends files and calls`() {
        val peer = Peer()
        val activity = launch().get()
        // Used later to observe contacts and, in the finally block, to quit Tox.
        val contactList = ViewModelProvider(activity, activity.vmFactory)[ContactListViewModel::class.java]
        try {
            activity.type(R.id.username, "Alice")
            activity.click(R.id.create)
            waitFor { activity.screen !is CreateProfileFragment }

            // Bootstrap from a nodes file that names the peer; leaving the settings restarts Tox.
            activity.click(R.id.settings)
            waitFor { activity.screen is SettingsFragment }
            activity.requireViewById<Spinner>(R.id.setting_bootstrap_nodes).setSelection(1)
            // Waits for the document picker that choosing the second entry opens.
            waitFor { shadowOf(activity).peekNextStartedActivityForResult() != null }
            activity.pick(peer.nodesFile(app.cacheDir))
            activity.onBackPressed()
            waitFor { activity.screen is ContactListFragment }

            // Own name and status set in the user profile are saved, and reach the peer once befriended.
            activity.requireViewById<View>(R.id.profilePhoto).performClick()
            waitFor { activity.findViewById<TextView?>(R.id.user_name)?.text == "Alice" }
            // The peer adds the app with this ID further down.
            val toxId = activity.requireViewById<TextView>(R.id.user_tox_id).text.toString()
            activity.click(R.id.profile_change_nickname)
            answer("Alicia")
            waitFor { activity.requireViewById<TextView>(R.id.user_name).text == "Alicia" }
            activity.click(R.id.profile_change_status)
            // Item 2 is the status that the next lines find as BUSY in the save.
            pickItem(2)
            // Reads the first save file and loads it in a throwaway core to check that the status
            // was written.
            val save = File(app.filesDir, "saves").listFiles()!![0].readBytes()
            assertEquals(ToxUserStatus.BUSY, ToxCoreImpl(ToxOptions(saveData = save)).run { getStatus().also { close() } })
            activity.onBackPressed()

            // A friend request from the peer shows, and accepting it makes a contact.
            peer.core.setName("Bob".toByteArray())
            peer.core.addFriend(toxId.hexToBytes(), "let me in".toByteArray())
            val requests = { activity.requireViewById<LinearLayout>(R.id.friend_requests) }
            // A longer limit with a label, as the request has to cross the new DHT link to the
            // peer.
            waitFor(60, "friend request") { requests().childCount == 1 }
            waitFor { shown("let me in") != null }
            requests().getChildAt(0).performClick()
            waitFor { activity.screen is FriendRequestFragment && activity.requireViewById<TextView>(R.id.message).text == "let me in" }
            activity.click(R.id.accept)
            // Either transport counts as connected.
            waitFor(60, "connection") { "connection UDP" in peer.events || "connection TCP" in peer.events }
            // The name and status set before befriending are sent once the two are connected.
            waitFor { "name Alicia" in peer.events && "status Busy" in peer.events }

            // The contact's profile shows the peer's name and key.
            val contacts = { activity.requireViewById<ListView>(R.id.contacts) }
            // The peer named itself Bob before the request, so the contact's entry starts with
            // that name.
            waitFor { contacts().adapter?.getItem(0)?.toString()?.startsWith("Bob") == true }
            // A long press opens the contact's menu, and item 0 opens its profile.
            contacts().onItemLongClickListener.onItemLongClick(contacts(), null, 0, 0)
            pickItem(0)
            waitFor { activity.findViewById<TextView?>(R.id.publicKey)?.text?.toString() == peer.core.getPublicKey().toHex() }
            assertEquals("Bob", activity.requireViewById<TextView>(R.id.user_name).text)
            activity.onBackPressed()

            // A message from the peer is stored and notified; one typed in the chat reaches the peer.
            peer.core.friendSendMessage(0, ToxMessageType.NORMAL, "hello".toByteArray())
            waitFor { shown("hello") != null }
            // The reply action is taken now because opening the chat cancels this notification, as
            // the wait below checks.
            val reply = shown("hello")!!.actions[0]
            waitFor { contacts().adapter?.count == 1 && contacts().adapter.getItem(0).toString().endsWith("●") }
            contacts().performItemClick(null, 0, 0)
            waitFor { activity.screen is ChatFragment && shown("hello") == null }
            val messages = { activity.requireViewById<ListView>(R.id.messages).adapter }
            waitFor { messages()?.count == 1 }
            // Incoming messages are listed with a "Them: " prefix.
            assertEquals("Them: hello", messages().getItem(0))
            activity.type(R.id.outgoing_message, "hi back")
            activity.click(R.id.send)
            waitFor { "message hi back" in peer.events }

            // The notification's reply goes to the peer.
            val intent = shadowOf(reply.actionIntent).savedIntent
            // Puts the typed reply into the saved intent under KEY_TEXT_REPLY, as the system does
            // for an inline reply, then hands the intent straight to the receiver.
            RemoteInput.addResultsToIntent(
                arrayOf(RemoteInput.Builder(KEY_TEXT_REPLY).build()), intent, Bundle().apply { putCharSequence(KEY_TEXT_REPLY, "replied") },
            )
            ActionReceiver().onReceive(app, intent)
            waitFor { "message replied" in peer.events }

            // A file sent from the chat arrives whole; one from the peer is read, accepted and kept whole.
            val sent = File(app.cacheDir, "sent.bin").apply { writeBytes(ByteArray(5000) { it.toByte() }) }
            activity.click(R.id.attach)
            activity.pick(sent)
            waitFor { "file done" in peer.events }
            // single() also checks that exactly one transfer reached the peer.
            assertArrayEquals(sent.readBytes(), peer.received.values.single())
            val data = ByteArray(3000) { (it * 7).toByte() }
            // The file number from fileSend keys the data before the app accepts, so the chunk
            // handler finds it on the first request.
            peer.outgoing[peer.core.fileSend(0, 0, data.size.toLong(), "peer.bin".toByteArray())] = data
            // Five entries: hello, hi back, replied, the sent file and the peer's offer.
            waitFor { messages()?.count == 5 }
            // An observer keeps the LiveData active, so its value keeps updating while the chat is
            // open.
            contactList.contacts.observeForever {}
            waitFor { contactList.contacts.value?.single()?.hasUnreadMessages == false }
            // Clicking the peer's offer, entry 4, accepts it.
            activity.requireViewById<ListView>(R.id.messages).performItemClick(null, 4, 0)
            waitFor { messages().getItem(4).toString().endsWith("(complete)") }
            // The accepted file is the only one kept under files/ft, and it matches the sent data
            // byte for byte.
            assertArrayEquals(data, File(app.filesDir, "ft").listFiles()!!.single().readBytes())
            // An offer dropped as the peer went offline is rejected when accepted.
            peer.core.fileSend(0, 0, 9, "gone.bin".toByteArray())
            waitFor { messages()?.count == 6 }
            peer.core.deleteFriend(0)
            waitFor { !activity.requireViewById<View>(R.id.send).isEnabled }
            activity.requireViewById<ListView>(R.id.messages).performItemClick(null, 5, 0)
            waitFor { messages().getItem(5).toString().endsWith("(rejected)") }
            // The first 64 hex digits of a Tox ID are the public key, so the peer re-adds the app
            // without a request.
            peer.core.addFriendNorequest(toxId.take(64).hexToBytes())
            waitFor(60) { activity.requireViewById<View>(R.id.call).isEnabled }

            // A call from the chat rings at the peer, the bar shows, and ending it ends it there too.
            activity.click(R.id.call)
            waitFor { "call" in peer.events }
            // Answers with an audio bit rate of 64 and video off.
            peer.av.answer(0, 64, 0)
            activity.onBackPressed()
            waitFor { activity.requireViewById<View>(R.id.ongoing_call).visibility == View.VISIBLE }
            activity.click(R.id.end_call)
            waitFor { peer.events.any { it.startsWith("call state") && "FINISHED" in it } }

            // A call from the peer is answered through the notification's action.
            peer.events.clear()
            peer.av.call(0, 64, 0)
            waitFor { shown(app.getString(R.string.incoming_call)) != null }
            // The incoming-call notification's first action, delivered directly, answers the call.
            ActionReceiver().onReceive(app, shadowOf(shown(app.getString(R.string.incoming_call))!!.actions[0].actionIntent).savedIntent)
            waitFor { peer.events.any { it.startsWith("call state") && "ACCEPTING_A" in it } }

            // Turning UDP off restarts Tox: the peer loses the old one, and the call on it is over.
            peer.events.clear()
            activity.onBackPressed()
            waitFor { activity.screen is ContactListFragment }
            activity.click(R.id.settings)
            waitFor { activity.screen is SettingsFragment }
            activity.click(R.id.settings_udp_enabled)
            activity.onBackPressed()
            waitFor { "connection None" in peer.events }
            // Checked after the peer lost the old instance, so this is the restarted Tox.
            assertTrue(contactList.isToxRunning())
            waitFor { activity.requireViewById<View>(R.id.ongoing_call).visibility == View.GONE }

            // Offline, the contact can't be called.
            contacts().performItemClick(null, 0, 0)
            waitFor { activity.screen is ChatFragment && !activity.requireViewById<View>(R.id.call).isEnabled }
            activity.onBackPressed()

            // A proxy that Tox refuses is told, and the settings stay to mend it.
            activity.click(R.id.settings)
            waitFor { activity.screen is SettingsFragment }
            // Picks proxy type entry 1 without any proxy address having been typed in this test.
            activity.requireViewById<Spinner>(R.id.proxy_type).setSelection(1)
            activity.onBackPressed()
            waitFor { ShadowToast.getTextOfLatestToast() == app.getString(R.string.profile_start_failed) }
            activity.click(R.id.statusIndicator)
            activity.click(R.id.settings)
            waitFor { activity.screen is SettingsFragment }
        } finally {
            contactList.quitTox()
            peer.stop()
        }
    }
}

/*
 * Runs the main screen. On entry it makes sure Tox is running, branching to profile creation or a
 * password prompt when it is not. It then binds the user header, the friend request rows, the
 * contact list, the ongoing-call bar and the menu actions. ContactListViewModel exposes contacts,
 * requests and call state as LiveData, and it passes actions on to the domain managers and
 * ToxStarter. The settings and quit listeners are set before the load check, so they work even
 * when the rest of the screen is never bound.
 */
package ltd.evilcorp.atox.ui.contactlist

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ltd.evilcorp.atox.R
import ltd.evilcorp.atox.databinding.FriendRequestItemBinding
import ltd.evilcorp.atox.databinding.NavHeaderContactListBinding
import ltd.evilcorp.atox.databinding.ViewOngoingCallBinding
import ltd.evilcorp.atox.tox.ToxSaveStatus
import ltd.evilcorp.atox.tox.ToxStarter
import ltd.evilcorp.atox.ui.NotificationHelper
import ltd.evilcorp.atox.ui.addcontact.AddContactFragment
import ltd.evilcorp.atox.ui.bindCallBar
import ltd.evilcorp.atox.ui.chat.ChatFragment
import ltd.evilcorp.atox.ui.contact_profile.ContactProfileFragment
import ltd.evilcorp.atox.ui.create_profile.CreateProfileFragment
import ltd.evilcorp.atox.ui.forContact
import ltd.evilcorp.atox.ui.friend_request.FriendRequestFragment
import ltd.evilcorp.atox.ui.setStatus
import ltd.evilcorp.atox.ui.settings.SettingsFragment
import ltd.evilcorp.atox.ui.show
import ltd.evilcorp.atox.ui.toast
import ltd.evilcorp.atox.ui.user_profile.UserProfileFragment
import ltd.evilcorp.atox.ui.viewModel
import ltd.evilcorp.core.vo.ConnectionStatus
import ltd.evilcorp.core.vo.Contact
import ltd.evilcorp.core.vo.UserStatus
import ltd.evilcorp.domain.feature.CallManager
import ltd.evilcorp.domain.feature.ChatManager
import ltd.evilcorp.domain.feature.ContactManager
import ltd.evilcorp.domain.feature.FileTransferManager
import ltd.evilcorp.domain.feature.FriendRequestManager
import ltd.evilcorp.domain.feature.UserManager
import ltd.evilcorp.domain.tox.Tox

class ContactListViewModel @Inject constructor(
    private val scope: CoroutineScope,
    private val context: Context,
    private val resolver: ContentResolver,
    private val callManager: CallManager,
    private val chatManager: ChatManager,
    private val contactManager: ContactManager,
    private val fileTransferManager: FileTransferManager,
    private val friendRequestManager: FriendRequestManager,
    private val notificationHelper: NotificationHelper,
    private val tox: Tox,
    private val toxStarter: ToxStarter,
    private val userManager: UserManager,
) : ViewModel() {
    /**
     * These flows are collected through LiveData, so they update only while the fragment's view is
     * observing.
     */
    val contacts = contactManager.getAll().asLiveData()
    val friendRequests = friendRequestManager.getAll().asLiveData()
    val inCall = callManager.inCall.asLiveData()

    /**
     * The user is looked up by tox.publicKey when this is called, so Tox must be started first.
     */
    fun user() = userManager.get(tox.publicKey).asLiveData()
    fun isToxRunning() = tox.started
    fun tryLoadTox(password: String?) = toxStarter.tryLoadTox(password)
    fun setStatus(status: UserStatus) = userManager.setStatus(status)

    fun endCall(publicKey: String) {
        callManager.endCall(publicKey)
        notificationHelper.dismissCallNotification(publicKey)
    }

    /** Deletes the contact with its messages, file transfers and notifications. */
    fun deleteContact(publicKey: String) {
        contactManager.delete(publicKey)
        chatManager.clearHistory(publicKey)
        fileTransferManager.deleteAll(publicKey)
        notificationHelper.dismissNotifications(publicKey)
    }

    fun saveToxBackupTo(uri: Uri) = scope.launch(Dispatchers.IO) {
        // The save data is written on the IO dispatcher. The confirmation toast has to go back to
        // the main thread.
        resolver.openOutputStream(uri)!!.use { it.write(tox.getSaveData()) }
        withContext(Dispatchers.Main) { Toast.makeText(context, R.string.profile_exported, Toast.LENGTH_SHORT).show() }
    }

    fun quitTox() = toxStarter.stopTox()
}

class ContactListFragment : Fragment(R.layout.fragment_contact_list) {
    private val vm: ContactListViewModel by viewModel()

    private val exportPicker = registerForActivityResult(ActivityResultContracts.CreateDocument()) { uri ->
        if (uri != null) vm.saveToxBackupTo(uri)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.requireViewById<View>(R.id.settings).setOnClickListener { show(SettingsFragment()) }
        view.requireViewById<View>(R.id.quit).setOnClickListener {
            // Tox is stopped before the activity finishes.
            vm.quitTox()
            requireActivity().finish()
        }
        if (!vm.isToxRunning()) {
            // The first attempt passes no password. An encrypted save then returns BadPassword and
            // leads to the prompt.
            when (vm.tryLoadTox(null)) {
                ToxSaveStatus.Ok -> {}
                // let {} turns the expression into Unit so it can be returned here. The profile
                // screen replaces this one without a back-stack entry.
                ToxSaveStatus.SaveNotFound -> return show(CreateProfileFragment(), addToBackStack = false).let {}
                ToxSaveStatus.BadPassword -> return askPassword()
                // Settings and quit stay, to mend the values.
                else -> return toast(R.string.profile_start_failed)
            }
        }

        // Everything from here on runs only when Tox was already running or has just loaded with
        // Ok.
        val header = NavHeaderContactListBinding.bind(view.requireViewById(R.id.header))
        vm.user().observe(viewLifecycleOwner) { user ->
            header.profileName.text = user.name
            header.profileStatusMessage.text = user.statusMessage
            header.statusIndicator.setStatus(user.status, user.connectionStatus)
            // A tap moves to the next UserStatus by ordinal, and the last entry wraps around to
            // the first.
            header.statusIndicator.setOnClickListener { vm.setStatus(UserStatus.entries[(user.status.ordinal + 1) % UserStatus.entries.size]) }
        }
        header.profilePhoto.setOnClickListener { show(UserProfileFragment()) }

        val requests = view.requireViewById<LinearLayout>(R.id.friend_requests)
        vm.friendRequests.observe(viewLifecycleOwner) { friendRequests ->
            requests.removeAllViews()
            for (request in friendRequests) {
                FriendRequestItemBinding.inflate(layoutInflater, requests, true).apply {
                    publicKey.text = request.publicKey
                    message.text = request.message
                    root.setOnClickListener { show(FriendRequestFragment().forContact(request.publicKey)) }
                }
            }
        }

        val list = view.requireViewById<ListView>(R.id.contacts)
        // The arrays are read once and indexed by enum ordinal in the adapter below.
        val statuses = resources.getStringArray(R.array.user_status)
        val connections = resources.getStringArray(R.array.connection_status)
        var contacts = listOf<Contact>()
        vm.contacts.observe(viewLifecycleOwner) {
            contacts = it
            list.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, it.map { c ->
                val state = if (c.connectionStatus == ConnectionStatus.None) connections[0] else statuses[c.status.ordinal]
                "${c.name.ifEmpty { c.publicKey.take(8) }} · $state${if (c.hasUnreadMessages) " ●" else ""}"
            })
        }
        // The contacts variable holds the list behind the current adapter, so the position maps to
        // the tapped contact.
        list.setOnItemClickListener { _, _, position, _ -> show(ChatFragment().forContact(contacts[position].publicKey)) }
        list.setOnItemLongClickListener { _, _, position, _ ->
            val contact = contacts[position]
            AlertDialog.Builder(requireContext()).setItems(R.array.contact_actions) { _, which ->
                if (which == 0) show(ContactProfileFragment().forContact(contact.publicKey)) else vm.deleteContact(contact.publicKey)
            }.show()
            true
        }

        bindCallBar(ViewOngoingCallBinding.bind(view.requireViewById(R.id.ongoing_call)), vm.inCall, vm::endCall) { publicKey ->
            contacts.find { it.publicKey == publicKey }?.name?.ifEmpty { null } ?: publicKey.take(8)
        }

        view.requireViewById<View>(R.id.add_contact).setOnClickListener { show(AddContactFragment()) }
        // "tox_save.tox" is only the file name the picker suggests; the user can change it.
        view.requireViewById<View>(R.id.export_profile).setOnClickListener { exportPicker.launch("tox_save.tox") }
    }

    /**
     * The dialog cannot be cancelled, so the user can leave it only by entering a password.
     */
    private fun askPassword() {
        val input = EditText(requireContext())
        AlertDialog.Builder(requireContext()).setTitle(R.string.password).setView(input).setCancelable(false)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                when (vm.tryLoadTox(input.text.toString())) {
                    // On success a new ContactListFragment replaces this one, so onViewCreated
                    // runs again with Tox running.
                    ToxSaveStatus.Ok -> show(ContactListFragment(), addToBackStack = false)
                    // A wrong password shows a toast and opens a fresh prompt. Any other failure
                    // closes the dialog with only a toast.
                    ToxSaveStatus.BadPassword -> toast(R.string.wrong_password).also { askPassword() }
                    else -> toast(R.string.profile_start_failed)
                }
            }.show()
    }
}

/*
 * Runs one contact's chat: a text list of messages and file transfers, a send box, and buttons to
 * attach a file and to call. ChatViewModel joins the contact's messages with its file transfers
 * and passes actions on to ChatManager, FileTransferManager and CallManager. Taps on a row go
 * through a small state check to accept, save or reject a received file. Saving uses a document
 * picker, and exporting carries the transfer id across to the picker's result. The chat counts as
 * active only between onResume and onPause.
 */
package ltd.evilcorp.atox.ui.chat

import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ltd.evilcorp.atox.R
import ltd.evilcorp.atox.databinding.ViewOngoingCallBinding
import ltd.evilcorp.atox.ui.NotificationHelper
import ltd.evilcorp.atox.ui.bindCallBar
import ltd.evilcorp.atox.ui.call.CallFragment
import ltd.evilcorp.atox.ui.call.CallViewModel
import ltd.evilcorp.atox.ui.forContact
import ltd.evilcorp.atox.ui.publicKey
import ltd.evilcorp.atox.ui.show
import ltd.evilcorp.atox.ui.viewModel
import ltd.evilcorp.core.vo.ConnectionStatus
import ltd.evilcorp.core.vo.FileTransfer
import ltd.evilcorp.core.vo.Message
import ltd.evilcorp.core.vo.MessageType
import ltd.evilcorp.core.vo.Sender
import ltd.evilcorp.core.vo.isComplete
import ltd.evilcorp.core.vo.isRejected
import ltd.evilcorp.domain.feature.CallManager
import ltd.evilcorp.domain.feature.ChatManager
import ltd.evilcorp.domain.feature.ContactManager
import ltd.evilcorp.domain.feature.FileTransferManager

class ChatViewModel @Inject constructor(
    private val callManager: CallManager,
    private val chatManager: ChatManager,
    private val contactManager: ContactManager,
    private val fileTransferManager: FileTransferManager,
    private val notificationHelper: NotificationHelper,
    private val resolver: ContentResolver,
    private val context: Context,
    private val scope: CoroutineScope,
) : ViewModel() {
    val inCall = callManager.inCall.asLiveData()

    fun contact(publicKey: String) = contactManager.get(publicKey).asLiveData()

    /** The messages, each with its file transfer when it has one. */
    fun messages(publicKey: String) = chatManager.messagesFor(publicKey)
        .combine(fileTransferManager.transfersFor(publicKey)) { messages, transfers ->
            val byId = transfers.associateBy { it.id }
            // Only FileTransfer messages look up a transfer, by correlationId. A text message
            // pairs with null, and so does a file message whose transfer is not in the list. The
            // result is recomputed whenever either flow emits.
            messages.map { it to if (it.type == MessageType.FileTransfer) byId[it.correlationId] else null }
        }.asLiveData()

    /** While the chat is open its messages are read and its notifications dismissed; empty when closed. */
    fun setActiveChat(publicKey: String) {
        // While this key is set, the ChatManager treats the chat as open. onPause sets it to "",
        // which also skips the dismiss below.
        chatManager.activeChat = publicKey
        if (publicKey.isNotEmpty()) notificationHelper.dismissNotifications(publicKey)
    }

    fun send(publicKey: String, message: String) = chatManager.sendMessage(publicKey, message)

    fun createFt(publicKey: String, file: Uri) {
        // Chunks are read as the peer asks for them, maybe after a restart.
        runCatching { resolver.takePersistableUriPermission(file, Intent.FLAG_GRANT_READ_URI_PERMISSION) }
        // If the permission cannot be taken, the failure is swallowed and the transfer is still
        // created.
        fileTransferManager.create(publicKey, file)
    }

    fun acceptFt(id: Int) = fileTransferManager.accept(id)
    fun rejectFt(id: Int) = fileTransferManager.reject(id)

    fun exportFt(id: Int, destination: Uri) = scope.launch {
        // join waits for the export to finish before the toast, and the toast is posted on the
        // main thread.
        fileTransferManager.export(id, destination).join()
        withContext(Dispatchers.Main) { Toast.makeText(context, R.string.file_saved, Toast.LENGTH_SHORT).show() }
    }
}

class ChatFragment : Fragment(R.layout.fragment_chat) {
    private val vm: ChatViewModel by viewModel()
    private val callVm: CallViewModel by viewModel()
    /**
     * This is the id of the transfer a save picker was last opened for. The picker's result reads
     * it later.
     */
    private var exporting = 0

    /**
     * A cancelled picker returns null, which is ignored.
     */
    private val filePicker = registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) vm.createFt(publicKey, uri)
    }
    private val exportPicker = registerForActivityResult(ActivityResultContracts.CreateDocument()) { uri ->
        if (uri != null) vm.exportFt(exporting, uri)
    }

    private fun describe(message: Message, ft: FileTransfer?): String {
        val who = getString(if (message.sender == Sender.Sent) R.string.me else R.string.them)
        if (ft == null) return "$who: ${message.message}"
        // Rejected is checked before complete, so a rejected transfer never shows as complete. An
        // unfinished 1024-byte file with 512 bytes done shows as "name (512/1024)".
        val state = when {
            ft.isRejected() -> getString(R.string.ft_rejected)
            ft.isComplete() -> getString(R.string.ft_complete)
            else -> "${ft.progress}/${ft.fileSize}"
        }
        return "$who: ${ft.fileName} ($state)"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val title = view.requireViewById<TextView>(R.id.title)
        // Off while the contact is offline.
        val online = listOf(R.id.send, R.id.attach, R.id.call).map { view.requireViewById<View>(it) }
        vm.contact(publicKey).observe(viewLifecycleOwner) { contact ->
            title.text = contact.name.ifEmpty { contact.publicKey.take(8) }
            online.forEach { it.isEnabled = contact.connectionStatus != ConnectionStatus.None }
        }

        val list = view.requireViewById<ListView>(R.id.messages)
        // This holds the latest list, so click positions index the same rows the adapter shows.
        var messages = listOf<Pair<Message, FileTransfer?>>()
        vm.messages(publicKey).observe(viewLifecycleOwner) {
            messages = it
            // The adapter is rebuilt on every emission and then scrolled to the last row.
            list.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, it.map { (m, ft) -> describe(m, ft) })
            list.setSelection(it.size - 1)
        }
        // A received file: a tap accepts it, or saves it once it is whole; a long tap rejects it.
        list.setOnItemClickListener { _, _, position, _ ->
            val ft = messages[position].second ?: return@setOnItemClickListener
            when {
                // Outgoing and rejected transfers ignore taps. A complete one opens the save
                // picker, and one with no destination yet is accepted. An accepted transfer that
                // is still unfinished matches no branch.
                ft.outgoing || ft.isRejected() -> {}
                // The id is stored right after the picker is launched. The result arrives later,
                // so exportPicker reads this id.
                ft.isComplete() -> exportPicker.launch(ft.fileName).also { exporting = ft.id }
                ft.destination.isEmpty() -> vm.acceptFt(ft.id)
            }
        }
        list.setOnItemLongClickListener { _, _, position, _ ->
            val ft = messages[position].second
            if (ft != null && !ft.isComplete() && !ft.isRejected()) vm.rejectFt(ft.id)
            // The long tap is consumed only on rows that carry a file transfer.
            ft != null
        }

        val outgoing = view.requireViewById<EditText>(R.id.outgoing_message)
        view.requireViewById<View>(R.id.send).setOnClickListener {
            val text = outgoing.text.toString()
            // Blank input is not sent, but the field is cleared either way.
            if (text.isNotBlank()) vm.send(publicKey, text)
            outgoing.text.clear()
        }
        view.requireViewById<View>(R.id.attach).setOnClickListener { filePicker.launch(arrayOf("*/*")) }
        view.requireViewById<View>(R.id.call).setOnClickListener {
            // The call screen opens only when startCall reports that Tox accepted the call.
            if (callVm.startCall(publicKey)) show(CallFragment().forContact(publicKey))
        }
        // The call bar labels any ongoing call with this chat's title.
        bindCallBar(ViewOngoingCallBinding.bind(view.requireViewById(R.id.ongoing_call)), vm.inCall, callVm::endCall) { title.text.toString() }
    }

    override fun onResume() {
        super.onResume()
        vm.setActiveChat(publicKey)
    }

    override fun onPause() {
        // The active chat is cleared before super.onPause, so messages arriving after this no
        // longer count as read.
        vm.setActiveChat("")
        super.onPause()
    }
}

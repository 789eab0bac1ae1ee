package ltd.evilcorp.domain.feature

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import im.tox.tox4j.core.ToxFileControl
import java.io.DataInputStream
import java.io.File
import java.io.RandomAccessFile
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ltd.evilcorp.core.repository.ContactRepository
import ltd.evilcorp.core.repository.FileTransferRepository
import ltd.evilcorp.core.repository.MessageRepository
import ltd.evilcorp.core.vo.FT_REJECTED
import ltd.evilcorp.core.vo.FileTransfer
import ltd.evilcorp.core.vo.Message
import ltd.evilcorp.core.vo.MessageType
import ltd.evilcorp.core.vo.Sender
import ltd.evilcorp.domain.tox.Tox

/** Sends files in the chunks the peer asks for, and writes received ones to the app's storage. */
@Singleton
class FileTransferManager @Inject constructor(
    private val scope: CoroutineScope,
    private val context: Context,
    private val resolver: ContentResolver,
    private val contactRepository: ContactRepository,
    private val messageRepository: MessageRepository,
    private val fileTransferRepository: FileTransferRepository,
    private val tox: Tox,
) {
    // The running transfers' ids, by contact and file number.
    private val active = ConcurrentHashMap<Pair<String, Int>, Int>()

    fun transfersFor(publicKey: String) = fileTransferRepository.getAll(publicKey)

    /** Transfers cut off by the last stop can't go on; called at start. */
    fun reset() = scope.launch(Dispatchers.IO) { fileTransferRepository.resetTransientData() }

    /** Stores an incoming offer, shown in the chat; blocks on the database and gives the transfer's id. */
    fun add(publicKey: String, fileNumber: Int, kind: Int, fileSize: Long, fileName: String): Int {
        val id = fileTransferRepository.add(FileTransfer(publicKey, fileNumber, kind, fileSize, fileName, false))
        active[publicKey to fileNumber] = id
        messageRepository.add(Message(publicKey, fileName, Sender.Received, MessageType.FileTransfer, id))
        contactRepository.setHasUnreadMessages(publicKey, true)
        return id
    }

    fun accept(id: Int) = scope.launch(Dispatchers.IO) {
        val ft = fileTransferRepository.get(id) ?: return@launch
        val file = File(File(context.filesDir, "ft").apply { mkdirs() }, "$id")
        file.delete()
        fileTransferRepository.setDestination(id, Uri.fromFile(file).toString())
        // Tox drops the transfers of a contact that goes offline.
        runCatching { tox.fileControl(ft.publicKey, ft.fileNumber, ToxFileControl.RESUME) }.onFailure { reject(id) }
    }

    fun reject(id: Int) = scope.launch(Dispatchers.IO) {
        val ft = fileTransferRepository.get(id) ?: return@launch
        if (active.remove(ft.publicKey to ft.fileNumber) != null) {
            runCatching { tox.fileControl(ft.publicKey, ft.fileNumber, ToxFileControl.CANCEL) }
        }
        fileTransferRepository.updateProgress(id, FT_REJECTED)
    }

    /** Sends the file behind [uri] to the contact. */
    fun create(publicKey: String, uri: Uri) = scope.launch(Dispatchers.IO) {
        val (name, size) = resolver.query(uri, null, null, null, null)?.use {
            it.moveToFirst()
            it.getString(it.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)) to
                it.getLong(it.getColumnIndexOrThrow(OpenableColumns.SIZE))
        } ?: File(uri.path!!).let { it.name to it.length() } // A file:// Uri has no provider to ask.
        // The peer may ask for chunks at once: Tox's loop waits until the transfer is stored.
        val id = synchronized(tox) {
            val fileNumber = tox.sendFile(publicKey, 0, size, name)
            fileTransferRepository.add(FileTransfer(publicKey, fileNumber, 0, size, name, true, 0, uri.toString()))
                .also { active[publicKey to fileNumber] = it }
        }
        messageRepository.add(Message(publicKey, name, Sender.Sent, MessageType.FileTransfer, id))
    }

    /** The peer asks for [length] bytes from [position]; none means the file is done. */
    fun sendChunk(publicKey: String, fileNumber: Int, position: Long, length: Int) {
        val id = active[publicKey to fileNumber] ?: return
        if (length == 0) {
            active.remove(publicKey to fileNumber)
            return
        }
        val ft = fileTransferRepository.get(id) ?: return
        val data = DataInputStream(resolver.openInputStream(Uri.parse(ft.destination))).use {
            it.skip(position)
            ByteArray(length).also(it::readFully)
        }
        tox.sendFileChunk(publicKey, fileNumber, position, data)
        fileTransferRepository.updateProgress(id, position + data.size)
    }

    fun addDataToTransfer(publicKey: String, fileNumber: Int, position: Long, data: ByteArray) {
        val id = active[publicKey to fileNumber] ?: return
        val ft = fileTransferRepository.get(id) ?: return
        if (data.isEmpty()) {
            active.remove(publicKey to fileNumber)
            return
        }
        RandomAccessFile(Uri.parse(ft.destination).path, "rw").use {
            it.seek(position)
            it.write(data)
        }
        fileTransferRepository.updateProgress(id, position + data.size)
        if (position + data.size >= ft.fileSize) active.remove(publicKey to fileNumber)
    }

    /** The peer paused, resumed or cancelled a transfer. */
    fun setStatus(publicKey: String, fileNumber: Int, control: ToxFileControl) {
        if (control != ToxFileControl.CANCEL) return
        val id = active.remove(publicKey to fileNumber) ?: return
        fileTransferRepository.updateProgress(id, FT_REJECTED)
    }

    /** Copies a received file to [destination]. */
    fun export(id: Int, destination: Uri) = scope.launch(Dispatchers.IO) {
        val ft = fileTransferRepository.get(id) ?: return@launch
        resolver.openOutputStream(destination)!!.use { out -> File(Uri.parse(ft.destination).path!!).inputStream().use { it.copyTo(out) } }
    }

    fun deleteAll(publicKey: String) = scope.launch(Dispatchers.IO) {
        active.keys.filter { it.first == publicKey }.forEach { active.remove(it) }
        fileTransferRepository.delete(publicKey)
    }
}

/*
 * Owns one profile's tox4j core and ToxAV instance and exposes them by hex public key. start
 * decrypts the save if needed, builds the core and AV, points both listeners' keyOf at the core
 * and writes a save. It then launches three IO coroutines: one syncs friends into the
 * repositories, one iterates the core and bootstraps while offline, and one iterates AV. Every
 * other member needs start first, since core and av are lateinit. Each profile change is followed
 * by save(), which shares the Tox monitor with the core loop, and stop ends the loops before the
 * final save and close.
 */
package ltd.evilcorp.domain.tox

import im.tox.tox4j.av.ToxavCallControl
import im.tox.tox4j.core.ToxConnection
import im.tox.tox4j.core.ToxFileControl
import im.tox.tox4j.core.ToxMessageType
import im.tox.tox4j.core.ToxOptions
import im.tox.tox4j.core.ToxProxyType
import im.tox.tox4j.core.ToxUserStatus
import im.tox.tox4j.impl.jni.ToxAvImpl
import im.tox.tox4j.impl.jni.ToxCoreImpl
import im.tox.tox4j.impl.jni.ToxCryptoImpl
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import ltd.evilcorp.core.repository.ContactRepository
import ltd.evilcorp.core.repository.UserRepository
import ltd.evilcorp.core.vo.ConnectionStatus
import ltd.evilcorp.core.vo.Contact
import ltd.evilcorp.core.vo.MessageType
import ltd.evilcorp.core.vo.UserStatus

/**
 * Converted to ToxProxyType by ordinal in start, so the order must match tox4j's.
 */
enum class ProxyType { None, HTTP, SOCKS5 }

class SaveOptions(
    val saveData: ByteArray?,
    val udpEnabled: Boolean,
    val proxyType: ProxyType,
    val proxyAddress: String,
    val proxyPort: Int,
)

/**
 * Two uppercase hex digits per byte, with negative bytes shown as unsigned: bytes 10 and -1 give
 * "0AFF".
 */
fun ByteArray.toHex() = joinToString("") { "%02X".format(it) }
/**
 * Inverse of toHex: "0AFF" parses to 10 and 255, which toByte() stores as -1.
 */
fun String.hexToBytes() = chunked(2).map { it.toInt(16).toByte() }.toByteArray()

private const val BOOTSTRAP_INTERVAL_MS = 10_000L
private const val AUDIO_BIT_RATE = 64

@Singleton
class Tox @Inject constructor(
    private val scope: CoroutineScope,
    private val contactRepository: ContactRepository,
    private val userRepository: UserRepository,
    private val saveManager: SaveManager,
    private val nodeRegistry: BootstrapNodeRegistry,
) {
    /**
     * Written by stop on the caller's thread and read by the loops on IO threads, so it is
     * volatile.
     */
    @Volatile
    var started = false
        private set
    var password: String? = null
        private set

    private lateinit var core: ToxCoreImpl
    private lateinit var av: ToxAvImpl
    private val loops = mutableListOf<Job>()

    val toxId: String get() = core.getAddress().toHex()
    val publicKey: String get() = core.getPublicKey().toHex()
    var nospam: Int
        get() = core.getNospam()
        set(value) {
            core.setNospam(value)
            save()
        }

    /** Starts from [options]' save, decrypted with [password] when it is encrypted, or as a new profile. */
    fun start(options: SaveOptions, password: String?, listener: ToxEventListener, avListener: ToxAvEventListener) {
        // A null password decrypts with an empty key; if decryption throws, start ends before core
        // or started is set.
        val save = options.saveData?.let {
            if (ToxCryptoImpl.isDataEncrypted(it)) ToxCryptoImpl.decrypt(it, (password ?: "").toByteArray()) else it
        }
        core = ToxCoreImpl(
            ToxOptions(options.udpEnabled, ToxProxyType.entries[options.proxyType.ordinal], options.proxyAddress, options.proxyPort, save),
        )
        av = ToxAvImpl(core)
        // An empty password is kept as null, so later saves are written unencrypted.
        this.password = password?.ifEmpty { null }
        started = true
        listener.keyOf = { core.getFriendPublicKey(it).toHex() }
        avListener.keyOf = listener.keyOf
        save()

        // Read here on the calling thread, so the repository coroutine works from a snapshot
        // instead of calling into the core beside the iterate loop.
        val pk = publicKey
        val friends = core.getFriendList().map { core.getFriendPublicKey(it).toHex() }
        loops += scope.launch(Dispatchers.IO) {
            contactRepository.resetTransientData()
            // Only friends missing from the repository are added; existing contacts are left as
            // they are.
            for (key in friends) if (!contactRepository.exists(key)) contactRepository.add(Contact(key))
            userRepository.updateConnection(pk, ConnectionStatus.None)
        }
        loops += scope.launch(Dispatchers.IO) {
            var lastBootstrap = 0L
            while (isActive && started) {
                // lastBootstrap starts at 0, so the first offline pass bootstraps at once; after
                // that, rounds are more than 10 000 ms apart, so a round at t allows the next one
                // at t + 10 001 at the earliest.
                if (core.getConnectionStatus() == ToxConnection.NONE &&
                    System.currentTimeMillis() - lastBootstrap > BOOTSTRAP_INTERVAL_MS
                ) {
                    lastBootstrap = System.currentTimeMillis()
                    for (node in nodeRegistry.get(4)) {
                        // Each node is tried on its own, so a node that throws doesn't stop the
                        // rest of the round or the loop.
                        runCatching { core.bootstrap(node.address, node.port, node.publicKey.hexToBytes()) }
                    }
                }
                // Same monitor as the @Synchronized save, so a save never overlaps an iteration.
                synchronized(this@Tox) { core.iterate(listener) }
                delay(core.iterationInterval.toLong())
            }
        }
        loops += scope.launch(Dispatchers.IO) {
            while (isActive && started) {
                av.iterate(avListener)
                delay(av.iterationInterval.toLong())
            }
        }
    }

    fun stop() {
        if (!started) return
        started = false
        // Clearing started lets each loop exit after its current delay; joining blocks the caller
        // until all three have exited, so nothing iterates during the final save or after close.
        runBlocking { loops.forEach { it.join() } }
        loops.clear()
        save()
        // AV is built on the core, so it is closed first.
        av.close()
        core.close()
    }

    /** The save as it is stored: encrypted when a password is set. */
    fun getSaveData(): ByteArray = core.getSaveData().let { data ->
        password?.let { ToxCryptoImpl.encrypt(data, it.toByteArray()) } ?: data
    }

    // Auto-away saves from its own thread.
    @Synchronized
    private fun save() = saveManager.save(publicKey, getSaveData())

    fun changePassword(new: String?) {
        // Saving right away rewrites the file on disk with the new encryption, or with none when
        // the password is cleared.
        password = new?.ifEmpty { null }
        save()
    }

    fun getName() = String(core.getName())
    fun setName(name: String) = core.setName(name.toByteArray()).also { save() }
    fun getStatusMessage() = String(core.getStatusMessage())
    fun setStatusMessage(message: String) = core.setStatusMessage(message.toByteArray()).also { save() }
    fun getStatus() = UserStatus.entries[core.getStatus().ordinal]
    fun setStatus(status: UserStatus) = core.setStatus(ToxUserStatus.entries[status.ordinal]).also { save() }

    fun addContact(toxId: String, message: String) {
        core.addFriend(toxId.hexToBytes(), message.toByteArray())
        save()
    }

    fun acceptFriendRequest(publicKey: String) {
        core.addFriendNorequest(publicKey.hexToBytes())
        save()
    }

    fun deleteContact(publicKey: String) {
        core.deleteFriend(friendNumber(publicKey))
        save()
    }

    private fun friendNumber(publicKey: String) = core.friendByPublicKey(publicKey.hexToBytes())

    fun sendMessage(publicKey: String, message: String, type: MessageType) =
        core.friendSendMessage(friendNumber(publicKey), ToxMessageType.entries[type.ordinal], message.toByteArray())

    fun sendFile(publicKey: String, kind: Int, fileSize: Long, fileName: String) =
        core.fileSend(friendNumber(publicKey), kind, fileSize, fileName.toByteArray())

    fun fileControl(publicKey: String, fileNumber: Int, control: ToxFileControl) =
        core.fileControl(friendNumber(publicKey), fileNumber, control)

    fun sendFileChunk(publicKey: String, fileNumber: Int, position: Long, data: ByteArray) =
        core.fileSendChunk(friendNumber(publicKey), fileNumber, position, data)

    /**
     * Audio at AUDIO_BIT_RATE; the 0 is the video bit rate, which ToxAV reads as video off.
     */
    fun startCall(publicKey: String) = av.call(friendNumber(publicKey), AUDIO_BIT_RATE, 0)
    fun answerCall(publicKey: String) = av.answer(friendNumber(publicKey), AUDIO_BIT_RATE, 0)
    fun endCall(publicKey: String) = av.callControl(friendNumber(publicKey), ToxavCallControl.CANCEL)
    /**
     * ToxAV takes the count of samples per channel, so 1920 shorts in stereo give 960.
     */
    fun sendAudio(publicKey: String, pcm: ShortArray, channels: Int, samplingRate: Int) =
        av.audioSendFrame(friendNumber(publicKey), pcm, pcm.size / channels, channels, samplingRate)
}

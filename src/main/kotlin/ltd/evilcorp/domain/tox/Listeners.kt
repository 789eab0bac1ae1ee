/*
 * Turns tox4j's callbacks, which name a contact by friend number and carry raw bytes and tox4j
 * enums, into calls on Kotlin function properties that take a hex public key, Strings and the
 * app's own enums. Each override resolves the friend number through keyOf, decodes byte arrays
 * with String(bytes) in the platform charset, maps enums by ordinal and passes everything else
 * through unchanged. Handlers start as no-ops, so an event that nobody assigned is dropped, and
 * assigning a handler replaces the previous one. The core and AV listeners follow the same
 * pattern, and Tox.start installs keyOf on both before its loops deliver events.
 */
package ltd.evilcorp.domain.tox

import im.tox.tox4j.av.ToxavFriendCallState
import im.tox.tox4j.core.ToxConnection
import im.tox.tox4j.core.ToxCoreEventListener
import im.tox.tox4j.core.ToxFileControl
import im.tox.tox4j.core.ToxMessageType
import im.tox.tox4j.core.ToxUserStatus
import javax.inject.Inject
import ltd.evilcorp.core.vo.ConnectionStatus
import ltd.evilcorp.core.vo.MessageType
import ltd.evilcorp.core.vo.UserStatus

/**
 * Maps by ordinal, so ConnectionStatus must list its entries in ToxConnection's order; if the
 * orders differ, the wrong status is picked without any error.
 */
private fun ToxConnection.toDomain() = ConnectionStatus.entries[ordinal]

/** The Tox core's events, told by the contact's public key; each handler can be replaced. */
class ToxEventListener @Inject constructor() : ToxCoreEventListener {
    /**
     * Until it is replaced, every contact event carries an empty key; Tox.start swaps in a lookup
     * against its running core.
     */
    var keyOf: (Int) -> String = { "" }

    var friendRequestHandler: (publicKey: String, message: String) -> Unit = { _, _ -> }
    var friendMessageHandler: (publicKey: String, type: MessageType, message: String) -> Unit = { _, _, _ -> }
    var friendNameHandler: (publicKey: String, name: String) -> Unit = { _, _ -> }
    var friendStatusMessageHandler: (publicKey: String, message: String) -> Unit = { _, _ -> }
    var friendStatusHandler: (publicKey: String, status: UserStatus) -> Unit = { _, _ -> }
    var friendConnectionStatusHandler: (publicKey: String, status: ConnectionStatus) -> Unit = { _, _ -> }
    var selfConnectionStatusHandler: (status: ConnectionStatus) -> Unit = {}
    var fileRecvHandler: (publicKey: String, fileNo: Int, kind: Int, size: Long, name: String) -> Unit = { _, _, _, _, _ -> }
    var fileRecvChunkHandler: (publicKey: String, fileNo: Int, position: Long, data: ByteArray) -> Unit = { _, _, _, _ -> }
    var fileChunkRequestHandler: (publicKey: String, fileNo: Int, position: Long, length: Int) -> Unit = { _, _, _, _ -> }
    var fileRecvControlHandler: (publicKey: String, fileNo: Int, control: ToxFileControl) -> Unit = { _, _, _ -> }

    /**
     * A requester isn't a friend yet and has no friend number, so its key bytes are hex-encoded
     * here instead of going through keyOf.
     */
    override fun friendRequest(publicKey: ByteArray, message: ByteArray) = friendRequestHandler(publicKey.toHex(), String(message))
    /**
     * MessageType is picked by ToxMessageType's ordinal, so both enums must keep the same order.
     */
    override fun friendMessage(friendNumber: Int, type: ToxMessageType, message: ByteArray) =
        friendMessageHandler(keyOf(friendNumber), MessageType.entries[type.ordinal], String(message))
    override fun friendName(friendNumber: Int, name: ByteArray) = friendNameHandler(keyOf(friendNumber), String(name))
    override fun friendStatusMessage(friendNumber: Int, message: ByteArray) =
        friendStatusMessageHandler(keyOf(friendNumber), String(message))
    /**
     * Same ordinal mapping as for messages, so UserStatus entries must follow ToxUserStatus's
     * order.
     */
    override fun friendStatus(friendNumber: Int, status: ToxUserStatus) =
        friendStatusHandler(keyOf(friendNumber), UserStatus.entries[status.ordinal])
    override fun friendConnectionStatus(friendNumber: Int, connectionStatus: ToxConnection) =
        friendConnectionStatusHandler(keyOf(friendNumber), connectionStatus.toDomain())
    override fun selfConnectionStatus(connectionStatus: ToxConnection) = selfConnectionStatusHandler(connectionStatus.toDomain())
    override fun fileRecv(friendNumber: Int, fileNumber: Int, kind: Int, fileSize: Long, filename: ByteArray) =
        fileRecvHandler(keyOf(friendNumber), fileNumber, kind, fileSize, String(filename))
    override fun fileRecvChunk(friendNumber: Int, fileNumber: Int, position: Long, data: ByteArray) =
        fileRecvChunkHandler(keyOf(friendNumber), fileNumber, position, data)
    override fun fileChunkRequest(friendNumber: Int, fileNumber: Int, position: Long, length: Int) =
        fileChunkRequestHandler(keyOf(friendNumber), fileNumber, position, length)
    override fun fileRecvControl(friendNumber: Int, fileNumber: Int, control: ToxFileControl) =
        fileRecvControlHandler(keyOf(friendNumber), fileNumber, control)
}

/** ToxAV's events, told by the contact's public key; each handler can be replaced. */
class ToxAvEventListener @Inject constructor() : im.tox.tox4j.av.ToxAvEventListener {
    /**
     * Tox.start sets this to the core listener's lookup, so both listeners give a friend number
     * the same key.
     */
    var keyOf: (Int) -> String = { "" }

    var callHandler: (publicKey: String) -> Unit = {}
    var callStateHandler: (publicKey: String, state: Set<ToxavFriendCallState>) -> Unit = { _, _ -> }
    var audioReceiveFrameHandler: (publicKey: String, pcm: ShortArray, channels: Int, rate: Int) -> Unit = { _, _, _, _ -> }

    override fun call(friendNumber: Int) = callHandler(keyOf(friendNumber))
    override fun callState(friendNumber: Int, callState: Set<ToxavFriendCallState>) =
        callStateHandler(keyOf(friendNumber), callState)
    override fun audioReceiveFrame(friendNumber: Int, pcm: ShortArray, channels: Int, samplingRate: Int) =
        audioReceiveFrameHandler(keyOf(friendNumber), pcm, channels, samplingRate)
}

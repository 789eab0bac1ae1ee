// Part of the tox4j replacement in stubs/: tox4j's binding is served by no registry, so this one
// hands each call on to Debian's libtoxcore (c-toxcore) through JNA. Only what the app calls.
package im.tox.tox4j.core

enum class ToxConnection { NONE, TCP, UDP }
enum class ToxUserStatus { NONE, AWAY, BUSY }
enum class ToxMessageType { NORMAL, ACTION }
enum class ToxFileControl { RESUME, PAUSE, CANCEL }
enum class ToxProxyType { NONE, HTTP, SOCKS5 }

class ToxOptions(
    val udpEnabled: Boolean = true,
    val proxyType: ToxProxyType = ToxProxyType.NONE,
    val proxyAddress: String = "",
    val proxyPort: Int = 0,
    val saveData: ByteArray? = null,
    val localDiscoveryEnabled: Boolean = true,
)

class ToxException(val function: String, val code: Int) : Exception("$function failed with error $code")

/** The events of a Tox instance, each told with the friend's number. */
interface ToxCoreEventListener {
    fun friendRequest(publicKey: ByteArray, message: ByteArray)
    fun friendMessage(friendNumber: Int, type: ToxMessageType, message: ByteArray)
    fun friendName(friendNumber: Int, name: ByteArray)
    fun friendStatusMessage(friendNumber: Int, message: ByteArray)
    fun friendStatus(friendNumber: Int, status: ToxUserStatus)
    fun friendConnectionStatus(friendNumber: Int, connectionStatus: ToxConnection)
    fun selfConnectionStatus(connectionStatus: ToxConnection)
    fun fileRecv(friendNumber: Int, fileNumber: Int, kind: Int, fileSize: Long, filename: ByteArray)
    fun fileRecvChunk(friendNumber: Int, fileNumber: Int, position: Long, data: ByteArray)
    fun fileChunkRequest(friendNumber: Int, fileNumber: Int, position: Long, length: Int)
    fun fileRecvControl(friendNumber: Int, fileNumber: Int, control: ToxFileControl)
}

package ltd.evilcorp.core.vo

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room stores enums by name, so renaming a constant breaks rows already saved.
 */
enum class UserStatus { None, Away, Busy }
enum class ConnectionStatus { None, TCP, UDP }
enum class Sender { Sent, Received }
enum class MessageType { Normal, Action, FileTransfer }

/** The progress of a file transfer that was rejected or cancelled. */
const val FT_REJECTED = -1L

/**
 * Defaults let a User be built from its key alone; UserManager.verifyExists fills in only name and
 * status message.
 */
@Entity(tableName = "users")
data class User(
    @PrimaryKey val publicKey: String,
    val name: String = "",
    val statusMessage: String = "",
    val status: UserStatus = UserStatus.None,
    val connectionStatus: ConnectionStatus = ConnectionStatus.None,
)

/**
 * hasUnreadMessages is set by incoming file offers, and cleared when the chat is opened or its
 * history is cleared.
 */
@Entity(tableName = "contacts")
data class Contact(
    @PrimaryKey val publicKey: String,
    val name: String = "",
    val statusMessage: String = "",
    val status: UserStatus = UserStatus.None,
    val connectionStatus: ConnectionStatus = ConnectionStatus.None,
    val hasUnreadMessages: Boolean = false,
)

@Entity(tableName = "friend_requests")
data class FriendRequest(@PrimaryKey val publicKey: String, val message: String = "")

/** A message; one of type FileTransfer names the transfer's id in [correlationId]. */
@Entity(tableName = "messages")
data class Message(
    val publicKey: String,
    val message: String,
    val sender: Sender,
    val type: MessageType = MessageType.Normal,
    val correlationId: Int = 0,
    val timestamp: Long = System.currentTimeMillis(),
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
)

/**
 * For an outgoing transfer, destination holds the source Uri; for an incoming one, it holds the
 * local file's Uri once accepted.
 */
@Entity(tableName = "file_transfers")
data class FileTransfer(
    val publicKey: String,
    val fileNumber: Int,
    val fileKind: Int,
    val fileSize: Long,
    val fileName: String,
    val outgoing: Boolean,
    val progress: Long = 0,
    val destination: String = "",
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
)

/**
 * A zero-size transfer counts as complete from the start, as 0 >= 0.
 */
fun FileTransfer.isComplete() = progress >= fileSize
/**
 * A rejected transfer never counts as complete for a size of zero or more, since -1 < 0.
 */
fun FileTransfer.isRejected() = progress == FT_REJECTED

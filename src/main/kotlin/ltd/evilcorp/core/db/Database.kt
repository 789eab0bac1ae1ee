/*
 * Declares the Room database and its data access objects, one per entity table, which the
 * repositories use to read and write users, contacts, friend requests, messages and file
 * transfers. The per-contact and list reads return Flows, which Room emits again whenever the
 * queried table changes. Inserts, updates, deletes and the single file transfer lookup run
 * synchronously on the calling thread. The schema is version 1 and not exported, so changing an
 * entity means raising the version.
 */
package ltd.evilcorp.core.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.RoomDatabase
import kotlinx.coroutines.flow.Flow
import ltd.evilcorp.core.vo.ConnectionStatus
import ltd.evilcorp.core.vo.Contact
import ltd.evilcorp.core.vo.FileTransfer
import ltd.evilcorp.core.vo.FriendRequest
import ltd.evilcorp.core.vo.Message
import ltd.evilcorp.core.vo.User
import ltd.evilcorp.core.vo.UserStatus

@androidx.room.Database(
    entities = [Contact::class, FileTransfer::class, FriendRequest::class, Message::class, User::class],
    version = 1,
    exportSchema = false,
)
abstract class Database : RoomDatabase() {
    abstract fun contactDao(): ContactDao
    abstract fun fileTransferDao(): FileTransferDao
    abstract fun friendRequestDao(): FriendRequestDao
    abstract fun messageDao(): MessageDao
    abstract fun userDao(): UserDao
}

@Dao
interface UserDao {
    /**
     * REPLACE overwrites the whole row when the public key already exists, so saving a User with
     * default fields resets any stored name and status.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun save(user: User)

    /**
     * Room maps a non-zero count to true; publicKey is the primary key, so the count is only 0 or
     * 1.
     */
    @Query("SELECT COUNT(*) FROM users WHERE publicKey = :publicKey")
    fun exists(publicKey: String): Boolean

    /**
     * Emits null while no row exists, and emits again on every change to the users table.
     */
    @Query("SELECT * FROM users WHERE publicKey = :publicKey")
    fun load(publicKey: String): Flow<User?>

    /**
     * Each update sets one column; with no matching row it changes nothing and raises no error.
     */
    @Query("UPDATE users SET name = :name WHERE publicKey = :publicKey")
    fun updateName(publicKey: String, name: String)

    @Query("UPDATE users SET statusMessage = :statusMessage WHERE publicKey = :publicKey")
    fun updateStatusMessage(publicKey: String, statusMessage: String)

    @Query("UPDATE users SET status = :status WHERE publicKey = :publicKey")
    fun updateStatus(publicKey: String, status: UserStatus)

    @Query("UPDATE users SET connectionStatus = :connectionStatus WHERE publicKey = :publicKey")
    fun updateConnection(publicKey: String, connectionStatus: ConnectionStatus)
}

@Dao
interface ContactDao {
    /**
     * IGNORE leaves an existing contact untouched, so adding a stored contact again keeps its
     * name, status and unread mark.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun save(contact: Contact)

    /**
     * Room deletes by primary key alone, so a Contact holding only its public key is enough.
     */
    @Delete
    fun delete(contact: Contact)

    @Query("SELECT COUNT(*) FROM contacts WHERE publicKey = :publicKey")
    fun exists(publicKey: String): Boolean

    @Query("SELECT * FROM contacts WHERE publicKey = :publicKey")
    fun load(publicKey: String): Flow<Contact?>

    /**
     * Sorted by name, so a rename can move a contact within the list.
     */
    @Query("SELECT * FROM contacts ORDER BY name")
    fun loadAll(): Flow<List<Contact>>

    /**
     * There is no WHERE clause, so every contact's connection status is set, to None by default.
     */
    @Query("UPDATE contacts SET connectionStatus = :connectionStatus")
    fun resetConnections(connectionStatus: ConnectionStatus = ConnectionStatus.None)

    @Query("UPDATE contacts SET name = :name WHERE publicKey = :publicKey")
    fun setName(publicKey: String, name: String)

    @Query("UPDATE contacts SET statusMessage = :statusMessage WHERE publicKey = :publicKey")
    fun setStatusMessage(publicKey: String, statusMessage: String)

    @Query("UPDATE contacts SET status = :status WHERE publicKey = :publicKey")
    fun setUserStatus(publicKey: String, status: UserStatus)

    @Query("UPDATE contacts SET connectionStatus = :connectionStatus WHERE publicKey = :publicKey")
    fun setConnectionStatus(publicKey: String, connectionStatus: ConnectionStatus)

    @Query("UPDATE contacts SET hasUnreadMessages = :anyUnread WHERE publicKey = :publicKey")
    fun setHasUnreadMessages(publicKey: String, anyUnread: Boolean)
}

@Dao
interface FriendRequestDao {
    /**
     * REPLACE means a second request from the same key overwrites the stored message.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun save(friendRequest: FriendRequest)

    @Delete
    fun delete(friendRequest: FriendRequest)

    @Query("SELECT * FROM friend_requests")
    fun loadAll(): Flow<List<FriendRequest>>

    @Query("SELECT * FROM friend_requests WHERE publicKey = :publicKey")
    fun load(publicKey: String): Flow<FriendRequest?>
}

@Dao
interface MessageDao {
    @Insert
    fun save(message: Message)

    /**
     * Sorted by timestamp, with the generated id ordering messages saved in the same millisecond.
     */
    @Query("SELECT * FROM messages WHERE publicKey = :publicKey ORDER BY timestamp, id")
    fun load(publicKey: String): Flow<List<Message>>

    @Query("DELETE FROM messages WHERE publicKey = :publicKey")
    fun delete(publicKey: String)
}

@Dao
interface FileTransferDao {
    /**
     * Returns the new row id as a Long; the repository narrows it to the Int id column.
     */
    @Insert
    fun save(fileTransfer: FileTransfer): Long

    /**
     * Not a Flow: a one-shot blocking read that gives null for an unknown id.
     */
    @Query("SELECT * FROM file_transfers WHERE id = :id")
    fun load(id: Int): FileTransfer?

    @Query("SELECT * FROM file_transfers WHERE publicKey = :publicKey")
    fun loadAll(publicKey: String): Flow<List<FileTransfer>>

    @Query("UPDATE file_transfers SET progress = :progress WHERE id = :id")
    fun updateProgress(id: Int, progress: Long)

    @Query("UPDATE file_transfers SET destination = :destination WHERE id = :id")
    fun setDestination(id: Int, destination: String)

    @Query("DELETE FROM file_transfers WHERE publicKey = :publicKey")
    fun delete(publicKey: String)

    /**
     * Every transfer whose progress is still below fileSize gets the given progress; transfers at
     * or above their size are left as they are.
     */
    @Query("UPDATE file_transfers SET progress = :progress WHERE progress < fileSize")
    fun resetTransientData(progress: Long)
}

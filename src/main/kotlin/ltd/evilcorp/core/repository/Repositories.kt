/*
 * Wraps each DAO in a singleton repository that the feature managers inject, so callers don't
 * touch Room directly. Most methods pass straight through. The exceptions are
 * MessageRepository.delete, which also clears the contact's unread mark, and
 * FileTransferRepository.add, which narrows the generated id to Int. The two resetTransientData
 * methods rewrite values that only make sense while running: contact connections, and transfers
 * left unfinished.
 */
package ltd.evilcorp.core.repository

import javax.inject.Inject
import javax.inject.Singleton
import ltd.evilcorp.core.db.ContactDao
import ltd.evilcorp.core.db.FileTransferDao
import ltd.evilcorp.core.db.FriendRequestDao
import ltd.evilcorp.core.db.MessageDao
import ltd.evilcorp.core.db.UserDao
import ltd.evilcorp.core.vo.ConnectionStatus
import ltd.evilcorp.core.vo.Contact
import ltd.evilcorp.core.vo.FT_REJECTED
import ltd.evilcorp.core.vo.FileTransfer
import ltd.evilcorp.core.vo.FriendRequest
import ltd.evilcorp.core.vo.Message
import ltd.evilcorp.core.vo.User
import ltd.evilcorp.core.vo.UserStatus

// The repositories block on the database: call them off the main thread.

@Singleton
class UserRepository @Inject constructor(private val dao: UserDao) {
    /**
     * Each method returns what the DAO returns: a Flow from get, and a blocking call for the rest.
     */
    fun exists(publicKey: String) = dao.exists(publicKey)
    fun add(user: User) = dao.save(user)
    fun get(publicKey: String) = dao.load(publicKey)
    fun updateName(publicKey: String, name: String) = dao.updateName(publicKey, name)
    fun updateStatusMessage(publicKey: String, statusMessage: String) = dao.updateStatusMessage(publicKey, statusMessage)
    fun updateStatus(publicKey: String, status: UserStatus) = dao.updateStatus(publicKey, status)
    fun updateConnection(publicKey: String, status: ConnectionStatus) = dao.updateConnection(publicKey, status)
}

@Singleton
class ContactRepository @Inject constructor(private val dao: ContactDao) {
    fun exists(publicKey: String) = dao.exists(publicKey)
    /**
     * This goes through an IGNORE insert, so adding a known contact again keeps its stored fields.
     */
    fun add(contact: Contact) = dao.save(contact)
    fun delete(contact: Contact) = dao.delete(contact)
    fun get(publicKey: String) = dao.load(publicKey)
    fun getAll() = dao.loadAll()
    /**
     * Sets every contact's connection status to None, the DAO's default argument.
     */
    fun resetTransientData() = dao.resetConnections()
    fun setName(publicKey: String, name: String) = dao.setName(publicKey, name)
    fun setStatusMessage(publicKey: String, statusMessage: String) = dao.setStatusMessage(publicKey, statusMessage)
    fun setUserStatus(publicKey: String, status: UserStatus) = dao.setUserStatus(publicKey, status)
    fun setConnectionStatus(publicKey: String, status: ConnectionStatus) = dao.setConnectionStatus(publicKey, status)
    fun setHasUnreadMessages(publicKey: String, anyUnread: Boolean) = dao.setHasUnreadMessages(publicKey, anyUnread)
}

@Singleton
class FriendRequestRepository @Inject constructor(private val dao: FriendRequestDao) {
    /**
     * A repeated request from the same key replaces the stored one.
     */
    fun add(friendRequest: FriendRequest) = dao.save(friendRequest)
    fun delete(friendRequest: FriendRequest) = dao.delete(friendRequest)
    fun getAll() = dao.loadAll()
    fun get(publicKey: String) = dao.load(publicKey)
}

@Singleton
class MessageRepository @Inject constructor(
    private val dao: MessageDao,
    private val contactRepository: ContactRepository,
) {
    fun add(message: Message) = dao.save(message)
    fun get(publicKey: String) = dao.load(publicKey)

    /** Clears a contact's history, and with it the contact's unread mark. */
    fun delete(publicKey: String) {
        // The messages are deleted first; if that throws, the unread mark stays as it was.
        dao.delete(publicKey)
        contactRepository.setHasUnreadMessages(publicKey, false)
    }
}

@Singleton
class FileTransferRepository @Inject constructor(private val dao: FileTransferDao) {
    /**
     * Room returns the row id as Long; toInt matches the Int id of FileTransfer.
     */
    fun add(fileTransfer: FileTransfer) = dao.save(fileTransfer).toInt()
    fun get(id: Int) = dao.load(id)
    fun getAll(publicKey: String) = dao.loadAll(publicKey)
    /**
     * Progress is the number of bytes done, as FileTransferManager writes position plus chunk
     * size, or FT_REJECTED.
     */
    fun updateProgress(id: Int, progress: Long) = dao.updateProgress(id, progress)
    fun setDestination(id: Int, destination: String) = dao.setDestination(id, destination)
    fun delete(publicKey: String) = dao.delete(publicKey)

    /** Transfers cut off by the last stop can't go on. */
    fun resetTransientData() = dao.resetTransientData(FT_REJECTED)
}

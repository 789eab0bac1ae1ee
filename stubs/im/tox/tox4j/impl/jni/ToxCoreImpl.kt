// Part of the tox4j replacement in stubs/ (see im.tox.tox4j.core): one Tox instance over
// libtoxcore. Every call holds the instance's lock, as toxcore is not thread-safe.
package im.tox.tox4j.impl.jni

import com.sun.jna.Memory
import com.sun.jna.Pointer
import im.tox.tox4j.core.ToxConnection
import im.tox.tox4j.core.ToxCoreEventListener
import im.tox.tox4j.core.ToxFileControl
import im.tox.tox4j.core.ToxMessageType
import im.tox.tox4j.core.ToxOptions
import im.tox.tox4j.core.ToxUserStatus

class ToxCoreImpl(options: ToxOptions) : AutoCloseable {
    internal val tox: Pointer
    private var listener: ToxCoreEventListener? = null

    // C keeps these callbacks: they must stay reachable as long as the instance lives.
    private val callbacks = listOf<Any>(
        KeyBytesCb { _, key, data, length, _ -> listener?.friendRequest(key.bytes(32), data.bytes(length)) },
        MessageCb { _, friend, type, data, length, _ ->
            listener?.friendMessage(friend, ToxMessageType.entries[type], data.bytes(length))
        },
        FriendBytesCb { _, friend, data, length, _ -> listener?.friendName(friend, data.bytes(length)) },
        FriendBytesCb { _, friend, data, length, _ -> listener?.friendStatusMessage(friend, data.bytes(length)) },
        FriendIntCb { _, friend, status, _ -> listener?.friendStatus(friend, ToxUserStatus.entries[status]) },
        FriendIntCb { _, friend, status, _ -> listener?.friendConnectionStatus(friend, ToxConnection.entries[status]) },
        IntCb { _, status, _ -> listener?.selfConnectionStatus(ToxConnection.entries[status]) },
        FileRecvCb { _, friend, file, kind, size, name, length, _ ->
            listener?.fileRecv(friend, file, kind, size, name.bytes(length))
        },
        ChunkCb { _, friend, file, position, data, length, _ ->
            listener?.fileRecvChunk(friend, file, position, data.bytes(length))
        },
        ChunkRequestCb { _, friend, file, position, length, _ ->
            listener?.fileChunkRequest(friend, file, position, length.toInt())
        },
        FriendIntIntCb { _, friend, file, control, _ ->
            listener?.fileRecvControl(friend, file, ToxFileControl.entries[control])
        },
    )

    init {
        // Only UDP, local discovery, proxy and save data are set; IPv6, the port range and the TCP
        // relay port keep toxcore's defaults, whereas tox4j's ToxOptions lets the caller set each
        // of them.
        val opts = lib.tox_options_new(null)
        // toxcore keeps the pointers until tox_new returns.
        val save = options.saveData?.let { Memory(it.size.toLong()).apply { write(0, it, 0, it.size) } }
        val host = options.proxyAddress.takeIf { it.isNotEmpty() }?.let { Memory(it.length + 1L).apply { setString(0, it) } }
        try {
            lib.tox_options_set_udp_enabled(opts, if (options.udpEnabled) 1 else 0)
            lib.tox_options_set_local_discovery_enabled(opts, if (options.localDiscoveryEnabled) 1 else 0)
            lib.tox_options_set_proxy_type(opts, options.proxyType.ordinal)
            lib.tox_options_set_proxy_host(opts, host)
            lib.tox_options_set_proxy_port(opts, options.proxyPort.toShort())
            if (save != null) {
                lib.tox_options_set_savedata_type(opts, 1)
                lib.tox_options_set_savedata_data(opts, save, save.size())
            }
            tox = checked("tox_new") { lib.tox_new(opts, it) }!!
        } finally {
            lib.tox_options_free(opts)
        }
        // Eleven events are registered; typing, read receipts and custom lossy or lossless
        // packets, which tox4j's ToxCore passes to its listener, are never registered here, so
        // those events never arrive.
        callbacks.iterator().run {
            lib.tox_callback_friend_request(tox, next() as KeyBytesCb)
            lib.tox_callback_friend_message(tox, next() as MessageCb)
            lib.tox_callback_friend_name(tox, next() as FriendBytesCb)
            lib.tox_callback_friend_status_message(tox, next() as FriendBytesCb)
            lib.tox_callback_friend_status(tox, next() as FriendIntCb)
            lib.tox_callback_friend_connection_status(tox, next() as FriendIntCb)
            lib.tox_callback_self_connection_status(tox, next() as IntCb)
            lib.tox_callback_file_recv(tox, next() as FileRecvCb)
            lib.tox_callback_file_recv_chunk(tox, next() as ChunkCb)
            lib.tox_callback_file_chunk_request(tox, next() as ChunkRequestCb)
            lib.tox_callback_file_recv_control(tox, next() as FriendIntIntCb)
        }
    }

    private var closed = false

    /** Runs [call] under the instance's lock; a killed instance refuses it. */
    internal fun <T> locked(call: () -> T): T = synchronized(this) {
        check(!closed) { "Tox instance is closed" }
        call()
    }

    override fun close() = locked {
        closed = true
        lib.tox_kill(tox)
    }

    /** Runs one iteration; the events it brings go to [listener], on this thread. */
    fun iterate(listener: ToxCoreEventListener) = locked {
        // Takes no state, unlike tox4j's iterate, which threads a state value through the
        // listener's events and returns the result; the listener's methods here return nothing.
        this.listener = listener
        lib.tox_iterate(tox, null)
    }

    val iterationInterval: Int get() = locked { lib.tox_iteration_interval(tox) }

    fun getSaveData(): ByteArray = locked {
        ByteArray(lib.tox_get_savedata_size(tox).toInt()).also { lib.tox_get_savedata(tox, it) }
    }

    fun bootstrap(address: String, port: Int, publicKey: ByteArray) = locked {
        checked("tox_bootstrap") { lib.tox_bootstrap(tox, address, port.toShort(), publicKey, it) }
        Unit
    }

    fun getConnectionStatus() = locked { ToxConnection.entries[lib.tox_self_get_connection_status(tox)] }
    fun getAddress() = locked { ByteArray(38).also { lib.tox_self_get_address(tox, it) } }
    fun getPublicKey() = locked { ByteArray(32).also { lib.tox_self_get_public_key(tox, it) } }
    fun getDhtId() = locked { ByteArray(32).also { lib.tox_self_get_dht_id(tox, it) } }
    fun getUdpPort() = locked { checked("tox_self_get_udp_port") { lib.tox_self_get_udp_port(tox, it) }.toInt() and 0xffff }
    fun getNospam() = locked { lib.tox_self_get_nospam(tox) }
    fun setNospam(nospam: Int) = locked { lib.tox_self_set_nospam(tox, nospam) }

    fun setName(name: ByteArray) = locked {
        checked("tox_self_set_name") { lib.tox_self_set_name(tox, name, name.size.toLong(), it) }
        Unit
    }

    fun getName() = locked {
        ByteArray(lib.tox_self_get_name_size(tox).toInt()).also { lib.tox_self_get_name(tox, it) }
    }

    fun setStatusMessage(message: ByteArray) = locked {
        checked("tox_self_set_status_message") { lib.tox_self_set_status_message(tox, message, message.size.toLong(), it) }
        Unit
    }

    fun getStatusMessage() = locked {
        ByteArray(lib.tox_self_get_status_message_size(tox).toInt()).also { lib.tox_self_get_status_message(tox, it) }
    }

    fun setStatus(status: ToxUserStatus) = locked { lib.tox_self_set_status(tox, status.ordinal) }
    fun getStatus() = locked { ToxUserStatus.entries[lib.tox_self_get_status(tox)] }

    fun getFriendList() = locked {
        IntArray(lib.tox_self_get_friend_list_size(tox).toInt()).also { lib.tox_self_get_friend_list(tox, it) }
    }

    fun getFriendPublicKey(friendNumber: Int) = locked {
        ByteArray(32).also { key -> checked("tox_friend_get_public_key") { lib.tox_friend_get_public_key(tox, friendNumber, key, it) } }
    }

    fun friendByPublicKey(publicKey: ByteArray) = locked {
        checked("tox_friend_by_public_key") { lib.tox_friend_by_public_key(tox, publicKey, it) }
    }

    fun addFriend(address: ByteArray, message: ByteArray) = locked {
        checked("tox_friend_add") { lib.tox_friend_add(tox, address, message, message.size.toLong(), it) }
    }

    fun addFriendNorequest(publicKey: ByteArray) = locked {
        checked("tox_friend_add_norequest") { lib.tox_friend_add_norequest(tox, publicKey, it) }
    }

    fun deleteFriend(friendNumber: Int) = locked {
        checked("tox_friend_delete") { lib.tox_friend_delete(tox, friendNumber, it) }
        Unit
    }

    fun friendSendMessage(friendNumber: Int, type: ToxMessageType, message: ByteArray) = locked {
        checked("tox_friend_send_message") {
            lib.tox_friend_send_message(tox, friendNumber, type.ordinal, message, message.size.toLong(), it)
        }
    }

    fun fileSend(friendNumber: Int, kind: Int, fileSize: Long, filename: ByteArray) = locked {
        // No file id is taken: the null makes toxcore generate a random one, whereas tox4j's
        // fileSend takes the file id as an argument.
        checked("tox_file_send") { lib.tox_file_send(tox, friendNumber, kind, fileSize, null, filename, filename.size.toLong(), it) }
    }

    fun fileControl(friendNumber: Int, fileNumber: Int, control: ToxFileControl) = locked {
        checked("tox_file_control") { lib.tox_file_control(tox, friendNumber, fileNumber, control.ordinal, it) }
        Unit
    }

    fun fileSendChunk(friendNumber: Int, fileNumber: Int, position: Long, data: ByteArray) = locked {
        checked("tox_file_send_chunk") {
            lib.tox_file_send_chunk(tox, friendNumber, fileNumber, position, data, data.size.toLong(), it)
        }
        Unit
    }
}

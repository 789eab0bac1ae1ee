// Part of the tox4j replacement in stubs/ (see im.tox.tox4j.core): the functions of Debian's
// libtoxcore (tox.h, toxav.h, toxencryptsave.h) that it calls, through JNA. A C bool travels as a
// byte, size_t as a Long (both machines are 64-bit), uint16_t as a Short.
@file:Suppress("FunctionName")

package im.tox.tox4j.impl.jni

import com.sun.jna.Callback
import com.sun.jna.Library
import com.sun.jna.Native
import com.sun.jna.Pointer
import com.sun.jna.ptr.IntByReference
import im.tox.tox4j.core.ToxException

internal fun interface KeyBytesCb : Callback { fun invoke(tox: Pointer?, key: Pointer, data: Pointer?, length: Long, user: Pointer?) }
internal fun interface FriendBytesCb : Callback { fun invoke(tox: Pointer?, friend: Int, data: Pointer?, length: Long, user: Pointer?) }
internal fun interface FriendIntCb : Callback { fun invoke(tox: Pointer?, friend: Int, value: Int, user: Pointer?) }
internal fun interface IntCb : Callback { fun invoke(tox: Pointer?, value: Int, user: Pointer?) }
internal fun interface MessageCb : Callback { fun invoke(tox: Pointer?, friend: Int, type: Int, data: Pointer?, length: Long, user: Pointer?) }
internal fun interface FileRecvCb : Callback { fun invoke(tox: Pointer?, friend: Int, file: Int, kind: Int, size: Long, name: Pointer?, length: Long, user: Pointer?) }
internal fun interface ChunkCb : Callback { fun invoke(tox: Pointer?, friend: Int, file: Int, position: Long, data: Pointer?, length: Long, user: Pointer?) }
internal fun interface ChunkRequestCb : Callback { fun invoke(tox: Pointer?, friend: Int, file: Int, position: Long, length: Long, user: Pointer?) }
internal fun interface FriendIntIntCb : Callback { fun invoke(tox: Pointer?, friend: Int, a: Int, b: Int, user: Pointer?) }
internal fun interface AudioCb : Callback { fun invoke(av: Pointer?, friend: Int, pcm: Pointer, samples: Long, channels: Byte, rate: Int, user: Pointer?) }

internal interface ToxLib : Library {
    fun tox_options_new(error: IntByReference?): Pointer
    fun tox_options_free(options: Pointer)
    fun tox_options_set_udp_enabled(options: Pointer, enabled: Byte)
    fun tox_options_set_local_discovery_enabled(options: Pointer, enabled: Byte)
    fun tox_options_set_proxy_type(options: Pointer, type: Int)
    fun tox_options_set_proxy_host(options: Pointer, host: Pointer?)
    fun tox_options_set_proxy_port(options: Pointer, port: Short)
    fun tox_options_set_savedata_type(options: Pointer, type: Int)
    fun tox_options_set_savedata_data(options: Pointer, data: Pointer?, length: Long)
    fun tox_new(options: Pointer, error: IntByReference): Pointer?
    fun tox_kill(tox: Pointer)
    fun tox_get_savedata_size(tox: Pointer): Long
    fun tox_get_savedata(tox: Pointer, data: ByteArray)
    fun tox_bootstrap(tox: Pointer, host: String, port: Short, key: ByteArray, error: IntByReference): Byte
    fun tox_iteration_interval(tox: Pointer): Int
    fun tox_iterate(tox: Pointer, user: Pointer?)
    fun tox_self_get_connection_status(tox: Pointer): Int
    fun tox_self_get_address(tox: Pointer, address: ByteArray)
    fun tox_self_get_public_key(tox: Pointer, key: ByteArray)
    fun tox_self_get_dht_id(tox: Pointer, key: ByteArray)
    fun tox_self_get_udp_port(tox: Pointer, error: IntByReference): Short
    fun tox_self_get_nospam(tox: Pointer): Int
    fun tox_self_set_nospam(tox: Pointer, nospam: Int)
    fun tox_self_set_name(tox: Pointer, name: ByteArray, length: Long, error: IntByReference): Byte
    fun tox_self_get_name_size(tox: Pointer): Long
    fun tox_self_get_name(tox: Pointer, name: ByteArray)
    fun tox_self_set_status_message(tox: Pointer, message: ByteArray, length: Long, error: IntByReference): Byte
    fun tox_self_get_status_message_size(tox: Pointer): Long
    fun tox_self_get_status_message(tox: Pointer, message: ByteArray)
    fun tox_self_set_status(tox: Pointer, status: Int)
    fun tox_self_get_status(tox: Pointer): Int
    fun tox_self_get_friend_list_size(tox: Pointer): Long
    fun tox_self_get_friend_list(tox: Pointer, list: IntArray)
    fun tox_friend_add(tox: Pointer, address: ByteArray, message: ByteArray, length: Long, error: IntByReference): Int
    fun tox_friend_add_norequest(tox: Pointer, key: ByteArray, error: IntByReference): Int
    fun tox_friend_delete(tox: Pointer, friend: Int, error: IntByReference): Byte
    fun tox_friend_by_public_key(tox: Pointer, key: ByteArray, error: IntByReference): Int
    fun tox_friend_get_public_key(tox: Pointer, friend: Int, key: ByteArray, error: IntByReference): Byte
    fun tox_friend_send_message(tox: Pointer, friend: Int, type: Int, message: ByteArray, length: Long, error: IntByReference): Int
    fun tox_file_send(tox: Pointer, friend: Int, kind: Int, size: Long, id: ByteArray?, name: ByteArray, length: Long, error: IntByReference): Int
    fun tox_file_control(tox: Pointer, friend: Int, file: Int, control: Int, error: IntByReference): Byte
    fun tox_file_send_chunk(tox: Pointer, friend: Int, file: Int, position: Long, data: ByteArray, length: Long, error: IntByReference): Byte
    fun tox_callback_friend_request(tox: Pointer, cb: KeyBytesCb)
    fun tox_callback_friend_message(tox: Pointer, cb: MessageCb)
    fun tox_callback_friend_name(tox: Pointer, cb: FriendBytesCb)
    fun tox_callback_friend_status_message(tox: Pointer, cb: FriendBytesCb)
    fun tox_callback_friend_status(tox: Pointer, cb: FriendIntCb)
    fun tox_callback_friend_connection_status(tox: Pointer, cb: FriendIntCb)
    fun tox_callback_self_connection_status(tox: Pointer, cb: IntCb)
    fun tox_callback_file_recv(tox: Pointer, cb: FileRecvCb)
    fun tox_callback_file_recv_chunk(tox: Pointer, cb: ChunkCb)
    fun tox_callback_file_chunk_request(tox: Pointer, cb: ChunkRequestCb)
    fun tox_callback_file_recv_control(tox: Pointer, cb: FriendIntIntCb)

    fun toxav_new(tox: Pointer, error: IntByReference): Pointer?
    fun toxav_kill(av: Pointer)
    fun toxav_iteration_interval(av: Pointer): Int
    fun toxav_iterate(av: Pointer)
    fun toxav_call(av: Pointer, friend: Int, audioBitRate: Int, videoBitRate: Int, error: IntByReference): Byte
    fun toxav_answer(av: Pointer, friend: Int, audioBitRate: Int, videoBitRate: Int, error: IntByReference): Byte
    fun toxav_call_control(av: Pointer, friend: Int, control: Int, error: IntByReference): Byte
    fun toxav_audio_send_frame(av: Pointer, friend: Int, pcm: ShortArray, samples: Long, channels: Byte, rate: Int, error: IntByReference): Byte
    fun toxav_callback_call(av: Pointer, cb: FriendIntIntCb, user: Pointer?)
    fun toxav_callback_call_state(av: Pointer, cb: FriendIntCb, user: Pointer?)
    fun toxav_callback_audio_receive_frame(av: Pointer, cb: AudioCb, user: Pointer?)

    fun tox_pass_encrypt(data: ByteArray, length: Long, pass: ByteArray, passLength: Long, out: ByteArray, error: IntByReference): Byte
    fun tox_pass_decrypt(data: ByteArray, length: Long, pass: ByteArray, passLength: Long, out: ByteArray, error: IntByReference): Byte
    fun tox_is_data_encrypted(data: ByteArray): Byte
}

internal val lib: ToxLib = Native.load("toxcore", ToxLib::class.java)

/** Runs a call that reports through an error out-parameter, and throws on any error. */
internal fun <T> checked(function: String, call: (IntByReference) -> T): T {
    val error = IntByReference()
    // Any nonzero code becomes this stub's single ToxException, which carries the bare C error
    // number, whereas tox4j throws a separate exception per function, such as
    // ToxBootstrapException, with a code enum.
    return call(error).also { if (error.value != 0) throw ToxException(function, error.value) }
}

internal fun Pointer?.bytes(length: Long): ByteArray = this?.getByteArray(0, length.toInt()) ?: ByteArray(0)

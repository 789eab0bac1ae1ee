// Part of the tox4j replacement in stubs/ (see im.tox.tox4j.core): ToxAV over libtoxcore, sharing
// the lock of the Tox instance it runs on.
package im.tox.tox4j.impl.jni

import im.tox.tox4j.av.ToxAvEventListener
import im.tox.tox4j.av.ToxavCallControl
import im.tox.tox4j.av.ToxavFriendCallState

class ToxAvImpl(private val core: ToxCoreImpl) : AutoCloseable {
    private val av = checked("toxav_new") { lib.toxav_new(core.tox, it) }!!
    private var listener: ToxAvEventListener? = null

    // C keeps these callbacks: they must stay reachable as long as the instance lives.
    private val callCb = FriendIntIntCb { _, friend, _, _, _ -> listener?.call(friend) }
    private val stateCb = FriendIntCb { _, friend, state, _ ->
        listener?.callState(friend, ToxavFriendCallState.entries.filter { state and (1 shl it.ordinal) != 0 }.toSet())
    }
    private val audioCb = AudioCb { _, friend, pcm, samples, channels, rate, _ ->
        listener?.audioReceiveFrame(friend, pcm.getShortArray(0, samples.toInt() * channels), channels.toInt(), rate)
    }

    /**
     * Only the call, call-state and received-audio events are registered, while tox4j's ToxAV also
     * reports video frames and bit-rate changes to its listener, so none of those reach a listener
     * here.
     */
    init {
        lib.toxav_callback_call(av, callCb, null)
        lib.toxav_callback_call_state(av, stateCb, null)
        lib.toxav_callback_audio_receive_frame(av, audioCb, null)
    }

    private var closed = false

    override fun close() = locked {
        closed = true
        lib.toxav_kill(av)
    }

    private fun <T> locked(call: () -> T): T = core.locked {
        check(!closed) { "ToxAV instance is closed" }
        call()
    }

    fun iterate(listener: ToxAvEventListener) = locked {
        this.listener = listener
        lib.toxav_iterate(av)
    }

    val iterationInterval: Int get() = locked { lib.toxav_iteration_interval(av) }

    fun call(friendNumber: Int, audioBitRate: Int, videoBitRate: Int) = locked {
        checked("toxav_call") { lib.toxav_call(av, friendNumber, audioBitRate, videoBitRate, it) }
        Unit
    }

    fun answer(friendNumber: Int, audioBitRate: Int, videoBitRate: Int) = locked {
        checked("toxav_answer") { lib.toxav_answer(av, friendNumber, audioBitRate, videoBitRate, it) }
        Unit
    }

    fun callControl(friendNumber: Int, control: ToxavCallControl) = locked {
        checked("toxav_call_control") { lib.toxav_call_control(av, friendNumber, control.ordinal, it) }
        Unit
    }

    fun audioSendFrame(friendNumber: Int, pcm: ShortArray, sampleCount: Int, channels: Int, samplingRate: Int) =
        locked {
            checked("toxav_audio_send_frame") {
                lib.toxav_audio_send_frame(av, friendNumber, pcm, sampleCount.toLong(), channels.toByte(), samplingRate, it)
            }
            Unit
        }
}

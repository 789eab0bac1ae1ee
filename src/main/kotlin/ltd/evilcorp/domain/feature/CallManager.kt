/*
 * Runs one audio call at a time over Tox. Starting or answering a call sets the in-call state and
 * switches the audio mode to communication. It also launches a recording loop that sends 20 ms
 * mono frames to the peer, while received audio plays through an AudioTrack built on the first
 * frame. Incoming calls wait in a set of pending keys until answered or ended. Every end path goes
 * through onCallEnded: endCall, a call the peer ended, or the recorder's loop stopping with Tox.
 * onCallEnded only tears down audio when the key matches the current call.
 */
package ltd.evilcorp.domain.feature

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioRecord
import android.media.AudioTrack
import android.media.MediaRecorder
import android.os.SystemClock
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import ltd.evilcorp.domain.tox.Tox

/**
 * Either no call, or a call with one contact and the elapsedRealtime at which it began.
 */
sealed class CallState {
    object NotInCall : CallState()
    data class InCall(val publicKey: String, val startTime: Long) : CallState()
}

private const val SAMPLING_RATE = 48_000
/**
 * 48000 / 50 = 960 samples, which is 20 ms of mono audio per frame.
 */
private const val FRAME_SAMPLES = SAMPLING_RATE / 50

/** One call at a time over ToxAV; its audio goes through Android's AudioRecord and AudioTrack. */
@Singleton
class CallManager @Inject constructor(
    private val tox: Tox,
    private val scope: CoroutineScope,
    private val context: Context,
) {
    /**
     * Both flows are exposed read-only; the mutable ones are written only in this class.
     */
    private val _inCall = MutableStateFlow<CallState>(CallState.NotInCall)
    val inCall: StateFlow<CallState> = _inCall

    private val _pendingCalls = MutableStateFlow(setOf<String>())
    val pendingCalls: StateFlow<Set<String>> = _pendingCalls

    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private var player: AudioTrack? = null

    fun addPendingCall(publicKey: String) {
        // The set is immutable, so += builds a new one and the StateFlow emits it; a key already
        // pending gives an equal set and no new emission.
        _pendingCalls.value += publicKey
    }

    /**
     * Tox is called first, so if startCall throws, the state is left untouched.
     */
    fun startCall(publicKey: String) {
        tox.startCall(publicKey)
        begin(publicKey)
    }

    fun answerCall(publicKey: String) {
        tox.answerCall(publicKey)
        _pendingCalls.value -= publicKey
        begin(publicKey)
    }

    /**
     * A failure from tox.endCall is swallowed, so the local state is torn down anyway.
     */
    fun endCall(publicKey: String) {
        runCatching { tox.endCall(publicKey) }
        onCallEnded(publicKey)
    }

    /** The call with the contact is over, ended by either side. */
    fun onCallEnded(publicKey: String) {
        _pendingCalls.value -= publicKey
        // A key that is not the current call, such as a pending call that was refused, only leaves
        // the pending set.
        if ((_inCall.value as? CallState.InCall)?.publicKey != publicKey) return
        _inCall.value = CallState.NotInCall
        audioManager.mode = AudioManager.MODE_NORMAL
        // With the player released, the next call's first frame builds a new track.
        player?.release()
        player = null
    }

    fun playAudio(pcm: ShortArray, channels: Int, samplingRate: Int) {
        // The track takes the rate and channel count of the first frame it gets; later frames
        // reuse it even if their format differs.
        val track = player ?: AudioTrack.Builder()
            .setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION).build())
            .setAudioFormat(
                AudioFormat.Builder().setSampleRate(samplingRate).setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                    .setChannelMask(if (channels == 2) AudioFormat.CHANNEL_OUT_STEREO else AudioFormat.CHANNEL_OUT_MONO).build(),
            ).build().also {
                it.play()
                player = it
            }
        // In this form, write blocks until the samples are queued.
        track.write(pcm, 0, pcm.size)
    }

    private fun begin(publicKey: String) {
        // Each call gets a fresh InCall, and data-class equality includes the start time, so the
        // recorder can tell its call from a later one with the same contact.
        val call = CallState.InCall(publicKey, SystemClock.elapsedRealtime())
        _inCall.value = call
        audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
        // The recording loop blocks on reads, so it runs on Dispatchers.IO.
        scope.launch(Dispatchers.IO) { record(call) }
    }

    private fun record(call: CallState.InCall) {
        // The buffer size is in bytes: one 16-bit frame is 960 × 2 = 1920 bytes, which is used
        // when the platform minimum is smaller.
        val recorder = AudioRecord(
            MediaRecorder.AudioSource.VOICE_COMMUNICATION,
            SAMPLING_RATE,
            AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT,
            maxOf(AudioRecord.getMinBufferSize(SAMPLING_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), FRAME_SAMPLES * 2),
        )
        // If the recorder fails to initialize, it is released and the call goes on without sending
        // audio.
        if (recorder.state != AudioRecord.STATE_INITIALIZED) return recorder.release()
        recorder.startRecording()
        val frame = ShortArray(FRAME_SAMPLES)
        // Runs until the scope is cancelled, this exact call stops being current, or Tox stops.
        while (scope.isActive && _inCall.value == call && tox.started) {
            // Short reads are dropped rather than sent, and a failed send is ignored, so one bad
            // frame doesn't end the loop.
            if (recorder.read(frame, 0, frame.size) == frame.size) runCatching { tox.sendAudio(call.publicKey, frame, 1, SAMPLING_RATE) }
        }
        recorder.stop()
        recorder.release()
        // A call ends with the Tox that it ran on.
        if (_inCall.value == call) onCallEnded(call.publicKey)
    }
}

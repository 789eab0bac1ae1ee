// Part of the tox4j replacement in stubs/ (see im.tox.tox4j.core): ToxAV's calls and events.
package im.tox.tox4j.av

enum class ToxavCallControl { RESUME, PAUSE, CANCEL }

/** The bits of toxav's call state, in their order. */
enum class ToxavFriendCallState { ERROR, FINISHED, SENDING_A, SENDING_V, ACCEPTING_A, ACCEPTING_V }

interface ToxAvEventListener {
    fun call(friendNumber: Int)
    fun callState(friendNumber: Int, callState: Set<ToxavFriendCallState>)
    fun audioReceiveFrame(friendNumber: Int, pcm: ShortArray, channels: Int, samplingRate: Int)
}

/*
 * Runs the screen for a call with one contact. The fragment shows the contact's name, taken from
 * its publicKey argument, and a start and an end button. CallViewModel turns these into
 * CallManager calls and ongoing-call notifications. The start button is disabled while
 * callManager.inCall reports CallState.InCall. Ending a call also dismisses its notification and
 * pops the screen.
 */
package ltd.evilcorp.atox.ui.call

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import ltd.evilcorp.atox.R
import ltd.evilcorp.atox.ui.NotificationHelper
import ltd.evilcorp.atox.ui.publicKey
import ltd.evilcorp.atox.ui.viewModel
import ltd.evilcorp.domain.feature.CallManager
import ltd.evilcorp.domain.feature.CallState
import ltd.evilcorp.domain.feature.ContactManager

class CallViewModel @Inject constructor(
    private val scope: CoroutineScope,
    private val callManager: CallManager,
    private val notificationHelper: NotificationHelper,
    private val contactManager: ContactManager,
) : ViewModel() {
    val inCall = callManager.inCall.asLiveData()

    fun contact(publicKey: String) = contactManager.get(publicKey).asLiveData()

    /** Answers the contact's call when it rings, else calls the contact; false when Tox refuses. */
    fun startCall(publicKey: String) = runCatching {
        // A key already in pendingCalls means that contact is ringing, so the call is answered
        // instead of a new one being placed.
        if (publicKey in callManager.pendingCalls.value) callManager.answerCall(publicKey) else callManager.startCall(publicKey)
        // The notification is posted asynchronously once the contact's first value arrives. An
        // exception inside this coroutine is not caught by the surrounding runCatching, so it does
        // not change the returned Boolean.
        scope.launch { notificationHelper.showOngoingCallNotification(contactManager.get(publicKey).first()) }
    }.isSuccess

    fun endCall(publicKey: String) {
        callManager.endCall(publicKey)
        notificationHelper.dismissCallNotification(publicKey)
    }
}

class CallFragment : Fragment(R.layout.fragment_call) {
    private val vm: CallViewModel by viewModel()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val info = view.requireViewById<TextView>(R.id.info)
        val start = view.requireViewById<View>(R.id.call_start)
        // When the name is empty, the first 8 characters of the public key stand in for it.
        vm.contact(publicKey).observe(viewLifecycleOwner) { info.text = it.name.ifEmpty { it.publicKey.take(8) } }
        vm.inCall.observe(viewLifecycleOwner) { start.isEnabled = it !is CallState.InCall }
        start.setOnClickListener { vm.startCall(publicKey) }
        view.requireViewById<View>(R.id.end_call).setOnClickListener {
            vm.endCall(publicKey)
            parentFragmentManager.popBackStack()
        }
    }
}

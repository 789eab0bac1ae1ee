/*
 * Shows one pending friend request, looked up by the fragment's publicKey, with accept and reject
 * buttons. The view model passes each decision to FriendRequestManager. Either button then pops
 * the screen.
 */
package ltd.evilcorp.atox.ui.friend_request

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import javax.inject.Inject
import ltd.evilcorp.atox.R
import ltd.evilcorp.atox.ui.publicKey
import ltd.evilcorp.atox.ui.viewModel
import ltd.evilcorp.core.vo.FriendRequest
import ltd.evilcorp.domain.feature.FriendRequestManager

class FriendRequestViewModel @Inject constructor(private val friendRequests: FriendRequestManager) : ViewModel() {
    fun byId(publicKey: String) = friendRequests.get(publicKey).asLiveData()
    fun accept(request: FriendRequest) = friendRequests.accept(request)
    fun reject(request: FriendRequest) = friendRequests.reject(request)
}

class FriendRequestFragment : Fragment(R.layout.fragment_friend_request) {
    private val vm: FriendRequestViewModel by viewModel()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        vm.byId(publicKey).observe(viewLifecycleOwner) { request ->
            view.requireViewById<TextView>(R.id.publicKey).text = request.publicKey
            view.requireViewById<TextView>(R.id.message).text = request.message
            // The listeners are attached again on every emission, so they always act on the latest
            // request value.
            view.requireViewById<View>(R.id.accept).setOnClickListener {
                vm.accept(request)
                // The screen pops immediately after the call, whether or not the manager is done.
                parentFragmentManager.popBackStack()
            }
            view.requireViewById<View>(R.id.reject).setOnClickListener {
                vm.reject(request)
                parentFragmentManager.popBackStack()
            }
        }
    }
}

/*
 * Shows the local user's own profile and lets them edit it. The view model streams the stored user
 * row for the key Tox reports as its own, and passes edits on to UserManager. UserManager applies
 * each edit to Tox and then writes it to the database, and the change comes back to the screen
 * through the same stream. The fragment binds that data to the inflated layout, while the Tox ID
 * is read once when the view is created.
 */
package ltd.evilcorp.atox.ui.user_profile

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import javax.inject.Inject
import ltd.evilcorp.atox.R
import ltd.evilcorp.atox.databinding.FragmentUserProfileBinding
import ltd.evilcorp.atox.ui.ask
import ltd.evilcorp.atox.ui.askStatus
import ltd.evilcorp.atox.ui.setStatus
import ltd.evilcorp.atox.ui.viewModel
import ltd.evilcorp.core.vo.UserStatus
import ltd.evilcorp.domain.feature.UserManager
import ltd.evilcorp.domain.tox.Tox

class UserProfileViewModel @Inject constructor(private val userManager: UserManager, private val tox: Tox) : ViewModel() {
    /**
     * A getter, not a stored value, so each read asks Tox again for its current ID.
     */
    val toxId get() = tox.toxId

    /**
     * Each call builds a new LiveData; UserManager.get drops null rows, so observers only ever see
     * a stored user.
     */
    fun user() = userManager.get(tox.publicKey).asLiveData()
    /**
     * The setters hand straight to UserManager, which applies the change to Tox at once and saves
     * it in the background.
     */
    fun setName(name: String) = userManager.setName(name)
    fun setStatusMessage(statusMessage: String) = userManager.setStatusMessage(statusMessage)
    fun setStatus(status: UserStatus) = userManager.setStatus(status)
}

class UserProfileFragment : Fragment() {
    private val vm: UserProfileViewModel by viewModel()

    /**
     * Assigned in onCreateView and read in onViewCreated; touching it before inflation throws, as
     * it is lateinit.
     */
    private lateinit var binding: FragmentUserProfileBinding

    /**
     * attachToParent is false, as the fragment manager attaches the returned root itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentUserProfileBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) = binding.run {
        profileToolbar.setNavigationOnClickListener { parentFragmentManager.popBackStack() }
        userToxId.text = vm.toxId
        // Observing with viewLifecycleOwner ties the subscription to the view, so it stops when
        // the view is destroyed even if the fragment lives on.
        vm.user().observe(viewLifecycleOwner) { user ->
            userName.text = user.name
            userStatusMessage.text = user.statusMessage
            userStatus.setStatus(user.status, user.connectionStatus)
            // These listeners are set again on every update, so each dialog starts from the latest
            // name and status message the observer received.
            profileOptions.profileChangeNickname.setOnClickListener { ask(R.string.name, user.name, vm::setName) }
            profileOptions.profileChangeStatusText.setOnClickListener {
                ask(R.string.status_message, user.statusMessage, vm::setStatusMessage)
            }
        }
        // Set once, outside the observer, as choosing a status is not given the current value.
        profileOptions.profileChangeStatus.setOnClickListener { askStatus(vm::setStatus) }
        profileShareId.setOnClickListener {
            // The Tox ID goes out as plain text through the system share chooser.
            val share = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, vm.toxId)
            startActivity(Intent.createChooser(share, getString(R.string.share_tox_id)))
        }
    }
}

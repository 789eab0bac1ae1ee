/*
 * Shows a contact's details read-only. The view model exposes the contact for the fragment's
 * publicKey as LiveData. Each emission rewrites the name, status message, status, connection and
 * key fields.
 */
package ltd.evilcorp.atox.ui.contact_profile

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
import ltd.evilcorp.domain.feature.ContactManager

class ContactProfileViewModel @Inject constructor(private val contactManager: ContactManager) : ViewModel() {
    fun contact(publicKey: String) = contactManager.get(publicKey).asLiveData()
}

class ContactProfileFragment : Fragment(R.layout.fragment_contact_profile) {
    private val vm: ContactProfileViewModel by viewModel()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        vm.contact(publicKey).observe(viewLifecycleOwner) { contact ->
            view.requireViewById<TextView>(R.id.user_name).text = contact.name
            view.requireViewById<TextView>(R.id.user_status_message).text = contact.statusMessage
            // Enum ordinals index the resource arrays, so user_status must list its entries in
            // UserStatus order. The same holds for connection_status and ConnectionStatus below.
            view.requireViewById<TextView>(R.id.user_status_text).text = resources.getStringArray(R.array.user_status)[contact.status.ordinal]
            view.requireViewById<TextView>(R.id.connection).text =
                resources.getStringArray(R.array.connection_status)[contact.connectionStatus.ordinal]
            view.requireViewById<TextView>(R.id.publicKey).text = contact.publicKey
        }
    }
}

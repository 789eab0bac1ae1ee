/*
 * Creates a new Tox profile or imports a saved one. The fragment reads a name, or opens a document
 * picker for a save file, and the view model starts Tox through ToxStarter. Both paths end in
 * started, which opens the contact list on Ok and shows a toast otherwise. A new profile's User
 * row is created only after Tox starts successfully.
 */
package ltd.evilcorp.atox.ui.create_profile

import android.content.ContentResolver
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import javax.inject.Inject
import ltd.evilcorp.atox.R
import ltd.evilcorp.atox.tox.ToxSaveStatus
import ltd.evilcorp.atox.tox.ToxStarter
import ltd.evilcorp.atox.ui.contactlist.ContactListFragment
import ltd.evilcorp.atox.ui.show
import ltd.evilcorp.atox.ui.toast
import ltd.evilcorp.atox.ui.viewModel
import ltd.evilcorp.core.vo.User
import ltd.evilcorp.domain.feature.UserManager
import ltd.evilcorp.domain.tox.Tox

class CreateProfileViewModel @Inject constructor(
    private val resolver: ContentResolver,
    private val userManager: UserManager,
    private val tox: Tox,
    private val toxStarter: ToxStarter,
) : ViewModel() {
    /** Makes a new Tox identity named [name] and starts it. */
    fun create(name: String): ToxSaveStatus {
        // The User row is created only on Ok, keyed by the public key Tox has after starting.
        val status = toxStarter.startTox()
        if (status == ToxSaveStatus.Ok) userManager.create(User(tox.publicKey, name))
        return status
    }

    /** Starts the profile saved in [uri], decrypted with [password] when it is encrypted. */
    fun import(uri: Uri, password: String): ToxSaveStatus {
        // If the stream cannot be opened, SaveNotFound is returned and Tox is not started.
        val save = resolver.openInputStream(uri)?.use { it.readBytes() } ?: return ToxSaveStatus.SaveNotFound
        return toxStarter.startTox(save, password)
    }
}

class CreateProfileFragment : Fragment(R.layout.fragment_create_profile) {
    private val vm: CreateProfileViewModel by viewModel()

    private val importPicker = registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) started(vm.import(uri, requireView().requireViewById<EditText>(R.id.password).text.toString()))
    }

    private fun started(status: ToxSaveStatus) = when (status) {
        // The contact list replaces this screen without a back-stack entry.
        ToxSaveStatus.Ok -> show(ContactListFragment(), addToBackStack = false)
        ToxSaveStatus.BadPassword -> toast(R.string.wrong_password)
        else -> toast(R.string.profile_start_failed)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val username = view.requireViewById<EditText>(R.id.username)
        view.requireViewById<View>(R.id.create).setOnClickListener {
            val name = username.text.toString().trim()
            // The name is trimmed first, so a name of only spaces gets the missing-name error.
            if (name.isEmpty()) username.error = getString(R.string.name_missing) else started(vm.create(name))
        }
        view.requireViewById<View>(R.id.import_profile).setOnClickListener { importPicker.launch(arrayOf("*/*")) }
    }
}

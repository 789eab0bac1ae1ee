/*
 * Validates a typed Tox ID and adds it as a contact. isValidToxId checks the hex format and the
 * checksum, and AddContactFragment calls it before asking AddContactViewModel to add the contact.
 * The view model passes the call to ContactManager and loads Tox first when it is not running. A
 * ToxException from the add is shown as an error on the message field or on the ID field, and only
 * a successful add leaves the screen.
 */
package ltd.evilcorp.atox.ui.addcontact

import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import im.tox.tox4j.core.ToxException
import javax.inject.Inject
import ltd.evilcorp.atox.R
import ltd.evilcorp.atox.tox.ToxStarter
import ltd.evilcorp.atox.ui.viewModel
import ltd.evilcorp.domain.feature.ContactManager
import ltd.evilcorp.domain.tox.Tox

/** A Tox ID: 76 hex digits, whose last four are the checksum of the rest, taken two bytes at a time. */
fun isValidToxId(toxId: String): Boolean {
    // Anything other than exactly 76 hex characters fails here, so the parsing below always gets
    // 38 bytes.
    if (!toxId.matches(Regex("[0-9A-Fa-f]{76}"))) return false
    val bytes = toxId.chunked(2).map { it.toInt(16) }
    val checksum = IntArray(2)
    // Bytes 0 to 35 are folded in alternately: even indices into checksum[0] and odd indices into
    // checksum[1]. For example, bytes 0, 2 and 4 all XOR into checksum[0].
    for (i in 0 until 36) checksum[i % 2] = checksum[i % 2] xor bytes[i]
    return checksum[0] == bytes[36] && checksum[1] == bytes[37]
}

class AddContactViewModel @Inject constructor(
    private val contactManager: ContactManager,
    private val tox: Tox,
    private val toxStarter: ToxStarter,
) : ViewModel() {
    fun isToxRunning() = tox.started
    fun tryLoadTox() = toxStarter.tryLoadTox(tox.password)
    fun addContact(toxId: String, message: String) = contactManager.add(toxId, message)
}

class AddContactFragment : Fragment(R.layout.fragment_add_contact) {
    private val vm: AddContactViewModel by viewModel()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val toxId = view.requireViewById<EditText>(R.id.tox_id)
        val message = view.requireViewById<EditText>(R.id.message)
        view.requireViewById<View>(R.id.add).setOnClickListener {
            val id = toxId.text.toString().trim()
            if (!isValidToxId(id)) {
                toxId.error = getString(R.string.tox_id_invalid)
                return@setOnClickListener
            }
            // Tox is loaded with the password it already holds before the add, since the add goes
            // through Tox.
            if (!vm.isToxRunning()) vm.tryLoadTox()
            try {
                // The ID is passed in upper case, whatever case was typed.
                vm.addContact(id.uppercase(), message.text.toString())
            } catch (e: ToxException) {
                // Errors 2 and 3: the message is too long, or missing.
                if (e.code < 4) message.error = getString(R.string.message_invalid)
                else toxId.error = getString(if (e.code == 4) R.string.tox_id_own else R.string.tox_id_added)
                // On any error the screen stays open with the error shown.
                return@setOnClickListener
            }
            parentFragmentManager.popBackStack()
        }
    }
}

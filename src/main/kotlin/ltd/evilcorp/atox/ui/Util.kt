/*
 * Small helpers for fragments and views. Fragments reach MainActivity's view model factory and
 * screen switching, pass a contact's key through arguments with forContact and read it back with
 * publicKey, and show toasts and simple dialogs. View extensions colour a status icon, filter
 * spinner callbacks, watch text and drive the ongoing-call bar.
 */
package ltd.evilcorp.atox.ui

import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ltd.evilcorp.atox.MainActivity
import ltd.evilcorp.atox.R
import ltd.evilcorp.atox.databinding.ViewOngoingCallBinding
import ltd.evilcorp.core.vo.ConnectionStatus
import ltd.evilcorp.core.vo.UserStatus
import ltd.evilcorp.domain.feature.CallState

private const val ARG_PUBLIC_KEY = "publicKey"

/**
 * Lazy, so the provider is built on first use, when the fragment is attached. Keying the provider
 * by the fragment gives one instance per fragment.
 */
inline fun <reified T : ViewModel> Fragment.viewModel() =
    lazy { ViewModelProvider(this, (requireActivity() as MainActivity).vmFactory)[T::class.java] }

fun Fragment.show(fragment: Fragment, addToBackStack: Boolean = true) =
    (requireActivity() as MainActivity).show(fragment, addToBackStack)

/** The contact whose screen this is. */
val Fragment.publicKey: String get() = requireArguments().getString(ARG_PUBLIC_KEY)!!

/**
 * Pairs with publicKey by storing the key under ARG_PUBLIC_KEY; this replaces any other arguments
 * the fragment had.
 */
fun <T : Fragment> T.forContact(publicKey: String) = apply { arguments = Bundle().apply { putString(ARG_PUBLIC_KEY, publicKey) } }

fun Fragment.toast(text: Int) = Toast.makeText(requireContext(), text, Toast.LENGTH_SHORT).show()

/** Asks for a line of text, starting from [current]. */
fun Fragment.ask(title: Int, current: String, done: (String) -> Unit) {
    // The field starts with the current value, and done gets the edited text only on OK.
    val input = EditText(requireContext()).apply { setText(current) }
    AlertDialog.Builder(requireContext()).setTitle(title).setView(input)
        .setPositiveButton(android.R.string.ok) { _, _ -> done(input.text.toString()) }
        .setNegativeButton(android.R.string.cancel, null).show()
}

/**
 * The entries of the user_status array map to UserStatus by position, so both must list statuses
 * in the same order.
 */
fun Fragment.askStatus(done: (UserStatus) -> Unit) {
    AlertDialog.Builder(requireContext()).setTitle(R.string.status)
        .setItems(R.array.user_status) { _, which -> done(UserStatus.entries[which]) }.show()
}

/** Shows a status in the colour that tells it; offline before all else. */
fun ImageView.setStatus(status: UserStatus, connection: ConnectionStatus) {
    // Lack of connection wins over any status: an Away contact that is offline shows as offline.
    val color = when {
        connection == ConnectionStatus.None -> R.color.status_offline
        status == UserStatus.Away -> R.color.status_away
        status == UserStatus.Busy -> R.color.status_busy
        else -> R.color.status_online
    }
    imageTintList = ColorStateList.valueOf(ContextCompat.getColor(context, color))
}

/** Calls [selected] when the user picks another item than the shown one. */
fun Spinner.onSelected(selected: (Int) -> Unit) {
    // Starts from the current position, so a callback for the position already shown, such as one
    // fired at layout, is ignored.
    var shown = selectedItemPosition
    onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            if (position != shown) selected(position)
            // Tracks the last position reported, so only a real change reaches selected.
            shown = position
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {}
    }
}

fun EditText.onTextChanged(changed: (String) -> Unit) = addTextChangedListener(object : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    // Only the full text after each change is reported.
    override fun afterTextChanged(s: Editable?) = changed(s.toString())
})

/** Shows the ongoing-call bar while a call runs: whom it is with, how long it lasts, and its end. */
fun Fragment.bindCallBar(bar: ViewOngoingCallBinding, inCall: LiveData<CallState>, endCall: (String) -> Unit, name: (String) -> String) =
    inCall.observe(viewLifecycleOwner) { state ->
        if (state is CallState.InCall) {
            bar.root.visibility = View.VISIBLE
            bar.info.text = getString(R.string.in_call_with, name(state.publicKey))
            // Chronometer counts from base on the elapsedRealtime clock, so startTime must use
            // that clock.
            bar.duration.base = state.startTime
            bar.duration.start()
            // Captures this state's key, so the button ends the call it was shown for.
            bar.endCall.setOnClickListener { endCall(state.publicKey) }
        } else {
            // Stopped so the chronometer does not keep ticking while hidden.
            bar.duration.stop()
            bar.root.visibility = View.GONE
        }
    }

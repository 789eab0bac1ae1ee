package ltd.evilcorp.atox

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import ltd.evilcorp.atox.ui.addcontact.AddContactFragment
import ltd.evilcorp.atox.ui.contactlist.ContactListFragment
import ltd.evilcorp.atox.ui.contactlist.ContactListViewModel
import ltd.evilcorp.atox.ui.settings.SettingsFragment
import ltd.evilcorp.core.vo.UserStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    private fun MainActivity.contactList() = ViewModelProvider(this, vmFactory)[ContactListViewModel::class.java]

    private fun answerPassword(password: String) {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.window!!.decorView.editText()!!.setText(password)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun `the profile loads at boot, auto-away works, a bad Tox ID is refused, and a password guards the save`() {
        val controller = launch()
        val activity = controller.get()
        activity.type(R.id.username, "Bob")
        activity.click(R.id.create)
        waitFor { activity.screen is ContactListFragment }

        // A Tox ID with a broken checksum is refused.
        activity.click(R.id.add_contact)
        waitFor { activity.screen is AddContactFragment }
        activity.type(R.id.tox_id, "A".repeat(76))
        activity.click(R.id.add)
        assertEquals(activity.getString(R.string.tox_id_invalid), activity.requireViewById<EditText>(R.id.tox_id).error)
        activity.onBackPressed()

        // Settings: screenshots off at once, auto-away after a second in the background.
        activity.click(R.id.settings)
        waitFor { activity.screen is SettingsFragment }
        activity.click(R.id.setting_disable_screenshots)
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0)
        activity.click(R.id.setting_auto_away_enabled)
        activity.type(R.id.setting_auto_away_seconds, "1")
        // A mismatch is told; then the password is set.
        activity.type(R.id.password_new, "secret")
        activity.type(R.id.password_new_confirm, "other")
        activity.click(R.id.password_confirm)
        assertEquals(activity.getString(R.string.passwords_differ), activity.requireViewById<EditText>(R.id.password_new_confirm).error)
        activity.type(R.id.password_new_confirm, "secret")
        activity.click(R.id.password_confirm)
        assertEquals(activity.getString(R.string.password_changed), ShadowToast.getTextOfLatestToast())
        activity.onBackPressed()

        val user = activity.contactList().user()
        user.observeForever {}
        controller.pause().stop()
        waitFor { user.value?.status == UserStatus.Away }
        controller.start().resume()
        waitFor { user.value?.status == UserStatus.None }

        // After a quit the save needs its password: a wrong one is told, the right one loads it.
        activity.contactList().quitTox()
        val again = launch().get()
        answerPassword("wrong")
        waitFor { ShadowToast.getTextOfLatestToast() == again.getString(R.string.wrong_password) }
        answerPassword("secret")
        waitFor { again.screen is ContactListFragment && again.contactList().isToxRunning() }
        again.contactList().quitTox()
    }

    @Test
    fun `the boot broadcast starts Tox from the saved profile, and the service runs while Tox runs`() {
        val activity = launch().get()
        activity.type(R.id.username, "Carol")
        activity.click(R.id.create)
        waitFor { activity.screen is ContactListFragment }
        activity.contactList().quitTox()
        BootReceiver().onReceive(RuntimeEnvironment.getApplication(), Intent(Intent.ACTION_BOOT_COMPLETED))
        assertTrue(activity.contactList().isToxRunning())
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        assertEquals(ToxService::class.java.name, started.component!!.className)
        val service = Robolectric.buildService(ToxService::class.java, started).create().get()
        assertTrue(!shadowOf(service).isStoppedBySelf)
        activity.contactList().quitTox()
        waitFor { shadowOf(service).isStoppedBySelf }
    }
}

private fun View.editText(): EditText? =
    this as? EditText ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).editText() } }

/*
 * Two Robolectric tests that drive MainActivity end to end. The first creates a profile and walks
 * through Add contact's checks, deleting a contact, the settings (screenshots, auto-away, run at
 * startup, nospam, proxy status, password), an encrypted export, auto-away on going to the
 * background, and a relaunch that needs the password. The second quits Tox, restarts it from the
 * boot broadcast, and checks that ToxService keeps running until Tox quits again. Each step builds
 * on the state the previous one left.
 */
package ltd.evilcorp.atox

import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.view.WindowManager
import android.widget.EditText
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.ViewModelProvider
import im.tox.tox4j.core.ToxOptions
import im.tox.tox4j.impl.jni.ToxCoreImpl
import im.tox.tox4j.impl.jni.ToxCryptoImpl
import java.io.File
import java.net.ServerSocket
import ltd.evilcorp.atox.ui.addcontact.AddContactFragment
import ltd.evilcorp.atox.ui.contactlist.ContactListFragment
import ltd.evilcorp.atox.ui.contactlist.ContactListViewModel
import ltd.evilcorp.atox.ui.settings.SettingsFragment
import ltd.evilcorp.atox.ui.user_profile.UserProfileViewModel
import ltd.evilcorp.core.vo.UserStatus
import ltd.evilcorp.domain.tox.toHex
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Asks a new ViewModelProvider, keyed to the activity, on every call; used for the user
     * LiveData, isToxRunning and quitTox.
     */
    private fun MainActivity.contactList() = ViewModelProvider(this, vmFactory)[ContactListViewModel::class.java]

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
        // Seventy-six hex digits is the right length for a Tox ID, but this one's checksum doesn't
        // match.
        activity.type(R.id.tox_id, "A".repeat(76))
        activity.click(R.id.add)
        assertEquals(activity.getString(R.string.tox_id_invalid), activity.requireViewById<EditText>(R.id.tox_id).error)
        // So is the own one.
        val profile = ViewModelProvider(activity, activity.vmFactory)[UserProfileViewModel::class.java]
        activity.type(R.id.tox_id, profile.toxId)
        activity.click(R.id.add)
        assertEquals(activity.getString(R.string.tox_id_own), activity.requireViewById<EditText>(R.id.tox_id).error)
        // A valid one needs a message, then is added as a contact, which can be deleted.
        activity.type(R.id.tox_id, ToxCoreImpl(ToxOptions()).run { getAddress().toHex().also { close() } })
        activity.type(R.id.message, "")
        activity.click(R.id.add)
        assertEquals(activity.getString(R.string.message_invalid), activity.requireViewById<EditText>(R.id.message).error)
        activity.type(R.id.message, "hi")
        activity.click(R.id.add)
        val contacts = { activity.findViewById<ListView?>(R.id.contacts) }
        waitFor { contacts()?.adapter?.count == 1 }
        contacts()!!.onItemLongClickListener.onItemLongClick(contacts(), null, 0, 0)
        // Item 1 of the long-press menu deletes the contact.
        pickItem(1)
        waitFor { contacts()!!.adapter.count == 0 }

        // Settings: screenshots off at once, auto-away after a second in the background.
        activity.click(R.id.settings)
        waitFor { activity.screen is SettingsFragment }
        activity.click(R.id.setting_disable_screenshots)
        // FLAG_SECURE is checked right after the click, with no wait.
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0)
        activity.click(R.id.setting_auto_away_enabled)
        activity.type(R.id.setting_auto_away_seconds, "1")
        activity.click(R.id.setting_run_at_startup)
        // Run at startup shows up as BootReceiver's component being enabled.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.packageManager.getComponentEnabledSetting(ComponentName(app, BootReceiver::class.java)))
        activity.type(R.id.nospam, "12345678")
        activity.click(R.id.save_nospam)
        // A Tox ID is the 64-digit public key followed by the nospam in hex, so 12345678 appears
        // from offset 64.
        assertTrue(profile.toxId.startsWith("12345678", 64))
        // The proxy status tells a missing address, and a proxy that listens at the address.
        val proxy = ServerSocket(0)
        // True when the status text is entry i of proxy_status; entry 2 is expected while the
        // address is empty, and entry 0 once it points at the listening socket.
        val proxyStatus = { i: Int -> activity.requireViewById<TextView>(R.id.proxy_status).text == activity.resources.getStringArray(R.array.proxy_status)[i] }
        activity.requireViewById<Spinner>(R.id.proxy_type).setSelection(2)
        activity.type(R.id.proxy_port, "${proxy.localPort}")
        waitFor { proxyStatus(2) }
        activity.type(R.id.proxy_address, "127.0.0.1")
        waitFor { proxyStatus(0) }
        // A mismatch is told; then the password is set.
        activity.type(R.id.password_new, "secret")
        activity.type(R.id.password_new_confirm, "other")
        activity.click(R.id.password_confirm)
        assertEquals(activity.getString(R.string.passwords_differ), activity.requireViewById<EditText>(R.id.password_new_confirm).error)
        activity.type(R.id.password_new_confirm, "secret")
        activity.click(R.id.password_confirm)
        assertEquals(activity.getString(R.string.password_changed), ShadowToast.getTextOfLatestToast())
        activity.onBackPressed()

        // The exported save is encrypted with the password.
        val export = File(app.cacheDir, "export.tox")
        activity.click(R.id.export_profile)
        activity.pick(export)
        waitFor { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.profile_exported) }
        // The exported file carries the password's encryption.
        assertTrue(ToxCryptoImpl.isDataEncrypted(export.readBytes()))

        val user = activity.contactList().user()
        user.observeForever {}
        // Pausing and stopping puts the app in the background; with auto-away at one second the
        // user turns Away, and returning turns the status back to None.
        controller.pause().stop()
        waitFor { user.value?.status == UserStatus.Away }
        controller.start().resume()
        waitFor { user.value?.status == UserStatus.None }

        // After a quit the save needs its password: a wrong one is told, the right one loads it.
        activity.contactList().quitTox()
        // The relaunch asks for the save's password, which answer fills in.
        val again = launch().get()
        answer("wrong")
        waitFor { ShadowToast.getTextOfLatestToast() == again.getString(R.string.wrong_password) }
        answer("secret")
        // Waits both for the contact list and for Tox to be running.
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
        // Tox was quit, so the broadcast alone has to start it from the saved profile; it is
        // running right after onReceive returns.
        BootReceiver().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        assertTrue(activity.contactList().isToxRunning())
        val started = shadowOf(app).nextStartedService
        assertEquals(ToxService::class.java.name, started.component!!.className)
        // Builds the service from the very intent the receiver started, then checks that it hasn't
        // stopped itself.
        val service = Robolectric.buildService(ToxService::class.java, started).create().get()
        assertTrue(!shadowOf(service).isStoppedBySelf)
        activity.click(R.id.settings)
        waitFor { activity.screen is SettingsFragment }
        // Theme entry 2 is expected to turn night mode on.
        activity.requireViewById<Spinner>(R.id.theme).setSelection(2)
        waitFor { AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES }
        activity.contactList().quitTox()
        // Quitting Tox makes the service stop itself.
        waitFor { shadowOf(service).isStoppedBySelf }
    }
}

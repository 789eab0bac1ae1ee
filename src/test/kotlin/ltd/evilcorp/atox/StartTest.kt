/*
 * Robolectric test that launches MainActivity and checks it opens on CreateProfileFragment, with
 * its injected fields set and every listed view model obtainable from its factory. It then creates
 * a profile and expects the contact list. It drives the app only through TestUtil's helpers:
 * launch sets up the activity, screen reads the current fragment, type and click act on views by
 * id, and waitFor advances the main looper until a condition holds.
 */
package ltd.evilcorp.atox

import androidx.lifecycle.ViewModelProvider
import ltd.evilcorp.atox.ui.addcontact.AddContactViewModel
import ltd.evilcorp.atox.ui.call.CallViewModel
import ltd.evilcorp.atox.ui.chat.ChatViewModel
import ltd.evilcorp.atox.ui.contact_profile.ContactProfileViewModel
import ltd.evilcorp.atox.ui.contactlist.ContactListFragment
import ltd.evilcorp.atox.ui.contactlist.ContactListViewModel
import ltd.evilcorp.atox.ui.create_profile.CreateProfileFragment
import ltd.evilcorp.atox.ui.create_profile.CreateProfileViewModel
import ltd.evilcorp.atox.ui.friend_request.FriendRequestViewModel
import ltd.evilcorp.atox.ui.settings.SettingsViewModel
import ltd.evilcorp.atox.ui.user_profile.UserProfileViewModel
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun `without a profile the app starts on the create-profile screen, with the graph injected`() {
        val activity = launch().get()
        assertTrue(activity.screen is CreateProfileFragment)
        assertNotNull(activity.autoAway)
        assertNotNull(activity.settings)
        val provider = ViewModelProvider(activity, activity.vmFactory)
        // Each class is asked of a provider backed by the activity's own factory, and what comes
        // back must be an instance of that class.
        listOf(
            AddContactViewModel::class.java, CallViewModel::class.java, ChatViewModel::class.java,
            ContactListViewModel::class.java, ContactProfileViewModel::class.java, FriendRequestViewModel::class.java,
            CreateProfileViewModel::class.java, SettingsViewModel::class.java, UserProfileViewModel::class.java,
        ).forEach { assertTrue(it.isInstance(provider[it])) }

        activity.type(R.id.username, "Alice")
        activity.click(R.id.create)
        // The switch is polled with waitFor, which advances the main looper between checks, rather
        // than asserted right after the click.
        waitFor { activity.screen is ContactListFragment }
        // requireViewById throws if the contact list screen has no view with this id.
        activity.click(R.id.quit)
    }
}

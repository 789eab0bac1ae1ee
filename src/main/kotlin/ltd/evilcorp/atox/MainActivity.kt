/*
 * Hosts the app's screens as fragments that replace one another in the window's content area, and
 * ties the activity lifecycle to auto-away and screenshot blocking. onCreate injects, applies the
 * theme, sets the secure flag and, on first creation only, shows the contact list. onStart and
 * onStop tell AutoAway that the app came forward or went back.
 */
package ltd.evilcorp.atox

import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import javax.inject.Inject
import ltd.evilcorp.atox.di.ViewModelFactory
import ltd.evilcorp.atox.settings.Settings
import ltd.evilcorp.atox.ui.contactlist.ContactListFragment

class MainActivity : AppCompatActivity() {
    @Inject
    lateinit var vmFactory: ViewModelFactory

    @Inject
    lateinit var autoAway: AutoAway

    @Inject
    lateinit var settings: Settings

    override fun onCreate(savedInstanceState: Bundle?) {
        (application as App).component.inject(this)
        // Sets the night mode before super.onCreate, so the activity is created with the chosen
        // theme.
        settings.applyTheme()
        super.onCreate(savedInstanceState)
        // FLAG_SECURE keeps the window out of screenshots and screen recordings.
        setScreenshotsDisabled(settings.disableScreenshots)
        // The contact list starts Tox from the saved profile, or shows the create-profile screen.
        if (savedInstanceState == null) show(ContactListFragment(), addToBackStack = false)
    }

    fun setScreenshotsDisabled(disabled: Boolean) = if (disabled) {
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
    } else {
        window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }

    /** Shows [fragment] as the screen; back returns to the one before, unless [addToBackStack] is false. */
    fun show(fragment: Fragment, addToBackStack: Boolean = true) = supportFragmentManager.beginTransaction()
        .replace(android.R.id.content, fragment)
        .apply { if (addToBackStack) addToBackStack(null) }
        .commit()

    override fun onStart() {
        super.onStart()
        // Cancels a pending away timer and restores the status if auto-away changed it.
        autoAway.onForeground()
    }

    override fun onStop() {
        // Starts the away countdown each time the activity leaves view.
        autoAway.onBackground()
        super.onStop()
    }
}

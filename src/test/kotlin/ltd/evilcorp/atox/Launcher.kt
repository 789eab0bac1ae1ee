package ltd.evilcorp.atox

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import ltd.evilcorp.atox.ui.create_profile.CreateProfileFragment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The app's start in its host, Robolectric: not a test, and outside the normal test run
 * (mvn -B test -Dtest=Launcher). It starts App and MainActivity, makes a profile when there is
 * none, lets Tox run for a few seconds and prints the text that the screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class Launcher {
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> listOf()
        view is TextView -> listOf(view.text.toString().ifEmpty { view.hint?.toString() ?: "" }).filter { it.isNotEmpty() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> listOf()
    }

    @Test
    fun run() {
        val controller = launch()
        val activity = controller.get()
        if (activity.screen is CreateProfileFragment) {
            activity.type(R.id.username, "Launcher")
            activity.click(R.id.create)
        }
        val end = System.currentTimeMillis() + 5000
        waitFor(10) { System.currentTimeMillis() > end }
        println("The screen shows:")
        texts(activity.window.decorView).forEach { println("  $it") }
        activity.click(R.id.quit)
        controller.destroy()
    }
}

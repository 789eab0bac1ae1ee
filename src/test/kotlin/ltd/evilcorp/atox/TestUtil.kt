package ltd.evilcorp.atox

import android.os.Looper
import java.time.Duration
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Runs the main looper, its clock going on, until [done] holds, or fails after [seconds]. */
fun waitFor(seconds: Int = 30, what: String = "condition", done: () -> Boolean) {
    val end = System.currentTimeMillis() + seconds * 1000L
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        if (done()) return
        Thread.sleep(50)
    }
    fail("timed out waiting for $what")
}

fun launch(): ActivityController<MainActivity> = Robolectric.buildActivity(MainActivity::class.java).setup()

val MainActivity.screen: Fragment? get() = supportFragmentManager.findFragmentById(android.R.id.content)

fun MainActivity.click(id: Int) = requireViewById<View>(id).performClick()

fun MainActivity.type(id: Int, text: String) = requireViewById<EditText>(id).setText(text)

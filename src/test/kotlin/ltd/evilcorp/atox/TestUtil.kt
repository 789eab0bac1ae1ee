/*
 * Helpers for driving MainActivity under Robolectric. launch builds and sets up the activity;
 * screen, click and type reach its current fragment and its views by id. waitFor advances the main
 * looper until a condition holds. answer and pickItem act on the latest AlertDialog that
 * ShadowDialog recorded, so they only work after that dialog has opened.
 */
package ltd.evilcorp.atox

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import java.time.Duration
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** Runs the main looper, its clock going on, until [done] holds, or fails after [seconds]. */
fun waitFor(seconds: Int = 30, what: String = "condition", done: () -> Boolean) {
    // Real wall-clock time bounds the wait, while the looper's own clock moves 50 ms per pass.
    // Each pass also sleeps 50 ms, so the default 30 s allows at most about 600 passes.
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

/**
 * The cast throws if no dialog has been shown yet or if the latest one is not an AlertDialog.
 */
private val dialog get() = ShadowDialog.getLatestDialog() as AlertDialog

/** Types [text] into the open dialog's field and presses OK. */
fun answer(text: String) {
    // The field is found by a depth-first search from the decor view, which takes the first
    // EditText in child order.
    dialog.window!!.decorView.editText()!!.setText(text)
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
}

/** Picks the open dialog's item at [position]. */
fun pickItem(position: Int) = dialog.listView.performItemClick(null, position, 0)

private fun View.editText(): EditText? =
    this as? EditText ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).editText() } }

/*
 * Sets the user's status to away after the app has stayed in the background for the configured
 * number of seconds, and restores it on return. onBackground starts a delayed coroutine, and
 * onForeground cancels it. onForeground undoes the change only if that coroutine made it, which
 * wentAway records.
 */
package ltd.evilcorp.atox

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ltd.evilcorp.atox.settings.Settings
import ltd.evilcorp.core.vo.UserStatus
import ltd.evilcorp.domain.feature.UserManager
import ltd.evilcorp.domain.tox.Tox

/** Sets the status to away while the app stays in the background, as the settings say. */
@Singleton
class AutoAway @Inject constructor(
    private val scope: CoroutineScope,
    private val settings: Settings,
    private val userManager: UserManager,
    private val tox: Tox,
) {
    private var awayTimer: Job? = null
    /**
     * Written by the timer coroutine on the injected scope's thread and read by onForeground on
     * the main thread.
     */
    @Volatile
    private var wentAway = false

    fun onBackground() {
        // Nothing is scheduled when the feature is off or Tox is not running, so onForeground then
        // finds no timer to cancel.
        if (!settings.autoAwayEnabled || !tox.started) return
        awayTimer = scope.launch {
            // Converts seconds to milliseconds: the default of 180 gives a 180000 ms wait.
            delay(settings.autoAwaySeconds * 1000)
            // Checked again after the wait because Tox may have stopped meanwhile. A user already
            // Away or Busy is left alone, so wentAway stays false and their status is not reset
            // later.
            if (tox.started && tox.getStatus() == UserStatus.None) {
                userManager.setStatus(UserStatus.Away)
                wentAway = true
            }
        }
    }

    fun onForeground() {
        awayTimer?.cancel()
        awayTimer = null
        // Only a status that this class set is put back to None.
        if (!wentAway) return
        wentAway = false
        if (tox.started) userManager.setStatus(UserStatus.None)
    }
}

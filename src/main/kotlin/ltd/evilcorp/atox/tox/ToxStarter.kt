/*
 * Starts and stops Tox together with ToxService. startTox sets the event handlers, starts Tox with
 * options built from the settings, and maps start failures to a ToxSaveStatus. On success it
 * resets file transfers, makes sure the user row exists and starts the foreground service.
 * tryLoadTox loads the first saved profile and passes it to startTox, returning Ok at once if Tox
 * is already running.
 */
package ltd.evilcorp.atox.tox

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import im.tox.tox4j.core.ToxException
import javax.inject.Inject
import ltd.evilcorp.atox.ToxService
import ltd.evilcorp.atox.settings.Settings
import ltd.evilcorp.domain.feature.FileTransferManager
import ltd.evilcorp.domain.feature.UserManager
import ltd.evilcorp.domain.tox.SaveManager
import ltd.evilcorp.domain.tox.SaveOptions
import ltd.evilcorp.domain.tox.Tox
import ltd.evilcorp.domain.tox.ToxAvEventListener
import ltd.evilcorp.domain.tox.ToxEventListener

/**
 * Lets callers tell a wrong password and a proxy problem apart from other failures.
 */
enum class ToxSaveStatus { Ok, SaveNotFound, BadPassword, BadProxy, Error }

// tox_new's errors that are about the proxy.
private val proxyErrors = 4..7

class ToxStarter @Inject constructor(
    private val fileTransferManager: FileTransferManager,
    private val saveManager: SaveManager,
    private val userManager: UserManager,
    private val listenerCallbacks: EventListenerCallbacks,
    private val tox: Tox,
    private val eventListener: ToxEventListener,
    private val avEventListener: ToxAvEventListener,
    private val context: Context,
    private val settings: Settings,
) {
    /** Starts Tox with [save] (a new profile when null), and the service that runs beside it. */
    fun startTox(save: ByteArray? = null, password: String? = null): ToxSaveStatus {
        // The handlers must be in place before tox.start, which receives these listeners.
        listenerCallbacks.setUp(eventListener)
        listenerCallbacks.setUp(avEventListener)
        try {
            // UDP and proxy settings are read here, so changes to them apply on the next start.
            val options = SaveOptions(save, settings.udpEnabled, settings.proxyType, settings.proxyAddress, settings.proxyPort)
            tox.start(options, password, eventListener, avEventListener)
        } catch (e: ToxException) {
            return when {
                // A failure to decrypt the save reports BadPassword.
                e.function == "tox_pass_decrypt" -> ToxSaveStatus.BadPassword
                // For example, tox_new failing with code 5 gives BadProxy, while a code outside
                // 4..7 gives Error.
                e.function == "tox_new" && e.code in proxyErrors -> ToxSaveStatus.BadProxy
                else -> ToxSaveStatus.Error
            }
        }
        // Reached only after tox.start has returned without throwing.
        fileTransferManager.reset()
        userManager.verifyExists(tox.publicKey)
        // When ToxService's onCreate runs, Tox is already started, so it skips loading.
        ContextCompat.startForegroundService(context, Intent(context, ToxService::class.java))
        return ToxSaveStatus.Ok
    }

    fun stopTox() {
        // The service is stopped before Tox, so its notification goes away first.
        context.stopService(Intent(context, ToxService::class.java))
        tox.stop()
    }

    /** Starts Tox from the saved profile, if there is one. */
    fun tryLoadTox(password: String?): ToxSaveStatus {
        if (tox.started) return ToxSaveStatus.Ok
        // Only the first save from list is used; an empty list or a null from load gives
        // SaveNotFound.
        val save = saveManager.list().firstOrNull()?.let { saveManager.load(it) } ?: return ToxSaveStatus.SaveNotFound
        return startTox(save, password)
    }
}

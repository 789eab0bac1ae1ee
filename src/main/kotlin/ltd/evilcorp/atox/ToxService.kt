/*
 * A foreground service that lives as long as Tox runs and shows one ongoing notification whose
 * text follows the user's connection status. onCreate posts the notification first, then starts
 * Tox from the saved profile if needed. It then runs two main-thread coroutines: one rewrites the
 * notification on each change to the user record, and one polls every second and stops the service
 * once Tox has stopped. onDestroy cancels both.
 */
package ltd.evilcorp.atox

import android.app.Service
import android.content.Intent
import android.os.IBinder
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import ltd.evilcorp.atox.tox.ToxSaveStatus
import ltd.evilcorp.atox.tox.ToxStarter
import ltd.evilcorp.core.repository.UserRepository
import ltd.evilcorp.core.vo.ConnectionStatus
import ltd.evilcorp.domain.tox.Tox

private const val CHANNEL = "tox_service"
private const val NOTIFICATION_ID = 1984

/** Keeps the app running in the foreground while Tox runs, telling the connection status. */
class ToxService : Service() {
    @Inject
    lateinit var tox: Tox

    @Inject
    lateinit var toxStarter: ToxStarter

    @Inject
    lateinit var userRepository: UserRepository

    /**
     * This scope belongs to the service and is cancelled in onDestroy, which ends both coroutines.
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    private val notifier by lazy { NotificationManagerCompat.from(this) }

    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * The connection_status string array is indexed by the enum's ordinal, so its entries must
     * follow the order of ConnectionStatus.
     */
    private fun notification(status: ConnectionStatus) = NotificationCompat.Builder(this, CHANNEL)
        .setSmallIcon(R.drawable.ic_notification)
        .setContentTitle(getString(R.string.app_name))
        .setContentText(resources.getStringArray(R.array.connection_status)[status.ordinal])
        .setOngoing(true)
        .build()

    override fun onCreate() {
        super.onCreate()
        (application as App).component.inject(this)
        notifier.createNotificationChannel(
            NotificationChannelCompat.Builder(CHANNEL, NotificationManagerCompat.IMPORTANCE_LOW)
                .setName(getString(R.string.tox_service)).build(),
        )
        // Called before anything can fail or stop, because a service started with
        // startForegroundService must enter the foreground promptly.
        startForeground(NOTIFICATION_ID, notification(ConnectionStatus.None))
        // Started again by the system with Tox down: bring it up from the saved profile.
        if (!tox.started && toxStarter.tryLoadTox(null) != ToxSaveStatus.Ok) return stopSelf()
        // Read once; the notification follows this profile's user record.
        val publicKey = tox.publicKey
        scope.launch {
            // filterNotNull skips emissions that come before the user row exists.
            userRepository.get(publicKey).filterNotNull().collect {
                notifier.notify(NOTIFICATION_ID, notification(it.connectionStatus))
            }
        }
        scope.launch {
            // Checks once a second, so the service stops itself within about a second of
            // tox.started turning false.
            while (tox.started) delay(1000)
            stopSelf()
        }
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }
}

/*
 * Typed access to the app's settings, stored in a private SharedPreferences file named settings.
 * Run-at-startup is the exception: it is kept as the enabled state of BootReceiver. Each getter
 * reads the stored value or its default, and each setter writes through edit. Enum settings are
 * stored as ordinals.
 */
package ltd.evilcorp.atox.settings

import android.content.ComponentName
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import androidx.appcompat.app.AppCompatDelegate
import javax.inject.Inject
import ltd.evilcorp.atox.BootReceiver
import ltd.evilcorp.domain.tox.ProxyType

/**
 * Stored by ordinal, so the members of both enums must keep their order.
 */
enum class FtAutoAccept { None, Images, All }
enum class BootstrapNodeSource { BuiltIn, UserProvided }

/** The themes the theme setting picks from, in its order. */
private val nightModes = intArrayOf(
    AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM,
    AppCompatDelegate.MODE_NIGHT_NO,
    AppCompatDelegate.MODE_NIGHT_YES,
)

class Settings @Inject constructor(private val ctx: Context) {
    private val preferences = ctx.getSharedPreferences("settings", Context.MODE_PRIVATE)
    // apply writes to disk in the background, while getters see the new value at once.
    private fun edit(block: SharedPreferences.Editor.() -> Unit) = preferences.edit().apply(block).apply()

    // An index into nightModes; the default of 0 follows the system.
    var theme: Int
        get() = preferences.getInt("theme", 0)
        set(value) {
            edit { putInt("theme", value) }
            // Setting the theme applies it immediately.
            applyTheme()
        }

    // theme must be 0, 1 or 2, the indices of nightModes.
    fun applyTheme() = AppCompatDelegate.setDefaultNightMode(nightModes[theme])

    var udpEnabled: Boolean
        get() = preferences.getBoolean("udp_enabled", true)
        set(value) = edit { putBoolean("udp_enabled", value) }

    // A component left in its manifest default state does not report ENABLED, so this reads false
    // until it is set explicitly.
    var runAtStartup: Boolean
        get() = ctx.packageManager.getComponentEnabledSetting(ComponentName(ctx, BootReceiver::class.java)) ==
            PackageManager.COMPONENT_ENABLED_STATE_ENABLED
        set(value) = ctx.packageManager.setComponentEnabledSetting(
            ComponentName(ctx, BootReceiver::class.java),
            if (value) PackageManager.COMPONENT_ENABLED_STATE_ENABLED else PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
            PackageManager.DONT_KILL_APP,
        )

    var autoAwayEnabled: Boolean
        get() = preferences.getBoolean("auto_away_enabled", false)
        set(value) = edit { putBoolean("auto_away_enabled", value) }

    // Read by AutoAway, which multiplies it by 1000.
    var autoAwaySeconds: Long
        get() = preferences.getLong("auto_away_seconds", 180)
        set(value) = edit { putLong("auto_away_seconds", value) }

    // Stored as ProxyType's ordinal; the default of 0 is its first member.
    var proxyType: ProxyType
        get() = ProxyType.entries[preferences.getInt("proxy_type", 0)]
        set(value) = edit { putInt("proxy_type", value.ordinal) }

    // A missing address reads as an empty string.
    var proxyAddress: String
        get() = preferences.getString("proxy_address", null) ?: ""
        set(value) = edit { putString("proxy_address", value) }

    var proxyPort: Int
        get() = preferences.getInt("proxy_port", 0)
        set(value) = edit { putInt("proxy_port", value) }

    var ftAutoAccept: FtAutoAccept
        get() = FtAutoAccept.entries[preferences.getInt("ft_auto_accept", 0)]
        set(value) = edit { putInt("ft_auto_accept", value.ordinal) }

    // BootstrapNodeRegistryImpl reads this when it loads, so a change reaches it only after reset.
    var bootstrapNodeSource: BootstrapNodeSource
        get() = BootstrapNodeSource.entries[preferences.getInt("bootstrap_node_source", 0)]
        set(value) = edit { putInt("bootstrap_node_source", value.ordinal) }

    var disableScreenshots: Boolean
        get() = preferences.getBoolean("disable_screenshots", false)
        set(value) = edit { putBoolean("disable_screenshots", value) }
}

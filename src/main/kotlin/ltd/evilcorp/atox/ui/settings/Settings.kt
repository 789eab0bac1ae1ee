/*
 * Runs the settings screen. SettingsViewModel exposes each setting as a delegated property. Most
 * write straight to Settings, while network settings and the bootstrap node source also set
 * restartNeeded. commit, called from the fragment's onPause, restarts Tox once when that flag is
 * set. The fragment fills each control from the view model, then writes changes back from
 * listeners. A proxy check reruns on every proxy edit. Nospam and password changes go to Tox
 * directly and need it running.
 */
package ltd.evilcorp.atox.ui.settings

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import java.io.File
import java.net.InetSocketAddress
import java.net.Socket
import javax.inject.Inject
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KMutableProperty0
import kotlin.reflect.KProperty
import kotlinx.coroutines.Dispatchers
import ltd.evilcorp.atox.BuildConfig
import ltd.evilcorp.atox.MainActivity
import ltd.evilcorp.atox.R
import ltd.evilcorp.atox.databinding.FragmentSettingsBinding
import ltd.evilcorp.atox.settings.BootstrapNodeSource
import ltd.evilcorp.atox.settings.FtAutoAccept
import ltd.evilcorp.atox.settings.Settings
import ltd.evilcorp.atox.tox.ToxSaveStatus
import ltd.evilcorp.atox.tox.ToxStarter
import ltd.evilcorp.atox.tox.USER_NODES_FILE
import ltd.evilcorp.atox.ui.onSelected
import ltd.evilcorp.atox.ui.onTextChanged
import ltd.evilcorp.atox.ui.toast
import ltd.evilcorp.atox.ui.viewModel
import ltd.evilcorp.domain.tox.BootstrapNodeJsonParser
import ltd.evilcorp.domain.tox.BootstrapNodeRegistry
import ltd.evilcorp.domain.tox.ProxyType
import ltd.evilcorp.domain.tox.Tox

/**
 * The ordinals index R.array.proxy_status, so the array must follow this order.
 */
enum class ProxyStatus { Good, BadPort, BadHost, NotFound, Off }

/**
 * This is the connect timeout for the proxy check, in milliseconds.
 */
private const val PROXY_TIMEOUT_MS = 2000

class SettingsViewModel @Inject constructor(
    private val context: Context,
    private val resolver: ContentResolver,
    private val settings: Settings,
    private val toxStarter: ToxStarter,
    private val tox: Tox,
    private val nodeParser: BootstrapNodeJsonParser,
    private val nodeRegistry: BootstrapNodeRegistry,
) : ViewModel() {
    /**
     * It is set by network setters and setBootstrapNodeSource and cleared only by commit.
     */
    private var restartNeeded = false

    /**
     * These delegate straight to Settings and do not set restartNeeded.
     */
    var theme by settings::theme
    var runAtStartup by settings::runAtStartup
    var autoAwayEnabled by settings::autoAwayEnabled
    var autoAwaySeconds by settings::autoAwaySeconds
    var disableScreenshots by settings::disableScreenshots
    var ftAutoAccept by settings::ftAutoAccept

    /** A network setting, which takes effect when Tox restarts. */
    private fun <T> network(setting: KMutableProperty0<T>) = object : ReadWriteProperty<Any?, T> {
        override fun getValue(thisRef: Any?, property: KProperty<*>) = setting.get()
        override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
            setting.set(value)
            restartNeeded = true
        }
    }

    var udpEnabled by network(settings::udpEnabled)
    var proxyType by network(settings::proxyType)
    var proxyAddress by network(settings::proxyAddress)
    var proxyPort by network(settings::proxyPort)

    /** Whether the proxy settings can be used: a port, a host that resolves, something listening. */
    fun checkProxy() = liveData(Dispatchers.IO) {
        emit(
            when {
                settings.proxyType == ProxyType.None -> ProxyStatus.Off
                // For example, a port of 0 (what an empty or non-numeric port field becomes) gives
                // BadPort before any lookup.
                settings.proxyPort !in 1..65535 -> ProxyStatus.BadPort
                else -> runCatching { InetSocketAddress(settings.proxyAddress.ifEmpty { null }, settings.proxyPort) }
                    .getOrNull()?.takeUnless { it.isUnresolved }?.let { address ->
                        runCatching { Socket().use { it.connect(address, PROXY_TIMEOUT_MS) } }
                            .fold({ ProxyStatus.Good }, { ProxyStatus.NotFound })
                    } ?: ProxyStatus.BadHost
            },
        )
    }

    fun getBootstrapNodeSource() = settings.bootstrapNodeSource
    fun setBootstrapNodeSource(source: BootstrapNodeSource) {
        settings.bootstrapNodeSource = source
        // The registry is reset so the next lookup uses the new source.
        nodeRegistry.reset()
        restartNeeded = true
    }

    /** Keeps the nodes file behind [uri] as the user's nodes, if it holds any usable node. */
    fun importNodes(uri: Uri): Boolean {
        val json = resolver.openInputStream(uri)?.use { String(it.readBytes()) } ?: return false
        // A file that parses to no nodes is rejected before anything is written, so the previous
        // nodes file survives.
        if (nodeParser.parse(json).isEmpty()) return false
        File(context.filesDir, USER_NODES_FILE).writeText(json)
        // This goes through the setter so the registry is reset and a restart is flagged.
        setBootstrapNodeSource(BootstrapNodeSource.UserProvided)
        return true
    }

    /**
     * This delegates to Tox itself and takes effect without a restart.
     */
    var nospam by tox::nospam

    /** Sets the save's password, or changes it when [current] is right; empty means none. */
    fun setPassword(current: String, new: String): Boolean {
        // A save with no password compares as "". For example, current "" matches only while
        // tox.password is null or empty.
        if (current != (tox.password ?: "")) return false
        tox.changePassword(new)
        return true
    }

    fun isToxRunning() = tox.started

    /** Restarts Tox when a network setting changed; false when it does not start again. */
    fun commit(): Boolean {
        // There is nothing to do when no network setting changed or Tox is not running.
        if (!restartNeeded || !tox.started) return true
        restartNeeded = false
        // The password is read before stopTox and passed back to tryLoadTox to reload the same
        // save.
        val password = tox.password
        toxStarter.stopTox()
        return toxStarter.tryLoadTox(password) == ToxSaveStatus.Ok
    }
}

class SettingsFragment : Fragment() {
    private val vm: SettingsViewModel by viewModel()
    private lateinit var binding: FragmentSettingsBinding

    private val nodesPicker = registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri == null || !vm.importNodes(uri)) {
            if (uri != null) toast(R.string.nodes_invalid)
            binding.settingBootstrapNodes.setSelection(vm.getBootstrapNodeSource().ordinal)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentSettingsBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) = binding.run {
        toolbar.setNavigationOnClickListener { parentFragmentManager.popBackStack() }

        theme.setSelection(vm.theme)
        theme.onSelected { vm.theme = it }

        settingsUdpEnabled.isChecked = vm.udpEnabled
        settingsUdpEnabled.setOnCheckedChangeListener { _, checked -> vm.udpEnabled = checked }

        // Only the newest check may show.
        var check: LiveData<ProxyStatus>? = null
        fun showProxyStatus() {
            // The previous check's observer is removed, so a slow earlier check cannot overwrite
            // the newest result.
            check?.removeObservers(viewLifecycleOwner)
            check = vm.checkProxy().apply {
                observe(viewLifecycleOwner) { proxyStatus.text = resources.getStringArray(R.array.proxy_status)[it.ordinal] }
            }
        }
        proxyType.setSelection(vm.proxyType.ordinal)
        proxyAddress.setText(vm.proxyAddress)
        proxyPort.setText(vm.proxyPort.toString())
        showProxyStatus()
        proxyType.onSelected {
            vm.proxyType = ProxyType.entries[it]
            showProxyStatus()
        }
        proxyAddress.onTextChanged {
            vm.proxyAddress = it
            showProxyStatus()
        }
        proxyPort.onTextChanged {
            // Non-numeric input is stored as port 0, which the check reports as BadPort.
            vm.proxyPort = it.toIntOrNull() ?: 0
            showProxyStatus()
        }

        settingRunAtStartup.isChecked = vm.runAtStartup
        settingRunAtStartup.setOnCheckedChangeListener { _, checked -> vm.runAtStartup = checked }

        settingAutoAwayEnabled.isChecked = vm.autoAwayEnabled
        containerAutoAwaySeconds.visibility = if (vm.autoAwayEnabled) View.VISIBLE else View.GONE
        settingAutoAwayEnabled.setOnCheckedChangeListener { _, checked ->
            vm.autoAwayEnabled = checked
            containerAutoAwaySeconds.visibility = if (checked) View.VISIBLE else View.GONE
        }
        settingAutoAwaySeconds.setText(vm.autoAwaySeconds.toString())
        // Non-numeric input leaves the stored value unchanged.
        settingAutoAwaySeconds.onTextChanged { text -> text.toLongOrNull()?.let { vm.autoAwaySeconds = it } }

        settingDisableScreenshots.isChecked = vm.disableScreenshots
        settingDisableScreenshots.setOnCheckedChangeListener { _, checked ->
            vm.disableScreenshots = checked
            (requireActivity() as MainActivity).setScreenshotsDisabled(checked)
        }

        settingFtAutoAccept.setSelection(vm.ftAutoAccept.ordinal)
        settingFtAutoAccept.onSelected { vm.ftAutoAccept = FtAutoAccept.entries[it] }

        settingBootstrapNodes.setSelection(vm.getBootstrapNodeSource().ordinal)
        settingBootstrapNodes.onSelected {
            // UserProvided is stored only after importNodes succeeds. Choosing BuiltIn takes
            // effect at once.
            if (BootstrapNodeSource.entries[it] == BootstrapNodeSource.UserProvided) {
                nodesPicker.launch(arrayOf("application/json", "*/*"))
            } else {
                vm.setBootstrapNodeSource(BootstrapNodeSource.BuiltIn)
            }
        }

        // Nospam and password need a running Tox.
        if (vm.isToxRunning()) nospam.setText("%08X".format(vm.nospam))
        // Without a running Tox both buttons stay disabled, and the nospam field stays empty.
        saveNospam.isEnabled = vm.isToxRunning()
        passwordConfirm.isEnabled = vm.isToxRunning()
        saveNospam.setOnClickListener {
            // Between 1 and 8 hex digits are parsed as a Long and then narrowed. For example,
            // "FFFFFFFF" becomes 4294967295L and then -1, which "%08X" shows again as FFFFFFFF.
            val value = nospam.text.toString().takeIf { it.matches(Regex("[0-9A-Fa-f]{1,8}")) }?.toLong(16)
            if (value == null) nospam.error = getString(R.string.nospam_invalid) else vm.nospam = value.toInt()
        }

        passwordConfirm.setOnClickListener {
            when {
                // A mismatch between the two new fields is caught before setPassword runs, so
                // nothing changes in that case.
                passwordNew.text.toString() != passwordNewConfirm.text.toString() ->
                    passwordNewConfirm.error = getString(R.string.passwords_differ)
                !vm.setPassword(passwordCurrent.text.toString(), passwordNew.text.toString()) ->
                    passwordCurrent.error = getString(R.string.wrong_password)
                else -> {
                    listOf(passwordCurrent, passwordNew, passwordNewConfirm).forEach { it.text.clear() }
                    toast(R.string.password_changed)
                }
            }
        }

        version.text = getString(R.string.version_display, BuildConfig.VERSION_NAME, BuildConfig.VERSION_CODE)
    }

    override fun onPause() {
        // Leaving the screen applies any pending network change by restarting Tox.
        if (!vm.commit()) toast(R.string.profile_start_failed)
        super.onPause()
    }
}

/*
 * Supplies random bootstrap nodes from either the built-in asset or the user's imported file.
 * Loading starts on the IO dispatcher when the registry is built and again on each reset, and get
 * waits for the current load. Any read or parse failure yields an empty list.
 */
package ltd.evilcorp.atox.tox

import android.content.Context
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import ltd.evilcorp.atox.settings.BootstrapNodeSource
import ltd.evilcorp.atox.settings.Settings
import ltd.evilcorp.domain.tox.BootstrapNodeJsonParser
import ltd.evilcorp.domain.tox.BootstrapNodeRegistry

/** The nodes file that the user imported, in the app's files dir. */
const val USER_NODES_FILE = "user_nodes.json"

/** Serves the built-in nodes (an asset) or the user's, as the settings say. */
@Singleton
class BootstrapNodeRegistryImpl @Inject constructor(
    private val scope: CoroutineScope,
    private val context: Context,
    private val nodeParser: BootstrapNodeJsonParser,
    private val settings: Settings,
) : BootstrapNodeRegistry {
    /**
     * Holds a Deferred, so construction does not block on reading files.
     */
    private var nodes = load()

    private fun load() = scope.async(Dispatchers.IO) {
        runCatching {
            nodeParser.parse(
                when (settings.bootstrapNodeSource) {
                    BootstrapNodeSource.BuiltIn -> context.assets.open("bootstrap_nodes.json").use { String(it.readBytes()) }
                    BootstrapNodeSource.UserProvided -> File(context.filesDir, USER_NODES_FILE).readText()
                },
            )
        }.getOrDefault(listOf())
    }

    /**
     * Blocks the calling thread until loading finishes, then returns up to n nodes picked at
     * random; if n exceeds the list size, all nodes are returned in shuffled order.
     */
    override fun get(n: Int) = runBlocking { nodes.await() }.shuffled().take(n)

    override fun reset() {
        // Starts a fresh load; later get calls wait for it instead of the old one.
        nodes = load()
    }
}

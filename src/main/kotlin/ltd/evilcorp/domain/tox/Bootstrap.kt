package ltd.evilcorp.domain.tox

import javax.inject.Inject
import org.json.JSONObject

class BootstrapNode(val address: String, val port: Int, val publicKey: String)

/** Where Tox finds the nodes it bootstraps from. */
interface BootstrapNodeRegistry {
    fun get(n: Int): List<BootstrapNode>
    fun reset()
}

/** Reads a nodes list: an object whose "nodes" array holds entries with ipv4, port and public_key. */
class BootstrapNodeJsonParser @Inject constructor() {
    fun parse(json: String): List<BootstrapNode> = runCatching {
        val nodes = JSONObject(json).getJSONArray("nodes")
        (0 until nodes.length()).mapNotNull { i ->
            val node = nodes.getJSONObject(i)
            val address = node.optString("ipv4")
            val port = node.optInt("port")
            val publicKey = node.optString("public_key")
            if (address.isEmpty() || address == "-" || port !in 1..65535 || !publicKey.matches(Regex("[0-9A-Fa-f]{64}"))) {
                null
            } else {
                BootstrapNode(address, port, publicKey)
            }
        }
    }.getOrDefault(listOf())
}

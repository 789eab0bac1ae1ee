package ltd.evilcorp.domain.tox

import android.content.Context
import java.io.File
import javax.inject.Inject

/** The profiles' saves, one file each in the app's files dir, named by the public key. */
class SaveManager @Inject constructor(context: Context) {
    private val saveDir = File(context.filesDir, "saves").apply { mkdirs() }

    fun list(): List<String> = saveDir.listFiles { f -> f.extension == "tox" }?.map { it.nameWithoutExtension } ?: listOf()

    fun save(publicKey: String, saveData: ByteArray) {
        val tmp = File(saveDir, "$publicKey.tmp")
        tmp.writeBytes(saveData)
        tmp.renameTo(File(saveDir, "$publicKey.tox"))
    }

    fun load(publicKey: String): ByteArray? = File(saveDir, "$publicKey.tox").takeIf { it.exists() }?.readBytes()
}

// Part of the tox4j replacement in stubs/ (see im.tox.tox4j.core): toxencryptsave's passphrase
// encryption of a save.
package im.tox.tox4j.impl.jni

object ToxCryptoImpl {
    private const val EXTRA_LENGTH = 80

    fun isDataEncrypted(data: ByteArray) = data.size >= EXTRA_LENGTH && lib.tox_is_data_encrypted(data) != 0.toByte()

    fun encrypt(data: ByteArray, passphrase: ByteArray) = ByteArray(data.size + EXTRA_LENGTH).also { out ->
        checked("tox_pass_encrypt") {
            lib.tox_pass_encrypt(data, data.size.toLong(), passphrase, passphrase.size.toLong(), out, it)
        }
    }

    /** Throws a ToxException when the passphrase is wrong. */
    fun decrypt(data: ByteArray, passphrase: ByteArray) = ByteArray(maxOf(data.size - EXTRA_LENGTH, 0)).also { out ->
        checked("tox_pass_decrypt") {
            lib.tox_pass_decrypt(data, data.size.toLong(), passphrase, passphrase.size.toLong(), out, it)
        }
    }
}

package com.lanrato.riversdk.common.encrypt

import java.security.MessageDigest

/**
 * The SDK's hash for order ids, request ids and request signs.
 */
object EncryptUtils {

    /**
     * The lower-case hex MD5 of the UTF-8 bytes of [text]; null hashes as "null".
     */
    @JvmStatic
    fun encrypt(text: String?): String {
        val digest = MessageDigest.getInstance("MD5").digest(text.toString().toByteArray(Charsets.UTF_8))
        return digest.joinToString("") { "%02x".format(it) }
    }
}

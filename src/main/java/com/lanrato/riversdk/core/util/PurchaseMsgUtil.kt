package com.lanrato.riversdk.core.util

object PurchaseMsgUtil {
    private val MSG_PATTERN = Regex("""^\[([^\[\]]*)]\[([^\[\]]*)](.*)$""", RegexOption.DOT_MATCHES_ALL)

    /**
     * "[SDK][code]text" gives [SDK, code, text]; anything else gives null.
     */
    @JvmStatic
    fun parseMsg(msg: String?): List<String>? {
        if (msg == null) return null
        return MSG_PATTERN.matchEntire(msg)?.destructured?.toList()
    }
}

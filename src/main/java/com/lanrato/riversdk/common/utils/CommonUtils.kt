package com.lanrato.riversdk.common.utils

object CommonUtils {

    @JvmStatic
    fun isEmpty(text: String?): Boolean = text.isNullOrEmpty()

    @JvmStatic
    fun isNotEmpty(text: String?): Boolean = !isEmpty(text)

    /**
     * A one-line description of [any] for logs.
     */
    @JvmStatic
    fun describe(any: Any?): String = any.toString().replace('\n', ' ')
}

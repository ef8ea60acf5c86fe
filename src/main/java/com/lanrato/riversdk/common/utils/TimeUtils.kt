package com.lanrato.riversdk.common.utils

object TimeUtils {

    /**
     * The current time stamp in seconds, as text.
     */
    @JvmStatic
    fun currentTimeSeconds(): String = (System.currentTimeMillis() / 1000).toString()
}

package com.lanrato.riversdk.common.utils

object e {

    /**
     * The current time stamp in seconds, as text.
     */
    @JvmStatic
    fun c(): String = (System.currentTimeMillis() / 1000).toString()
}

package com.lanrato.riversdk.common.utils

import android.os.Looper

object v {

    /**
     * True on the main thread.
     */
    @JvmStatic
    fun d(): Boolean = Looper.myLooper() == Looper.getMainLooper()
}

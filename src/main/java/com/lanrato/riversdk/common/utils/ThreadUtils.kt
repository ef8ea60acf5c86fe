package com.lanrato.riversdk.common.utils

import android.os.Looper

object ThreadUtils {

    /**
     * True on the main thread.
     */
    @JvmStatic
    fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()
}

/*
 * Thin static wrappers over android.util.Log; net passes the caller's priority to Log.println
 * instead of a fixed level.
 */
package com.lanrato.riversdk.common.log

import android.util.Log

object LogHelper {

    @JvmStatic
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    @JvmStatic
    fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    @JvmStatic
    fun net(priority: Int, tag: String, msg: String) {
        Log.println(priority, tag, msg)
    }
}

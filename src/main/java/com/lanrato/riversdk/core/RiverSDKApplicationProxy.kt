package com.lanrato.riversdk.core

import android.content.Context

/**
 * Holds the application context that the game's Application hands the SDK.
 */
object RiverSDKApplicationProxy {
    @Volatile
    private var context: Context? = null

    /**
     * Called from the game's Application.onCreate.
     */
    @JvmStatic
    fun onCreate(context: Context) {
        this.context = context.applicationContext
    }

    @JvmStatic
    fun getContext(): Context? = context
}

package com.lanrato.riversdk.core.model

import com.lanrato.riversdk.component.core.model.PlatformInfo
import java.util.concurrent.ConcurrentHashMap

/**
 * The SDK's settings, handed in by the game when it sets the SDK up.
 */
class SDKConfig private constructor() {

    /**
     * Settings read by key; a key that was never set reads as "".
     */
    class Settings {
        private val data = ConcurrentHashMap<String, String>()

        fun getStringData(key: String): String = data[key] ?: ""

        fun putStringData(key: String, value: String) {
            data[key] = value
        }
    }

    private val gameSettings = Settings()
    private val runtimeSettings = Settings()

    @Volatile
    private var platform = PlatformInfo.Platform.GOOGLEPLAY

    /**
     * Called by the game when it sets the SDK up: the store it runs on and its fixed settings
     * (GAMECODE, SECRETKEY, PRODUCTID, ONESTORE_APPID, PAY_SERVER_URL, PLAY_POINTS_TEST_STAGE).
     */
    fun setUp(platform: PlatformInfo.Platform, settings: Map<String, String>) {
        this.platform = platform
        settings.forEach { (key, value) -> gameSettings.putStringData(key, value) }
    }

    /**
     * The game's fixed settings.
     */
    fun getGameSettings(): Settings = gameSettings

    /**
     * The settings that may change at run time, such as RiverSDK.PreRegisterId.
     */
    fun getRuntimeSettings(): Settings = runtimeSettings

    /**
     * The store platform the game runs on.
     */
    fun getPlatform(): PlatformInfo.Platform = platform

    companion object {
        private val instance = SDKConfig()

        @JvmStatic
        fun getInstance(): SDKConfig = instance
    }
}

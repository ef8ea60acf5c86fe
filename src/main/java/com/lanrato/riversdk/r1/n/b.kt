package com.lanrato.riversdk.r1.n

import com.lanrato.riversdk.core.model.SDKConfig

/**
 * The SDK's server addresses.
 */
class b private constructor() {

    /**
     * The payment server's address (the PAY_SERVER_URL setting, ending in "/") followed by
     * [path]. The payment server (domain type 5) is the only server of this project.
     */
    fun a(domainType: Int, path: String): String {
        return SDKConfig.getInstance().getGameSettings().getStringData("PAY_SERVER_URL") + path
    }

    companion object {
        private val instance = b()

        @JvmStatic
        fun d(): b = instance
    }
}

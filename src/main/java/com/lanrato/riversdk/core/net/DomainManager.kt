package com.lanrato.riversdk.core.net

import com.lanrato.riversdk.core.model.SDKConfig

/**
 * The SDK's server addresses.
 */
class DomainManager private constructor() {

    /**
     * The payment server's address (the PAY_SERVER_URL setting, ending in "/") followed by
     * [path]. The payment server (domain type 5) is the only server of this project.
     */
    fun getUrl(domainType: Int, path: String): String {
        return SDKConfig.getInstance().getGameSettings().getStringData("PAY_SERVER_URL") + path
    }

    companion object {
        private val instance = DomainManager()

        @JvmStatic
        fun getInstance(): DomainManager = instance
    }
}

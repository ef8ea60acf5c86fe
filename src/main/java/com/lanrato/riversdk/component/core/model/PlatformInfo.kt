package com.lanrato.riversdk.component.core.model

object PlatformInfo {
    /**
     * The store a game runs on.
     */
    enum class Platform {
        GOOGLEPLAY,
        SAMSUNG,
        AMAZON
    }
}

package com.lanrato.riversdk.core.eventbus.model

enum class ThreadMode {
    /** On the thread that posts. */
    POSTING,

    /** On the main thread. */
    MAIN,

    /** Off the main thread. */
    BACKGROUND
}

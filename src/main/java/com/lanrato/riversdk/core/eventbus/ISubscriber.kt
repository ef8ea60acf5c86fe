package com.lanrato.riversdk.core.eventbus

import com.lanrato.riversdk.core.eventbus.model.ThreadMode

/**
 * Receives the params of each event posted for [eventType], on the thread that [threadMode] names.
 */
interface ISubscriber<T> {
    val eventType: Any

    val threadMode: ThreadMode

    /**
     * A one-shot subscriber gets only the first event.
     */
    val onlyRunOnce: Boolean

    /**
     * Cleared by the bus when the subscriber is removed; an inactive subscriber gets nothing.
     */
    var active: Boolean

    fun onReceive(params: T)
}

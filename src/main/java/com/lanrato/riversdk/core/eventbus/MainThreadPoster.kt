/*
 * Queues each delivery on the main looper, so subscribers run on the main thread after the posting
 * call has returned.
 */
package com.lanrato.riversdk.core.eventbus

import android.os.Handler
import android.os.Looper
import com.lanrato.riversdk.core.eventbus.model.EventMessage

/**
 * Delivers events on the main looper.
 */
class MainThreadPoster {
    private val handler = Handler(Looper.getMainLooper())

    fun execute(subscriber: ISubscriber<out Any>, event: EventMessage<out Any>) {
        handler.post { RiverEventBus.invokeSubscriber(subscriber, event) }
    }
}

package com.lanrato.riversdk.core.eventbus

import com.lanrato.riversdk.core.eventbus.model.EventMessage
import java.util.concurrent.Executors

/**
 * Delivers events, in the order posted, on a worker thread.
 */
class BackgroundPoster {
    private val executor = Executors.newSingleThreadExecutor()

    fun execute(subscriber: ISubscriber<out Any>, event: EventMessage<out Any>) {
        executor.execute { RiverEventBus.invokeSubscriber(subscriber, event) }
    }
}

package com.lanrato.riversdk.core.eventbus

import com.lanrato.riversdk.common.utils.ThreadUtils
import com.lanrato.riversdk.core.eventbus.model.EventMessage
import com.lanrato.riversdk.core.eventbus.model.ThreadMode
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object RiverEventBus : IPublisher<Any, EventMessage<out Any>> {
    /**
     * event and subscriber
     */
    private val subscriptionsByEventType = ConcurrentHashMap<Any, CopyOnWriteArrayList<ISubscriber<Any>>>()

    /**
     * sticky event pool
     */
    private val stickyEvents = ConcurrentHashMap<Any, EventMessage<Any>>()

    /**
     * POST to Main Thread Runner
     */
    private val mainThreadPoster = MainThreadPoster()

    /**
     * POST to Child Thread Runner
     */
    private val backgroundPoster = BackgroundPoster()


    internal fun invokeSubscriber(subscriber: ISubscriber<out Any>, t: EventMessage<out Any>) {
        // unsubscribe and unsubscribeByEventType clear active, so a subscriber removed after it
        // was picked for delivery is not called.
        if (subscriber.active) {
            (subscriber as ISubscriber<Any>).onReceive(t.params)
        }
    }

    private fun postToSubscription(
        subscriber: ISubscriber<out Any>,
        event: EventMessage<out Any>,
        isMainThread: Boolean
    ) {
        when (subscriber.threadMode) {
            ThreadMode.POSTING -> invokeSubscriber(subscriber, event) //POST at your thread running
            ThreadMode.MAIN -> mainThreadPoster.execute(
                subscriber,
                event
            )  //POST to Main Thread Runner
            // BACKGROUND delivery runs inline when already off the main thread. It is handed to
            // backgroundPoster only from the main thread.
            ThreadMode.BACKGROUND -> {
                if (isMainThread) {
                    backgroundPoster.execute(subscriber, event)  //POST to Child Thread Runner
                } else {
                    invokeSubscriber(subscriber, event)
                }
            }
            else -> {
            }
        }
    }

    @Deprecated("暂未实现")
    fun postSticky(event: EventMessage<out Any>) {
        synchronized(stickyEvents) {
            stickyEvents.put(event.eventType, event as EventMessage<Any>)
        }
    }


    override fun subscribe(subscriber: ISubscriber<out Any>) {
        if (!subscriptionsByEventType.containsKey(subscriber.eventType)) {
            subscriptionsByEventType.putIfAbsent(
                subscriber.eventType,
                CopyOnWriteArrayList<ISubscriber<Any>>()
            )
        }
        subscriptionsByEventType[subscriber.eventType]!!.add(subscriber as ISubscriber<Any>)
    }

    override fun unsubscribe(subscriber: ISubscriber<out Any>) {
        val subscribers = subscriptionsByEventType[subscriber.eventType]
            ?: return
        subscriber.active = false
        subscribers.remove(subscriber)
    }

    fun unsubscribeByEventType(eventType: Any) {
        val subscribers = subscriptionsByEventType.get(eventType)
            ?: return
        // Each removed subscriber is marked inactive before the whole event type is dropped from
        // the map.
        for (subscription in ArrayList(subscribers).asReversed()) {
            subscribers.remove(subscription)
            subscription.active = false
        }
        subscriptionsByEventType.remove(eventType)
    }

    override fun post(event: EventMessage<out Any>) {
        val subscriptions = subscriptionsByEventType.get(event.eventType)
        if (subscriptions.isNullOrEmpty()) {
            return
        }
        // The walk goes over a snapshot, so subscribers removed meanwhile make it skip or repeat
        // none. A one-shot subscriber is removed before its delivery, and only the post that
        // removes it delivers to it, so later posts never reach it.
        for (subscription in ArrayList(subscriptions).asReversed()) {
            if (subscription.onlyRunOnce && !subscriptions.remove(subscription)) {
                continue
            }
            // Whether the post runs on the main thread decides how BACKGROUND subscribers are
            // dispatched.
            postToSubscription(subscription, event, ThreadUtils.isMainThread())
        }
    }
}

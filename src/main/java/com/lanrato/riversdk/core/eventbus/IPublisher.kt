/*
 * A bus contract: subscribers are added and removed, and events are posted to them.
 */
package com.lanrato.riversdk.core.eventbus

interface IPublisher<T, E> {
    fun subscribe(subscriber: ISubscriber<out T>)

    fun unsubscribe(subscriber: ISubscriber<out T>)

    fun post(event: E)
}

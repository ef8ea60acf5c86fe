/*
 * An event: the key matched against subscribers' eventType, and its payload.
 */
package com.lanrato.riversdk.core.eventbus.model

data class EventMessage<T>(val eventType: Any, val params: T)

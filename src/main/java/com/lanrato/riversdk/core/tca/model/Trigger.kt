package com.lanrato.riversdk.core.tca.model

/**
 * A game event that may set off the SDK's trigger actions.
 */
data class Trigger(val eventType: String?, val eventName: String)

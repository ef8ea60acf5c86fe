package com.lanrato.riversdk.core.monitor

import android.view.View
import com.lanrato.riversdk.common.log.LogHelper
import com.lanrato.riversdk.component.core.model.PlatformInfo
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo

/**
 * Records the SDK's events with their names and params. The analytics services that would
 * receive them are not part of this project, so each is written to the log under [TAG].
 */
class RiverDataMonitor private constructor() {

    fun trackEvent(eventName: String, eventValue: String) {
        LogHelper.i(TAG, "trackEvent $eventName value=$eventValue")
    }

    fun trackPurchaseEvent(eventName: String, purchaseInfo: PurchaseInfo?, params: MutableMap<String, Any>) {
        LogHelper.i(TAG, "trackPurchaseEvent $eventName purchaseInfo=$purchaseInfo params=$params")
    }

    fun trackPurchaseFailed(purchaseInfo: PurchaseInfo?, platform: PlatformInfo.Platform, params: MutableMap<String, Any>) {
        LogHelper.i(TAG, "trackPurchaseFailed ${params["eventName"]} platform=$platform purchaseInfo=$purchaseInfo params=$params")
    }

    fun trackViewClick(listener: Any, view: View) {
        LogHelper.i(TAG, "trackViewClick view=${view.id} listener=${listener.javaClass.name}")
    }

    companion object {
        const val TAG = "RiverDataMonitor"
        private val instance = RiverDataMonitor()

        @JvmStatic
        fun getInstance(): RiverDataMonitor = instance
    }
}

/*
 * Shared base for product-type helpers: it turns a store purchase into a locally built order and
 * reports resupply outcomes to RiverDataMonitor. mockOrder fills the caller's PurchaseInfo from
 * the purchase, asks the subclass for an SDK order id through mockSDKOrderId, and hands both to
 * OrderConverter. Subclasses supply instanceOf, rewardType and mockSDKOrderId, and needDeliver
 * returns true for every purchase unless a subclass overrides it.
 */
package com.lanrato.riversdk.core.purchase.ooap.helper

import android.content.Context

import com.lanrato.riversdk.common.log.LogHelper
import com.lanrato.riversdk.component.core.model.PlatformInfo
import com.lanrato.riversdk.core.monitor.RiverDataMonitor
import com.lanrato.riversdk.core.purchase.dao.PurchaseDao
import com.lanrato.riversdk.core.purchase.model.OrderInfo
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData
import com.lanrato.riversdk.core.purchase.OrderConverter

abstract class BaseOOAPBusinessDeliverHelper : OOAPBusinessDeliverHelper {
    protected val purchaseDao = PurchaseDao()

    override fun needDeliver(context: Context?, purchaseData: StorePurchaseData): Boolean {
        return true
    }

    /**
     * Subclasses derive the id from the purchase, and the result becomes the sdkOrderId passed to
     * OrderConverter.buildOrderInfo.
     */
    abstract fun mockSDKOrderId(purchaseData: StorePurchaseData): String

    override fun mockOrder(purchaseInfo: PurchaseInfo, purchaseData: StorePurchaseData): OrderInfo {
        // The passed-in PurchaseInfo is changed in place, so the caller sees reward, platform and
        // productId already set when this returns.
        purchaseInfo.reward = rewardType()
        purchaseInfo.platform = purchaseData.platform
        purchaseInfo.productId = purchaseData.productId

        val productDetails = PurchaseProductDetails(platform = purchaseData.platform)
        productDetails.productId = purchaseData.productId

        val sdkOrderId = mockSDKOrderId(purchaseData)

        return OrderConverter.buildOrderInfo(sdkOrderId, purchaseInfo, productDetails)
    }

    /**
     * 补发失败埋点上传
     */
    fun trackPurchaseFailed(eventName: String, statusCode: Int, errorCode: Int, errorMsg: String, purchaseData: StorePurchaseData?, orderInfo: OrderInfo?) {
        LogHelper.d(TAG, "trackPurchaseFailed eventName=$eventName statusCode=$statusCode errorCode=$errorCode errorMsg=$errorMsg purchaseData=$purchaseData orderInfo=$orderInfo")
        // Codes are stored as strings, and absent order or purchase fields become empty strings,
        // so every key is always present.
        val params: MutableMap<String, Any> = HashMap()
        params["eventName"] = eventName
        params["statusCode"] = statusCode.toString()
        params["errorCode"] = errorCode.toString()
        params["msg"] = errorMsg
        params["sdkOrderId"] = orderInfo?.sdkOrderId ?: ""
        params["coOrderId"] = purchaseData?.orderId ?: ""
        params["coPurchaseToken"] = purchaseData?.purchaseToken ?: ""

        // A null purchaseData reports its platform as GOOGLEPLAY.
        RiverDataMonitor.getInstance().trackPurchaseFailed(OrderConverter.toPurchaseInfo(orderInfo), purchaseData?.platform ?: PlatformInfo.Platform.GOOGLEPLAY, params)
    }

    /**
     * 补发成功埋点上传
     */
    fun trackPurchaseSuccess(eventName: String, purchaseData: StorePurchaseData?, orderInfo: OrderInfo?) {
        LogHelper.d(TAG, "trackPurchaseSuccess eventName=$eventName purchaseData=$purchaseData orderInfo=$orderInfo")
        val params: MutableMap<String, Any> = HashMap()
        // Unlike the failure path, no status or error codes are sent, and the event name goes as
        // its own argument instead of inside params.
        params["sdkOrderId"] = orderInfo?.sdkOrderId ?: ""
        params["coOrderId"] = purchaseData?.orderId ?: ""
        params["coPurchaseToken"] = purchaseData?.purchaseToken ?: ""
        RiverDataMonitor.getInstance().trackPurchaseEvent(eventName, OrderConverter.toPurchaseInfo(orderInfo), params)
    }

    companion object {
        /**
         * Private to the base, so it labels only the base's own log lines; the subclass declares
         * its own TAG.
         */
        private const val TAG = "BaseOOAPBusinessDeliverHelper"
    }
}

/*
 * Builds the signed parameters and endpoint URLs for a Samsung purchase sync made of two requests:
 * submit, built from the game's order info and product price details, and deliver, built from the
 * store's purchase data. Each params method fills a Bundle, merges caller extras, converts it with
 * RequestEntity.obtain and carries a sign made by EncryptUtils.encrypt over a fixed concatenation
 * of the secret key and request values. The URL methods use the platform argument only for
 * logging.
 */
package com.lanrato.riversdk.global.purchase.manager.sync

import android.os.Bundle

import com.lanrato.riversdk.common.log.LogHelper
import com.lanrato.riversdk.component.core.model.PlatformInfo
import com.lanrato.riversdk.core.model.RequestEntity
import com.lanrato.riversdk.core.purchase.SyncPurchaseRequestUtils
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData

class SamsungSyncPurchaseRequestUtils: SyncPurchaseRequestUtils {
    companion object {
        const val TAG = "SamsungSyncPurchaseRequestUtils"

        init {
            LogHelper.d(TAG, "<clinit>")
        }
    }

    /**
     * Fields read from a null purchaseInfo or productDetails stay null, and in the sign string a
     * null is appended as the text null, so the signed text depends on both field order and nulls.
     */
    override fun getSubmitParams(purchaseInfo: PurchaseInfo?, productDetails: PurchaseProductDetails?, ext: Bundle?): MutableMap<String, String> {
        LogHelper.d(TAG, "getSubmitParams purchaseInfo=$purchaseInfo productDetails=$productDetails ext=$ext")
        val userId = purchaseInfo?.userId
        val gameCode = com.lanrato.riversdk.core.model.SDKConfig.getInstance().getGameSettings().getStringData("GAMECODE")
        val currencyCode = productDetails?.currencyCode
        // priceMicros is sent unscaled, both as localMoney and inside the sign.
        val localMoney = productDetails?.priceMicros
        // Read once so the timeStamp parameter and the value inside the sign are the same string.
        val timeStamp = com.lanrato.riversdk.common.utils.TimeUtils.currentTimeSeconds()
        val secretKey = com.lanrato.riversdk.core.model.SDKConfig.getInstance().getGameSettings().getStringData("SECRETKEY")
        val loginAccount = purchaseInfo?.loginAccount
        // This setting, not purchaseInfo.productId, is sent as gameId and placed second in the
        // sign; the purchase's own productId is sent as productId and comes fifth.
        val productId = com.lanrato.riversdk.core.model.SDKConfig.getInstance().getGameSettings().getStringData("PRODUCTID")
        val appId = com.lanrato.riversdk.core.model.SDKConfig.getInstance().getGameSettings().getStringData("ONESTORE_APPID")
        //sign  secretKey + productId + serverId + loginAccount + itemName + orderId + localMoney + localCurrency + timestamp
        val sign = secretKey + productId + purchaseInfo?.serverId + loginAccount + purchaseInfo?.productId + purchaseInfo?.cpOrderId + localMoney + currencyCode + timeStamp
        // With secret K, setting P, serverId S, account A, item I, cpOrderId O, price 1000000,
        // currency USD and time T, the signed text is KPSAIO1000000USDT.
        val signature = com.lanrato.riversdk.common.encrypt.EncryptUtils.encrypt(sign)
        val bundleParams = Bundle()
        bundleParams.putString("sign", signature)  //sign
        bundleParams.putString("timeStamp", timeStamp)
        bundleParams.putString("appId", appId)
        bundleParams.putString("productId", purchaseInfo?.productId)
        bundleParams.putString("serverId", purchaseInfo?.serverId)
        bundleParams.putString("roleId", purchaseInfo?.roleId)
        bundleParams.putString("roleName", purchaseInfo?.roleName)
        bundleParams.putString("roleLevel", purchaseInfo?.roleLevel)
        bundleParams.putString("cpOrderId", purchaseInfo?.cpOrderId)
        bundleParams.putString("remark", purchaseInfo?.remark)
        bundleParams.putString("channelSource", purchaseInfo?.channelSource)
        bundleParams.putString("loginAccount", loginAccount)
        bundleParams.putString("userId", userId)
        bundleParams.putString("localMoney", localMoney)
        bundleParams.putString("localCurrency", currencyCode)
        bundleParams.putString("gameId", productId)
        bundleParams.putString("gameCode", gameCode)
        // Extras are merged last, so an ext key replaces any same-named entry above, sign
        // included; a null or empty ext is skipped.
        if (ext != null && ext.size() > 0) {
            bundleParams.putAll(ext)
        }
        return RequestEntity.obtain(bundleParams)
    }

    override fun getSubmitURL(platform: PlatformInfo.Platform?): String {
        LogHelper.d(TAG, "getSubmitURL platform=$platform")
        //samsung/submit
        return com.lanrato.riversdk.core.net.DomainManager.getInstance().getUrl(5,"samsung/submit")
    }

    override fun getDeliverParams(purchaseInfo: PurchaseInfo?, purchaseData: StorePurchaseData?, ext: Bundle?): MutableMap<String, String> {
        LogHelper.d(TAG, "getDeliverParams purchaseInfo=$purchaseInfo purchaseData=$purchaseData ext=$ext")
        // This time stamp is sent as timeStamp and is also part of the deliver sign.
        val deviceId = com.lanrato.riversdk.common.utils.TimeUtils.currentTimeSeconds()
        val secretKey = com.lanrato.riversdk.core.model.SDKConfig.getInstance().getGameSettings().getStringData("SECRETKEY")
        val originalResponse = purchaseData?.originPurchaseData
        //originalSignature
        val signature = purchaseData?.signature
        //orderID
        val orderId = purchaseData?.developerPayload
        // The purchase token is sent as purchaseId and is the last part of the deliver sign.
        val purchaseId = purchaseData?.purchaseToken
        val bundleParams = Bundle()
        bundleParams.putString("timeStamp", deviceId)
        bundleParams.putString("purchaseData",originalResponse) //originalResponse
        bundleParams.putString("dataSignature",signature)  //signature
        bundleParams.putString("orderId",orderId)  //orderId
        bundleParams.putString("purchaseId",purchaseId)
        // Without purchaseInfo the request carries only store data, timestamp, extras and sign.
        if (purchaseInfo != null) {
            bundleParams.putString("loginAccount", purchaseInfo.loginAccount)
            bundleParams.putString("isReward", purchaseInfo.reward)
            bundleParams.putString("userId", purchaseInfo.userId)
            bundleParams.putString("serverId", purchaseInfo.serverId)
            bundleParams.putString("roleName", purchaseInfo.roleName)
            bundleParams.putString("roleId", purchaseInfo.roleId)
            bundleParams.putString("roleLevel", purchaseInfo.roleLevel)
            bundleParams.putString("productId", purchaseInfo.productId)
            bundleParams.putString("remark", purchaseInfo.remark)
            bundleParams.putString("cpOrderId", purchaseInfo.cpOrderId)
            bundleParams.putString("cpProductId", purchaseInfo.cpProductId)
            bundleParams.putString("channelSource", purchaseInfo.channelSource)
        }
        if (ext != null && ext.size() > 0) {
            bundleParams.putAll(ext)
        }
        val requestData = RequestEntity.obtain(bundleParams)

        //sign
        val sign = secretKey + originalResponse + signature + orderId + deviceId  + purchaseId
        // With secret K, purchase data D, signature G, payload O, time T and token P, the signed
        // text is KDGOTP.
        val signature1 = com.lanrato.riversdk.common.encrypt.EncryptUtils.encrypt(sign)
        LogHelper.d(TAG, "encryptionSign:$signature1")
        // Set after ext is merged, so an ext entry named sign cannot replace it, unlike in
        // getSubmitParams.
        requestData["sign"] = signature1
        return requestData
    }

    override fun getDeliverURL(platform: PlatformInfo.Platform?): String {
        LogHelper.d(TAG, "getDeliverURL platform=$platform")
        //samsung/callback
        return com.lanrato.riversdk.core.net.DomainManager.getInstance().getUrl(5, "samsung/callback")
    }

}

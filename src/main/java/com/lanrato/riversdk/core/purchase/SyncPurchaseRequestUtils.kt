/*
 * Implemented per store. OOAPManager posts the entries of getDeliverParams as a form to
 * getDeliverURL for the purchase's platform, and passes null for ext. Every parameter is nullable,
 * so implementations have to cope with missing values.
 */
package com.lanrato.riversdk.core.purchase

import android.os.Bundle
import com.lanrato.riversdk.component.core.model.PlatformInfo
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData

/**
 * A store's payment-server requests: the signed params and URLs to submit and deliver purchases.
 */
interface SyncPurchaseRequestUtils {
    fun getSubmitParams(purchaseInfo: PurchaseInfo?, productDetails: PurchaseProductDetails?, ext: Bundle?): MutableMap<String, String>

    fun getSubmitURL(platform: PlatformInfo.Platform?): String

    fun getDeliverParams(purchaseInfo: PurchaseInfo?, purchaseData: StorePurchaseData?, ext: Bundle?): MutableMap<String, String>

    fun getDeliverURL(platform: PlatformInfo.Platform?): String
}

package com.lanrato.riversdk.core.purchase.model

import com.lanrato.riversdk.component.core.model.PlatformInfo

/**
 * A purchase as the store reports it. Equal by value.
 */
data class StorePurchaseData(
    val platform: PlatformInfo.Platform,
    val productId: String,
    var orderId: String? = null,
    /** The store's raw purchase data. */
    val originPurchaseData: String? = null,
    val signature: String? = null,
    val purchaseToken: String? = null,
    /** The SDK order id that the purchase was made for. */
    val developerPayload: String? = null
)

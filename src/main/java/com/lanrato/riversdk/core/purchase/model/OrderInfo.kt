package com.lanrato.riversdk.core.purchase.model

/**
 * An SDK order.
 */
data class OrderInfo(
    val sdkOrderId: String,
    val purchaseInfo: PurchaseInfo,
    val productDetails: PurchaseProductDetails?
)

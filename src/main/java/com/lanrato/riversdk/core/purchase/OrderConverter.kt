package com.lanrato.riversdk.core.purchase

import com.lanrato.riversdk.core.purchase.model.OrderInfo
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails

object OrderConverter {

    /**
     * The order keeps its own copy of [purchaseInfo], so later changes to the caller's object
     * don't reach it.
     */
    @JvmStatic
    fun buildOrderInfo(sdkOrderId: String, purchaseInfo: PurchaseInfo, productDetails: PurchaseProductDetails?): OrderInfo {
        return OrderInfo(sdkOrderId, purchaseInfo.copy(), productDetails)
    }

    @JvmStatic
    fun toPurchaseInfo(orderInfo: OrderInfo?): PurchaseInfo? = orderInfo?.purchaseInfo
}

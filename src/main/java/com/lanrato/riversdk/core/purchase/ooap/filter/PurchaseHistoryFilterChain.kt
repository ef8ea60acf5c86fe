package com.lanrato.riversdk.core.purchase.ooap.filter

import com.lanrato.riversdk.core.purchase.model.StorePurchaseData

interface PurchaseHistoryFilterChain {
    /**
     * The purchases of the store's history that the SDK handles out of the app.
     */
    fun filter(storePurchaseDataList: List<StorePurchaseData>?): List<StorePurchaseData>?
}

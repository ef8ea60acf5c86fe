package com.lanrato.riversdk.core.purchase.ooap

import com.lanrato.riversdk.core.purchase.model.OrderInfo
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData

/**
 * A store purchase being resupplied, with the SDK order mocked for it.
 */
class ResupplyInfo(val purchaseData: StorePurchaseData, val orderInfo: OrderInfo)

/*
 * Contract for a product-type helper: instanceOf decides whether the helper handles a purchase,
 * needDeliver whether to deliver it, and mockOrder builds an OrderInfo locally from a purchase.
 */
package com.lanrato.riversdk.core.purchase.ooap.helper

import android.content.Context

import com.lanrato.riversdk.core.purchase.model.OrderInfo
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData

/**
 * 商品购买业务判断
 */
interface OOAPBusinessDeliverHelper {
    /**
     * 是否为当前商品业务
     */
    fun instanceOf(context: Context?, purchaseData: StorePurchaseData?): Boolean

    /**
     * 业务逻辑下是否需要发货
     */
    fun needDeliver(context: Context?, purchaseData: StorePurchaseData): Boolean

    /**
     * sdk内部生成订单
     */
    fun mockOrder(purchaseInfo: PurchaseInfo, purchaseData: StorePurchaseData): OrderInfo

    /**
     * The base mockOrder writes this value into PurchaseInfo.reward.
     */
    fun rewardType(): String
}

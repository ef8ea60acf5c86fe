/*
 * Recognises Play Points purchases by a product id prefix and derives order ids from the
 * purchase's original data. Both mockSDKOrderId and the test-stage rewrite encrypt
 * originPurchaseData the same way and differ only in prefix. For example, with an encrypted value
 * x they give "37POINTS_x" and "POINTS_x". rewardType reports "2" for these purchases.
 */
package com.lanrato.riversdk.core.purchase.ooap.playpoints

import android.content.Context

import com.lanrato.riversdk.common.encrypt.EncryptUtils
import com.lanrato.riversdk.common.log.LogHelper
import com.lanrato.riversdk.common.utils.CommonUtils
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData
import com.lanrato.riversdk.core.purchase.ooap.helper.BaseOOAPBusinessDeliverHelper

class PlayPointsPurchaseHelper : BaseOOAPBusinessDeliverHelper() {

    private val TAG = "PlayPointsPursHelper"

    private val PLAYPOINTS_PRODUCTID_PREFIX = "37points_"
    private val PLAYPOINTS_37ORDERID_PREFIX = "37POINTS_"
    private val PLAYPOINTS_PLATFORM_ORDERID_PREFIX = "POINTS_"

    /**
     * 处理测试阶段的PlayPoints内购补发
     */
    fun handlePointsPurchasesInTestStage(playPointsDatas: MutableList<out StorePurchaseData>?) {
        // A null or empty list is a no-op; otherwise each purchase's orderId is overwritten in
        // place with "POINTS_" plus EncryptUtils.encrypt of its originPurchaseData.
        if (playPointsDatas.isNullOrEmpty()) return
        playPointsDatas.forEach {
            // 从OriginPurchaseData获取
            it.orderId = PLAYPOINTS_PLATFORM_ORDERID_PREFIX
                .plus(EncryptUtils.encrypt(it.originPurchaseData))
            // The log runs after the overwrite, so it shows the new order id.
            LogHelper.i(TAG, "handlePointsPurchasesInTestStage purchaseData:${CommonUtils.describe(it)}")
        }
    }

    override fun instanceOf(context: Context?, purchaseData: StorePurchaseData?): Boolean {
        // A null purchase never matches, and the context is not used.
        return purchaseData != null && isPlayPointsProduct(purchaseData.productId)
    }

    override fun mockSDKOrderId(purchaseData: StorePurchaseData): String {
        return PLAYPOINTS_37ORDERID_PREFIX + EncryptUtils.encrypt(purchaseData.originPurchaseData)
    }

    override fun rewardType() = "2"

    fun isPlayPointsProduct(productId: String): Boolean {
        // The startsWith match is case-sensitive, so "37points_gems" matches but "37Points_gems"
        // or "37POINTS_gems" does not.
        return CommonUtils.isNotEmpty(productId) && productId.startsWith(PLAYPOINTS_PRODUCTID_PREFIX)
    }

}

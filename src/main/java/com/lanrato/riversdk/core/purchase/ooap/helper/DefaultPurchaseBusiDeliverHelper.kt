/*
 * Handles purchases whose store order id is missing by filling one in and remembering those
 * purchases. handleMissPlatformOrderId must run before instanceOf for the filled items, because
 * once an orderId is set, membership in missOrderIdDataList is the only thing that still makes
 * instanceOf match. onResupplySuccess then drops a purchase from that list.
 */
package com.lanrato.riversdk.core.purchase.ooap.helper

import android.content.Context

import com.lanrato.riversdk.common.encrypt.EncryptUtils
import com.lanrato.riversdk.common.log.LogHelper
import com.lanrato.riversdk.common.utils.CommonUtils
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData

/**
 * 默认商品业务判断
 */
class DefaultPurchaseBusiDeliverHelper : BaseOOAPBusinessDeliverHelper() {
    private var missOrderIdDataList: MutableList<StorePurchaseData>? = null

    private val GAMES37_ORDERID_PREFIX = "GAMES37_"

    /**
     * 原生订单号为空时，由SDK生成订单号
     */
    fun handleMissPlatformOrderId(purchaseDatas: List<StorePurchaseData>?) {
        LogHelper.d(TAG, "handleMissPlatformOrderId purchaseDatas=$purchaseDatas")
        if (!purchaseDatas.isNullOrEmpty()) {
            for (purchaseData in purchaseDatas) {
                if (CommonUtils.isEmpty(purchaseData.orderId)) {
                    // For example, a purchase on platform GOOGLEPLAY gets "GOOGLEPLAY_" plus the
                    // encrypted original data, while items that already have an orderId keep it.
                    purchaseData.orderId = purchaseData.platform.name + "_" + EncryptUtils.encrypt(purchaseData.originPurchaseData)
                }
                LogHelper.i("DefsPurBusiDeliverHelper", "handleMissPlatformOrderId purchaseData:${CommonUtils.describe(purchaseData)}")
            }
            // The whole input list is kept, including items whose orderId was already set, and it
            // replaces any earlier list instead of adding to it.
            missOrderIdDataList = purchaseDatas.toMutableList()
        }
    }

    override fun instanceOf(context: Context?, purchaseData: StorePurchaseData?): Boolean {
        return purchaseData?.let {
            // This inner return exits instanceOf directly, and contains relies on
            // StorePurchaseData equality.
            return CommonUtils.isEmpty(it.orderId) || (missOrderIdDataList != null && missOrderIdDataList!!.isNotEmpty() && missOrderIdDataList!!.contains(it))
        } ?: false
    }

    override fun mockSDKOrderId(data: StorePurchaseData): String {
        return GAMES37_ORDERID_PREFIX + EncryptUtils.encrypt(data.originPurchaseData)
    }

    fun onResupplySuccess(purchaseData: StorePurchaseData?) {
        if (missOrderIdDataList != null && missOrderIdDataList!!.isNotEmpty()) {
            // Removal also uses equality, and a purchase that is not in the list is ignored.
            missOrderIdDataList!!.remove(purchaseData)
        }
    }

    override fun rewardType(): String {
        return "0"
    }

    companion object {
        private const val TAG = "DefaultPurchaseBusiDeliverHelper"
    }
}

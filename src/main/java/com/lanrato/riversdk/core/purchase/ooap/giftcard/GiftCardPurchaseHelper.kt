/*
 * Recognizes gift card purchases and gives them order ids derived from the raw store purchase
 * data. A product counts as a gift card if its id starts with GIFT_CARD_PRODUCTID_PREFIX or
 * appears in a "|"-separated list read from the string resource named by GIFT_CARD_RES_STRING_KEY.
 * The store-side order id and the mocked SDK order id are both built from EncryptUtils.encrypt of
 * originPurchaseData and differ only in their prefix.
 */
package com.lanrato.riversdk.core.purchase.ooap.giftcard

import android.content.Context

import com.lanrato.riversdk.common.encrypt.EncryptUtils
import com.lanrato.riversdk.common.log.LogHelper
import com.lanrato.riversdk.common.utils.CommonUtils
import com.lanrato.riversdk.common.utils.ResourceUtils
import com.lanrato.riversdk.core.RiverSDKApplicationProxy
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData
import com.lanrato.riversdk.core.purchase.ooap.helper.BaseOOAPBusinessDeliverHelper

class GiftCardPurchaseHelper : BaseOOAPBusinessDeliverHelper() {
    private val TAG = "GiftCardPurchaseHelper"
    private val GIFT_CARD_PRODUCTID_PREFIX = "37promon_"
    private val GIFT_CARD_RES_STRING_KEY = "r1_sdk_gift_card_productids"

    private val GIFT_CARD_37ORDERID_PREFIX = "37PROMO_"
    private val GIFT_CARD_ORDERID_PREFIX = "PROMO_"

    private fun getGiftCardProductIds(): List<String> {
        // The resource is read again on every call, so each product id that fails the prefix check
        // costs one resource lookup.
        val productIds = ResourceUtils.getString(RiverSDKApplicationProxy.getContext(), GIFT_CARD_RES_STRING_KEY)
        return if (CommonUtils.isNotEmpty(productIds)) {
            // Splitting on a String delimiter is literal, so "a|b" yields ["a", "b"], and empty
            // segments such as the middle one in "a||b" stay in the list.
            val productIdList = productIds.split("|")
            LogHelper.i(TAG, "getGiftCardProductIds found res gift card id list:${productIdList.joinToString()}")
            productIdList
        } else {
            emptyList()
        }
    }

    private fun isGiftCardProduct(productId: String): Boolean {
        return CommonUtils.isNotEmpty(productId) && (productId.startsWith(GIFT_CARD_PRODUCTID_PREFIX) || getGiftCardProductIds().contains(productId))
    }

    /**
     * 为礼品卡购买数据生成平台订单号
     */
    fun handleMissPlatformOrderId(giftCardDatas: List<StorePurchaseData>?) {
        if (!giftCardDatas.isNullOrEmpty()) {
            for (purchaseData in giftCardDatas) {
                // Any existing orderId is overwritten, not only an empty one.
                purchaseData.orderId = GIFT_CARD_ORDERID_PREFIX + EncryptUtils.encrypt(purchaseData.originPurchaseData)
                LogHelper.i(TAG, "handleMissPlatformOrderId purchaseData:${CommonUtils.describe(purchaseData)}")
            }
        }
    }

    override fun instanceOf(context: Context?, purchaseData: StorePurchaseData?): Boolean {
        // Null purchase data is never treated as a gift card.
        return purchaseData?.let {
            isGiftCardProduct(it.productId)
        } ?: false
    }

    override fun rewardType(): String {
        return "3"
    }

    override fun mockSDKOrderId(data: StorePurchaseData): String {
        return GIFT_CARD_37ORDERID_PREFIX + EncryptUtils.encrypt(data.originPurchaseData)
    }
}

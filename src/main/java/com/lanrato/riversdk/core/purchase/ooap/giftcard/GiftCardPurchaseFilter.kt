/*
 * Reports the outcome of resupplying gift card purchases through the helper's tracking methods.
 * When purchases are found, the base filter handles them first, and then the gift card helper
 * rewrites their order ids. The helper passed in must be a GiftCardPurchaseHelper, because onFound
 * casts to it and the cast throws for any other helper.
 */
package com.lanrato.riversdk.core.purchase.ooap.giftcard

import com.lanrato.riversdk.core.purchase.model.StorePurchaseData
import com.lanrato.riversdk.core.purchase.ooap.filter.BaseOOAPHistoryFilter
import com.lanrato.riversdk.core.purchase.ooap.helper.BaseOOAPBusinessDeliverHelper
import com.lanrato.riversdk.core.purchase.ooap.ResupplyInfo

import org.json.JSONObject

class GiftCardPurchaseFilter(helper: BaseOOAPBusinessDeliverHelper) :
    BaseOOAPHistoryFilter(helper) {
    override fun onFound(purchaseList: MutableList<out StorePurchaseData>) {
        super.onFound(purchaseList)
        (helper as GiftCardPurchaseHelper).handleMissPlatformOrderId(purchaseList)
    }

    override fun onResupplyFailure(error: String, resupplyInfo: ResupplyInfo?) {
        helper.trackPurchaseFailed(
            "gift_card_purchase",
            0,
            20050,
            "[10001]$error",
            purchaseData = resupplyInfo?.purchaseData,
            orderInfo = resupplyInfo?.orderInfo
        )
    }

    override fun onResupplySuccess(json: JSONObject?, resupplyInfo: ResupplyInfo?) {
        // A null reply is tracked as neither success nor failure.
        json?.let {
            // A missing "result" key reads as 0 and a missing "msg" as an empty string, so a reply
            // without them is tracked as a failure with status 0.
            val resultCode = json.optInt("result")
            val msg = json.optString("msg")
            if (resultCode == 1) {
                helper.trackPurchaseSuccess(
                    eventName = "gift_card_purchase_succ",
                    purchaseData = resupplyInfo?.purchaseData,
                    orderInfo = resupplyInfo?.orderInfo
                )
            } else {
                helper.trackPurchaseFailed(
                    "gift_card_purchase",
                    resultCode,
                    20051,
                    msg,
                    resupplyInfo?.purchaseData,
                    resupplyInfo?.orderInfo
                )
            }
        }
    }
}

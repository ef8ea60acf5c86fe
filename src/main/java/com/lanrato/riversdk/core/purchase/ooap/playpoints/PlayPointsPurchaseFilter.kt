/*
 * Reports the results of resupplying Play Points purchases that a history filter has found. In the
 * test stage it first has the Play Points helper rewrite the order ids of the found purchases.
 * Each resupply outcome is then tracked through the helper under "play_points_purchase" event
 * names. onFound casts the helper to PlayPointsPurchaseHelper, so this filter must be built with
 * that helper type.
 */
package com.lanrato.riversdk.core.purchase.ooap.playpoints

import com.lanrato.riversdk.core.purchase.model.StorePurchaseData
import com.lanrato.riversdk.core.purchase.ooap.filter.BaseOOAPHistoryFilter
import com.lanrato.riversdk.core.purchase.ooap.helper.BaseOOAPBusinessDeliverHelper
import com.lanrato.riversdk.core.purchase.ooap.ResupplyInfo

import org.json.JSONObject

/**
 * 功能描述(补单过滤器)
 */

class PlayPointsPurchaseFilter(helper: BaseOOAPBusinessDeliverHelper) :
    BaseOOAPHistoryFilter(helper) {

    /**
     * Order ids are rewritten only in the test stage; otherwise onFound leaves the found
     * purchases unchanged.
     */
    override fun onFound(purchaseList: MutableList<out StorePurchaseData>) {
        // The cast throws ClassCastException if the filter was constructed with any other helper
        // subclass.
        val helper = helper as PlayPointsPurchaseHelper
        if (PlayPointsConfig.isTestStage()) {
            helper.handlePointsPurchasesInTestStage(purchaseList)
        }
    }

    /**
     * A failure is tracked with result 0, code 20050 and the error prefixed by "[10001]".
     */
    override fun onResupplyFailure(error: String, resupplyInfo: ResupplyInfo?) {
        helper.trackPurchaseFailed(
            "play_points_purchase", 0,
            20050, "[10001]" + error,
            resupplyInfo?.purchaseData, resupplyInfo?.orderInfo
        )
    }

    /**
     * A null response is ignored and nothing is tracked. Otherwise result 1 counts as success, and
     * any other value is tracked as a failure with code 20051 and the server's msg.
     */
    override fun onResupplySuccess(t: JSONObject?, resupplyInfo: ResupplyInfo?) {
        t?.let {
            // optInt yields 0 when "result" is missing or not numeric, so such a response is
            // tracked as a failure.
            val result = t.optInt("result")
            val msg = t.optString("msg")
            if (result == 1) {
                helper.trackPurchaseSuccess(
                    "play_points_purchase_succ",
                    resupplyInfo?.purchaseData,
                    resupplyInfo?.orderInfo
                )
            } else {
                helper.trackPurchaseFailed(
                    "play_points_purchase", result, 20051,
                    msg, resupplyInfo?.purchaseData, resupplyInfo?.orderInfo
                )
            }
        }
    }

}

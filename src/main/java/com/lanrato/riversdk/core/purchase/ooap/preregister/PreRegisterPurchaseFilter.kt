/*
 * Handles the result of filtering purchase history for pre-register purchases. notFound and
 * onFound store the outcome in UserModel, which PreRegisterHelper.needDeliver reads later. onFound
 * also reports a monitor event and has the helper rewrite platform order ids. Resupply outcomes
 * are tracked under "pre_register" names, using the same codes as the Play Points filter. The
 * filter must be built with a PreRegisterHelper, because onFound casts to it.
 */
package com.lanrato.riversdk.core.purchase.ooap.preregister

import com.lanrato.riversdk.common.log.LogHelper
import com.lanrato.riversdk.core.model.UserModel
import com.lanrato.riversdk.core.monitor.RiverDataMonitor
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData
import com.lanrato.riversdk.core.purchase.ooap.filter.BaseOOAPHistoryFilter
import com.lanrato.riversdk.core.purchase.ooap.helper.BaseOOAPBusinessDeliverHelper
import com.lanrato.riversdk.core.purchase.ooap.ResupplyInfo

import org.json.JSONObject

/**
 * 预注册补单处理
 */
class PreRegisterPurchaseFilter(helper: BaseOOAPBusinessDeliverHelper): BaseOOAPHistoryFilter(helper) {

    private val TAG = "PreRegPurchaseFilter"

    /**
     * notFound stores false and onFound stores true through setPreRegisterDataFound, so the flag
     * follows the latest filter outcome.
     */
    override fun notFound() {
        // 没过滤出有效的预注册补单购买数据
        LogHelper.i(TAG, "not found preRegisterData!!!")
        // Clearing the flag means a user without a pre-registered account will fail needDeliver.
        UserModel.getInstance().setPreRegisterDataFound(false)
    }

    override fun onFound(purchaseList: MutableList<out StorePurchaseData>) {
        // 上报预注册用户
        RiverDataMonitor.getInstance().trackEvent("custom_pre_register_reward", "from_pre_register")
        // The flag is set before the cast and rewrite, so it is already true if the cast throws.
        UserModel.getInstance().setPreRegisterDataFound(true)
        (helper as PreRegisterHelper).handleMissPlatformOrderId(purchaseList)
    }

    override fun onResupplyFailure(error: String, resupplyInfo: ResupplyInfo?) {
        // A failure is tracked with result 0, code 20050 and the error prefixed by "[10001]".
        helper.trackPurchaseFailed("pre_register", 0,
                20050,
                "[10001]" + error,
                resupplyInfo?.purchaseData, resupplyInfo?.orderInfo)
    }

    override fun onResupplySuccess(t: JSONObject?, resupplyInfo: ResupplyInfo?) {
        // A null response is ignored and nothing is tracked.
        t?.let {
            // A missing or non-numeric "result" gives 0, which is tracked below as a failure with
            // code 20051.
            val result = t.optInt("result")
            val msg = t.optString("msg")
            if (result == 1) {
                // 补单成功
                helper.trackPurchaseSuccess("pre_register_succ", resupplyInfo?.purchaseData, resupplyInfo?.orderInfo)
            } else {
                // 补单失败
                helper.trackPurchaseFailed("pre_register", result,
                        20051, msg,
                        resupplyInfo?.purchaseData, resupplyInfo?.orderInfo)
            }
        }
    }

}

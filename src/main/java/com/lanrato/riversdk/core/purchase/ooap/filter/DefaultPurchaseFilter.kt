/*
 * Last filter of the chain, handling purchases no earlier filter claims, including records that
 * lack a platform order id.
 */
package com.lanrato.riversdk.core.purchase.ooap.filter

import com.lanrato.riversdk.core.purchase.model.StorePurchaseData
import com.lanrato.riversdk.core.purchase.ooap.helper.BaseOOAPBusinessDeliverHelper
import com.lanrato.riversdk.core.purchase.ooap.helper.DefaultPurchaseBusiDeliverHelper
import com.lanrato.riversdk.core.purchase.ooap.ResupplyInfo
import org.json.JSONObject

/**
 * <p> 注意：
 * 1）该filter是OOAPHistoryFilterChainImpl中最后一个filter
 *
 * </p>
 */
class DefaultPurchaseFilter(helper: BaseOOAPBusinessDeliverHelper) :
    BaseOOAPHistoryFilter(helper) {


    /**
     * <p> 注意：
     * 1）该filter会处理缺少平台订单号的购买记录
     *
     * </p>
     */
    override fun onFound(purchaseList: MutableList<out StorePurchaseData>) {
        // The base handling runs before the missing-order-id pass; the helper must be a
        // DefaultPurchaseBusiDeliverHelper or the cast throws ClassCastException.
        super.onFound(purchaseList)
        (helper as DefaultPurchaseBusiDeliverHelper).handleMissPlatformOrderId(purchaseList);
    }

    override fun onResupplySuccess(t: JSONObject?, resupplyInfo: ResupplyInfo?) {
        // Only the purchase data reaches the helper; the JSON result is not used, and a null
        // resupplyInfo passes null on.
        val purchaseData = resupplyInfo?.purchaseData
       (helper as DefaultPurchaseBusiDeliverHelper).onResupplySuccess(purchaseData)
    }

    override fun onResupplyFailure(error: String, resupplyInfo: ResupplyInfo?) {

    }
}

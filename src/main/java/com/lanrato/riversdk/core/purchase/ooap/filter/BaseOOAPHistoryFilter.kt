/*
 * Narrows the store's purchase history to one business's purchases and resupplies those still
 * owed. onFoundPurchases runs filter through helper.instanceOf and reports notFound or onFound.
 * Then, for each purchase that helper.needDeliver accepts, it mocks an order from the caller's
 * PurchaseInfo. It hands that order to OOAPManager.resupply with an OOAPManagerCreateCallback
 * built on this filter. Subclasses must implement the two resupply answers; the other hooks only
 * log by default.
 */
package com.lanrato.riversdk.core.purchase.ooap.filter

import com.lanrato.riversdk.common.log.LogHelper
import com.lanrato.riversdk.core.RiverSDKApplicationProxy
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData
import com.lanrato.riversdk.core.purchase.ooap.OOAPManager
import com.lanrato.riversdk.core.purchase.ooap.OOAPManagerCreateCallback
import com.lanrato.riversdk.core.purchase.ooap.helper.BaseOOAPBusinessDeliverHelper
import com.lanrato.riversdk.core.purchase.ooap.ResupplyInfo
import org.json.JSONObject

/**
 * One business's part of the purchase history: [helper] tells which purchases are its own and
 * mocks their SDK orders, which are resupplied through [OOAPManager].
 */
abstract class BaseOOAPHistoryFilter(protected val helper: BaseOOAPBusinessDeliverHelper) {

    /**
     * Each subclass logs under its own simple class name.
     */
    private val tag = javaClass.simpleName

    fun filter(storePurchaseDataList: List<StorePurchaseData>?): List<StorePurchaseData>? {
        val context = RiverSDKApplicationProxy.getContext()
        // A null list gives null. The context may be null if the application proxy was never set
        // up, and it is passed to the helper as it is.
        return storePurchaseDataList?.filter { helper.instanceOf(context, it) }
    }

    fun onFoundPurchases(purchaseList: List<StorePurchaseData>, purchaseInfo: PurchaseInfo) {
        // A null result from filter counts as empty, so a null list ends in notFound.
        val ownPurchases = filter(purchaseList).orEmpty().toMutableList()
        if (ownPurchases.isEmpty()) {
            notFound()
            return
        }
        onFound(ownPurchases)
        val context = RiverSDKApplicationProxy.getContext()
        // Each owed purchase gets its own request, and the loop does not wait for answers. Those
        // answers arrive later on network threads.
        for (purchaseData in ownPurchases) {
            if (helper.needDeliver(context, purchaseData)) {
                val resupplyInfo = ResupplyInfo(purchaseData, helper.mockOrder(purchaseInfo, purchaseData))
                OOAPManager.resupply(resupplyInfo, OOAPManagerCreateCallback(this))
            }
        }
    }

    open fun notFound() {
        LogHelper.i(tag, "notFound")
    }

    open fun onFound(purchaseList: MutableList<out StorePurchaseData>) {
        LogHelper.i(tag, "onFound size:${purchaseList.size}")
    }

    open fun onError(code: Int, error: String) {
        LogHelper.i(tag, "onError code:$code error:$error")
    }

    abstract fun onResupplySuccess(t: JSONObject?, resupplyInfo: ResupplyInfo?)

    abstract fun onResupplyFailure(error: String, resupplyInfo: ResupplyInfo?)

    open fun onResupplyCancel() {
        LogHelper.i(tag, "onResupplyCancel")
    }
}

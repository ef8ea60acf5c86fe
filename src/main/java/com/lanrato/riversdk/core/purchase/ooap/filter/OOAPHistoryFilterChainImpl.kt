/*
 * Runs a fixed, ordered set of purchase-history filters, one each for pre-registration, Play
 * Points, gift cards and the default case. filter hands the whole input list to every filter and
 * merges what they return. The other methods broadcast events to every filter in the same order:
 * nothing found, purchases found, and query error.
 */
package com.lanrato.riversdk.core.purchase.ooap.filter

import com.lanrato.riversdk.core.purchase.model.PurchaseInfo
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData
import com.lanrato.riversdk.core.purchase.ooap.giftcard.GiftCardPurchaseFilter
import com.lanrato.riversdk.core.purchase.ooap.giftcard.GiftCardPurchaseHelper
import com.lanrato.riversdk.core.purchase.ooap.helper.DefaultPurchaseBusiDeliverHelper
import com.lanrato.riversdk.core.purchase.ooap.playpoints.PlayPointsPurchaseFilter
import com.lanrato.riversdk.core.purchase.ooap.playpoints.PlayPointsPurchaseHelper
import com.lanrato.riversdk.core.purchase.ooap.preregister.PreRegisterHelper
import com.lanrato.riversdk.core.purchase.ooap.preregister.PreRegisterPurchaseFilter

/**
 * <p> 实现处理业务的filter过滤器链
 *
 * </p>
 */
class OOAPHistoryFilterChainImpl:PurchaseHistoryFilterChain {

    /**
     * The order of this list is also the order in which every broadcast reaches the filters.
     */
    private var filters = ArrayList<BaseOOAPHistoryFilter>(4)
    // 初始化各种filter，这里需要注意顺序，最后一个是该类型商品默认的处理
    init {
        filters.add(PreRegisterPurchaseFilter(PreRegisterHelper()))
        filters.add(PlayPointsPurchaseFilter(PlayPointsPurchaseHelper()))
        filters.add(GiftCardPurchaseFilter(GiftCardPurchaseHelper()))
        filters.add(DefaultPurchaseFilter(DefaultPurchaseBusiDeliverHelper()))
    }

    override fun filter(storePurchaseDataList: List<StorePurchaseData>?): List<StorePurchaseData>? {
        // A null or empty input is returned as is, so no filter runs.
        if (storePurchaseDataList == null || storePurchaseDataList.isEmpty()) {
            return storePurchaseDataList
        }


        // 合并各个filter返回的结果
        val excludePurchases = ArrayList<StorePurchaseData>()
        for (filter in filters) {
            // Each filter sees the full original list, not the output of the filter before it.
            val purchaseList = filter.filter(storePurchaseDataList)
            if (purchaseList == null) {
                continue
            }
            // toSet removes duplicates only within one filter's result. For example, results
            // [a,a], [a], null and [b] merge to [a,a,b].
            val resultSet = purchaseList.toSet()
            excludePurchases.addAll(resultSet)
        }
        return excludePurchases
    }

    /**
     * Returns the internal list itself, so callers can see changes made through it.
     */
    fun getFilters(): List<BaseOOAPHistoryFilter> = filters

    fun notFoundPurchases() {
        for (filter in filters) {
            filter.notFound()
        }
    }

    fun onFoundPurchases(purchaseList: List<StorePurchaseData>, purchaseInfo: PurchaseInfo) {
        for (filter in filters) {
            filter.onFoundPurchases(purchaseList, purchaseInfo)
        }
    }

    fun onQueryError(code: Int, error: String) {
        for (filter in filters) {
            filter.onError(code, error)
        }
    }
}

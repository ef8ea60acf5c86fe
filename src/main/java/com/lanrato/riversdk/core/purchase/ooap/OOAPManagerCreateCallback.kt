/*
 * Passes resupply outcomes on to one history filter. On success, it first removes the ResupplyInfo
 * from the shared OOAPManager.ooapResupplyInfoList and then notifies the filter; failure and
 * cancel are forwarded unchanged.
 */
package com.lanrato.riversdk.core.purchase.ooap

import com.lanrato.riversdk.core.purchase.ooap.filter.BaseOOAPHistoryFilter
import org.json.JSONObject

internal class OOAPManagerCreateCallback(private val filter: BaseOOAPHistoryFilter) :
    ResupplyCallback<JSONObject?> {
    override fun onResupplySuccess(t: JSONObject?, resupplyInfo: ResupplyInfo?) {
        OOAPManager.ooapResupplyInfoList.remove(resupplyInfo)
        filter.onResupplySuccess(t, resupplyInfo)
    }

    override fun onResupplyFailure(error: String, resupplyInfo: ResupplyInfo?) {
        filter.onResupplyFailure(error, resupplyInfo)
    }

    override fun onResupplyCancel() {
        filter.onResupplyCancel()
    }
}

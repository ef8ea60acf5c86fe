package com.lanrato.riversdk.core.purchase.ooap

import com.lanrato.riversdk.core.RiverSDKApplicationProxy
import com.lanrato.riversdk.core.net.utils.RiverSuiteHelperInterceptor
import com.lanrato.riversdk.core.purchase.OrderConverter
import com.lanrato.riversdk.core.purchase.SyncPurchaseRequestUtils
import com.lanrato.riversdk.core.purchase.dao.PurchaseDao
import java.io.IOException
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject

/**
 * Resupplies out-of-app purchases: each is delivered to the payment server as an order that the
 * SDK mocked for it.
 */
object OOAPManager {

    /**
     * The resupplies still waiting for the payment server's answer.
     */
    val ooapResupplyInfoList: MutableList<ResupplyInfo> = CopyOnWriteArrayList()

    /**
     * The store's request utils, handed in by the game's store module when it sets the SDK up.
     */
    @Volatile
    var requestUtils: SyncPurchaseRequestUtils? = null

    private val client = OkHttpClient.Builder()
        .addNetworkInterceptor(RiverSuiteHelperInterceptor())
        .build()

    /**
     * Sends the purchase's deliver request; the answer reaches [callback] on a network thread.
     */
    fun resupply(resupplyInfo: ResupplyInfo, callback: ResupplyCallback<JSONObject?>) {
        val utils = requestUtils
        if (utils == null) {
            callback.onResupplyFailure("no request utils for the store", resupplyInfo)
            return
        }
        ooapResupplyInfoList.add(resupplyInfo)
        val purchaseInfo = OrderConverter.toPurchaseInfo(resupplyInfo.orderInfo)
        val form = FormBody.Builder()
        utils.getDeliverParams(purchaseInfo, resupplyInfo.purchaseData, null).forEach { (key, value) -> form.add(key, value) }
        val request = Request.Builder()
            .url(utils.getDeliverURL(resupplyInfo.purchaseData.platform))
            .post(form.build())
            .build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                callback.onResupplyFailure(e.message ?: e.toString(), resupplyInfo)
            }

            override fun onResponse(call: Call, response: Response) {
                val answer = try {
                    response.use { JSONObject(it.body()!!.string()) }
                } catch (e: Exception) {
                    callback.onResupplyFailure(e.message ?: e.toString(), resupplyInfo)
                    return
                }
                // A delivered pre-register reward is not sent again on this device.
                if (purchaseInfo?.reward == "1" && answer.optInt("result") == 1) {
                    PurchaseDao().setPreRegisterRewarded(RiverSDKApplicationProxy.getContext())
                }
                callback.onResupplySuccess(answer, resupplyInfo)
            }
        })
    }
}

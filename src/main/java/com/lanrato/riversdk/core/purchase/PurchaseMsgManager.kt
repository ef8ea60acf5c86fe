/*
 * Shows Google Play's transactional in-app messages on an activity, keeping one billing client
 * across calls. showPurchaseMsgs builds the client on first use. If the client is ready, it asks
 * for the messages at once. Otherwise it starts a connection and asks only after setup reports OK.
 * showInAppMessages sends the request and logs the answer. Purchase updates and disconnects are
 * only logged, never acted on.
 */
package com.lanrato.riversdk.core.purchase

import android.app.Activity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.InAppMessageParams
import com.lanrato.riversdk.common.log.LogHelper

/**
 * The SDK's Google Play billing manager.
 */
class PurchaseMsgManager private constructor() {

    private var billingClient: BillingClient? = null

    /**
     * Asks the billing client to show Google Play's in-app messages on [activity], connecting it
     * first where needed, and logs the answer.
     */
    fun showPurchaseMsgs(activity: Activity) {
        // The client is built once and kept in billingClient. It uses the application context, and
        // its listener captures nothing from the activity.
        val client = billingClient ?: BillingClient.newBuilder(activity.applicationContext)
            .setListener { result, purchases -> LogHelper.i(TAG, "onPurchasesUpdated responseCode:${result.responseCode} purchases:$purchases") }
            .enablePendingPurchases()
            .build()
            .also { billingClient = it }
        if (client.isReady) {
            showInAppMessages(client, activity)
            return
        }
        // On a non-OK setup nothing is shown. isReady stays false, so the next call starts the
        // connection again.
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                LogHelper.i(TAG, "onBillingSetupFinished responseCode:${billingResult.responseCode}")
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    showInAppMessages(client, activity)
                }
            }

            override fun onBillingServiceDisconnected() {
                LogHelper.i(TAG, "onBillingServiceDisconnected")
            }
        })
    }

    private fun showInAppMessages(client: BillingClient, activity: Activity) {
        val params = InAppMessageParams.newBuilder()
            .addInAppMessageCategoryToShow(InAppMessageParams.InAppMessageCategoryId.TRANSACTIONAL)
            .build()
        client.showInAppMessages(activity, params) { result ->
            LogHelper.i(TAG, "showInAppMessages responseCode:${result.responseCode} purchaseToken:${result.purchaseToken}")
        }
    }

    companion object {
        private const val TAG = "PurchaseMsgManager"
        private val instance = PurchaseMsgManager()

        @JvmStatic
        fun getInstance(): PurchaseMsgManager = instance
    }
}

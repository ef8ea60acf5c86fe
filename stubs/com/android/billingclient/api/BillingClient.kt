// Stand-in for Google Play Billing Library's BillingClient, which is not served here: only the
// members that the SDK calls. It has no Play Store behind it: it connects at once and answers
// every in-app message request as an unpaid store would, with nothing that needed showing.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context

class BillingClient private constructor() {

    object BillingResponseCode {
        const val OK = 0
    }

    class Builder internal constructor() {
        private var listener: PurchasesUpdatedListener? = null

        fun setListener(listener: PurchasesUpdatedListener): Builder = apply { this.listener = listener }

        fun enablePendingPurchases(): Builder = this

        fun build(): BillingClient {
            checkNotNull(listener) { "Please provide a valid listener for purchases updates." }
            return BillingClient()
        }
    }

    var isReady: Boolean = false
        private set

    fun startConnection(listener: BillingClientStateListener) {
        isReady = true
        listener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK))
    }

    fun showInAppMessages(activity: Activity, params: InAppMessageParams, listener: InAppMessageResponseListener): BillingResult {
        listener.onInAppMessageResponse(InAppMessageResult(InAppMessageResult.InAppMessageResponseCode.NO_ACTION_NEEDED, null))
        return BillingResult(BillingResponseCode.OK)
    }

    companion object {
        @JvmStatic
        fun newBuilder(context: Context): Builder = Builder()
    }
}

// Stand-ins for Google Play Billing Library's listener and result types, which are not served
// here: only the members that the SDK calls.
package com.android.billingclient.api

class BillingResult(val responseCode: Int)

class InAppMessageResult(val responseCode: Int, val purchaseToken: String?) {
    object InAppMessageResponseCode {
        const val NO_ACTION_NEEDED = 0
    }
}

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Any>?)
}

fun interface InAppMessageResponseListener {
    fun onInAppMessageResponse(inAppMessageResult: InAppMessageResult)
}

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)

    fun onBillingServiceDisconnected()
}

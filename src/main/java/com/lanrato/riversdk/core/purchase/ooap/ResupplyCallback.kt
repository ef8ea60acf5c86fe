package com.lanrato.riversdk.core.purchase.ooap

/**
 * The payment server's answer to a resupply.
 */
interface ResupplyCallback<T> {
    fun onResupplySuccess(t: T, resupplyInfo: ResupplyInfo?)

    fun onResupplyFailure(error: String, resupplyInfo: ResupplyInfo?)

    fun onResupplyCancel()
}

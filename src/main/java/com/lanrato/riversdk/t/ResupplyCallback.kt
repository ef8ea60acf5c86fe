package com.lanrato.riversdk.t

import com.lanrato.riversdk.v.ResupplyInfo

/**
 * The payment server's answer to a resupply.
 */
interface ResupplyCallback<T> {
    fun onResupplySuccess(t: T, resupplyInfo: ResupplyInfo?)

    fun onResupplyFailure(error: String, resupplyInfo: ResupplyInfo?)

    fun onResupplyCancel()
}

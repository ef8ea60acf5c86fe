package com.lanrato.riversdk.core.purchase.callback.processer.msg

import com.lanrato.riversdk.core.purchase.view.PurchaseErrorTipDialog

/**
 * Rewrites a store's purchase error message, params["msg"], into the SDK's tip.
 */
interface MsgProcesser {
    fun onProcess(dialogParams: PurchaseErrorTipDialog.DialogParams, statusCode: Int, params: MutableMap<String, String>)
}

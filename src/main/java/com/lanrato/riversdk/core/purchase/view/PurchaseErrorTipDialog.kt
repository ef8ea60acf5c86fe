package com.lanrato.riversdk.core.purchase.view

object PurchaseErrorTipDialog {
    /**
     * What the purchase error tip shows.
     */
    class DialogParams {
        var message: String? = null
    }
}

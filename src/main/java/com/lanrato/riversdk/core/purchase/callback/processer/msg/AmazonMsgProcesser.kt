/*
 * Rewrites a store purchase-failure message in params["msg"] into a localized one.
 * PurchaseMsgUtil.parseMsg splits the message into an SDK name, a numeric error code and the
 * original text. The code is looked up in a table of resource key names filled in the constructor.
 * When a key is found, params["msg"] becomes "[name][code]" followed by the localized text, or by
 * the original text if no localized string exists.
 */
package com.lanrato.riversdk.core.purchase.callback.processer.msg

import android.content.Context
import android.text.TextUtils
import android.util.SparseArray
import com.lanrato.riversdk.common.utils.ResourceUtils
import com.lanrato.riversdk.common.utils.CommonUtils
import com.lanrato.riversdk.core.purchase.view.PurchaseErrorTipDialog
import com.lanrato.riversdk.core.util.PurchaseMsgUtil

class AmazonMsgProcesser(context: Context?) : MsgProcesser {
    private val context: Context?
    val mPurchaseErrorTipsArray: SparseArray<String> = SparseArray(4)

    init {
        // Only the application context is kept; a null context stays null and is passed to
        // ResourceUtils.getString unchanged.
        this.context = if (context == null) null else context.getApplicationContext()
        // All four codes share one resource key, so they all show the same localized tip.
        mPurchaseErrorTipsArray.put(PURCHASE_FAILED, "r1_gp_purchase_error")
        mPurchaseErrorTipsArray.put(PURCHASE_FAILED_ALREADY_PURCHASED, "r1_gp_purchase_error")
        mPurchaseErrorTipsArray.put(PURCHASE_FAILED_INVALID_SKU, "r1_gp_purchase_error")
        mPurchaseErrorTipsArray.put(PURCHASE_FAILED_NOT_SUPPORTED, "r1_gp_purchase_error")
    }

    // 错误信息的第一列为Sdk中定义的常量;例如Amazon的信息：SDK[PurchaseResponse][RequestId:22][ItemData:Request:2], RequestIsPreparingToBeProcessed
    // 第二列为其自己的常量;例如Amazon的常量是从100开始;  amazon中定义的sku重复购买为100031, sku为无效为100032;不是amazon的的商品也购买时为100033
    // 三列即为描述外层返回的msg信息，例如Amazon的信息:This item has already been purchased.
    override fun onProcess(
        dialogParams: PurchaseErrorTipDialog.DialogParams, statusCode: Int,
        params: MutableMap<String, String>
    ): Unit {
        val msg: String? = params.get("msg")
        val msgList: List<String>? = PurchaseMsgUtil.parseMsg(msg)
        // If the message cannot be split, the raw text goes straight to the dialog and params is
        // left unchanged.
        if (msgList == null) {
            dialogParams.message = msg
            return
        }
        // A non-null result must hold at least three entries, because indexes 0 to 2 are read
        // directly.
        val sdkName: String = msgList.get(0)
        val sdkErrorCodeStr: String = msgList.get(1)
        val originMsg: String = msgList.get(2)
        var sdkErrorCode: Int
        try {
            sdkErrorCode = Integer.parseInt(sdkErrorCodeStr)
        } catch (e: Exception) {
            e.printStackTrace()
            // -127 marks a code that is not numeric; the check below then returns without
            // rewriting the message.
            sdkErrorCode = -127
        }
        if (sdkErrorCode == -127) return

        // Codes with no tip key in mPurchaseErrorTipsArray also leave params["msg"] unchanged.
        val nameKey: String? = mPurchaseErrorTipsArray.get(sdkErrorCode)
        if (CommonUtils.isEmpty(nameKey)) return
        val localizeErrorMsg: String? = ResourceUtils.getString(context, nameKey)
        // 如果获取不到本地化的内容，显示接入游戏方的内容
        val showMsg: String? = if (!TextUtils.isEmpty(localizeErrorMsg)) localizeErrorMsg else originMsg
        // For example, sdkName "S", code 100031 and localized text "T" give "[S][100031]T".
        params.put("msg", "[" + sdkName + "][" + sdkErrorCode + "]" + showMsg)
    }

    companion object {
        const val PURCHASE_FAILED: Int = 10003
        const val PURCHASE_FAILED_ALREADY_PURCHASED: Int = 100031
        const val PURCHASE_FAILED_INVALID_SKU: Int = 100032
        const val PURCHASE_FAILED_NOT_SUPPORTED: Int = 100033
    }
}

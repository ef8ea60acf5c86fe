/*
 * Rewrites a store purchase-failure message in params["msg"] into a localized one, using a table
 * from error code to resource key name. The message is split by PurchaseMsgUtil.parseMsg into SDK
 * name, code and original text. A known code replaces params["msg"] with "[name][code]" plus the
 * localized text, falling back to the original text.
 */
package com.lanrato.riversdk.core.purchase.callback.processer.msg

import android.content.Context
import android.text.TextUtils
import android.util.SparseArray
import com.lanrato.riversdk.common.utils.ResourceUtils
import com.lanrato.riversdk.common.utils.CommonUtils
import com.lanrato.riversdk.core.purchase.view.PurchaseErrorTipDialog
import com.lanrato.riversdk.core.util.PurchaseMsgUtil

class SamsungMsgProcesser(context: Context?) : MsgProcesser {
    private var context: Context?
    var ssPurchaseErrorTipsArray: SparseArray<String> = SparseArray(4)

    init {
        // Keeps only the application context; a null context is passed on to
        // ResourceUtils.getString as null.
        this.context = if (context == null) null else context.getApplicationContext()
        // Cancellation gets its own tip key, while the three negative I/O and timeout codes share
        // the generic purchase error key.
        ssPurchaseErrorTipsArray.put(IAP_PAYMENT_IS_CANCELED, "r1_gp_user_canceled")
        ssPurchaseErrorTipsArray.put(IAP_ERROR_IOEXCEPTION_ERROR, "r1_gp_purchase_error")
        ssPurchaseErrorTipsArray.put(IAP_ERROR_SOCKET_TIMEOUT, "r1_gp_purchase_error")
        ssPurchaseErrorTipsArray.put(IAP_ERROR_CONNECT_TIMEOUT, "r1_gp_purchase_error")
    }

    // 错误信息的第一列为Sdk中定义的常量;例如Amazon的信息：SDK[PurchaseResponse][RequestId:22][ItemData:Request:2], RequestIsPreparingToBeProcessed
    // 第二列为其自己的常量;例如Amazon的常量是从100开始
    // 三列即为描述外层返回的msg信息，例如Amazon的信息:This item has already been purchased.
    override fun onProcess(
        dialogParams: PurchaseErrorTipDialog.DialogParams, statusCode: Int,
        params: MutableMap<String, String>
    ): Unit {
        val msg: String? = params.get("msg")
        val msgList: List<String>? = PurchaseMsgUtil.parseMsg(msg)
        // An unsplittable message is shown raw in the dialog and params stays as it was.
        if (msgList == null) {
            dialogParams.message = msg
            return
        }
        // A non-null list must have at least three entries, because indexes 0 to 2 are read
        // directly.
        val sdkName: String = msgList.get(0)
        val sdkErrorCodeStr: String = msgList.get(1)
        val originMsg: String = msgList.get(2)
        var sdkErrorCode: Int
        try {
            sdkErrorCode = Integer.parseInt(sdkErrorCodeStr)
        } catch (e: Exception) {
            e.printStackTrace()
            // 227 marks a code that is not numeric, so the check below skips any rewrite.
            sdkErrorCode = 227
        }
        if (sdkErrorCode == 227) return

        val nameKey: String? = ssPurchaseErrorTipsArray.get(sdkErrorCode)
        // A code without a table entry, such as -1012, leaves params["msg"] unchanged.
        if (CommonUtils.isEmpty(nameKey)) return

        val localizeErrorMsg: String? = ResourceUtils.getString(context, nameKey)
        // 如果获取不到本地化的内容，显示接入游戏方的内容
        val showMsg: String? = if (!TextUtils.isEmpty(localizeErrorMsg)) localizeErrorMsg else originMsg
        // For example, sdkName "S", code -1010 and no localized text with original text "O" give
        // "[S][-1010]O".
        params.put("msg", "[" + sdkName + "][" + sdkErrorCode + "]" + showMsg)
    }

    companion object {
        const val IAP_PAYMENT_IS_CANCELED: Int = 1 //IapHelper.IAP_PAYMENT_IS_CANCELED

        const val IAP_ERROR_IOEXCEPTION_ERROR: Int = -1009 //IapHelper.IAP_ERROR_IOEXCEPTION_ERROR
        const val IAP_ERROR_SOCKET_TIMEOUT: Int = -1010 //IapHelper.IAP_ERROR_SOCKET_TIMEOUT
        const val IAP_ERROR_CONNECT_TIMEOUT: Int = -1011 //IapHelper.IAP_ERROR_CONNECT_TIMEOUT
    }
}

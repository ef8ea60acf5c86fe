/*
 * Checks that store-specific message processors rewrite the "msg" entry of a params map. A
 * recognised "[STORE][code]" error keeps its prefix but gets an SDK resource string as its text,
 * while unknown, non-numeric or unbracketed messages keep their own text.
 */
package com.lanrato.riversdk.core.purchase.callback.processer.msg

import com.lanrato.riversdk.common.utils.ResourceUtils
import com.lanrato.riversdk.core.purchase.view.PurchaseErrorTipDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MsgProcesserTest {

    private val context = RuntimeEnvironment.getApplication()
    /**
     * Expected texts come from the app's resources, so these assertions follow whatever those
     * strings hold.
     */
    private val purchaseError = ResourceUtils.getString(context, "r1_gp_purchase_error")
    private val userCanceled = ResourceUtils.getString(context, "r1_gp_user_canceled")

    /**
     * The map must be mutable because onProcess writes its result back under "msg", which is read
     * again here.
     */
    private fun process(processer: MsgProcesser, msg: String, dialogParams: PurchaseErrorTipDialog.DialogParams = PurchaseErrorTipDialog.DialogParams()): String {
        val params = mutableMapOf("msg" to msg)
        processer.onProcess(dialogParams, 0, params)
        return params.getValue("msg")
    }

    @Test
    fun amazonCodeGetsTheSdkTip() {
        // An empty resource would let the assertion below pass even if the processor only dropped
        // the text.
        assertTrue(purchaseError.isNotEmpty())
        val amazon = AmazonMsgProcesser(context)

        assertEquals("[AMAZON][100031]$purchaseError", process(amazon, "[AMAZON][100031]This item has already been purchased."))
    }

    @Test
    fun amazonUnknownUnparsableOrUnbracketedMessagesStay() {
        val amazon = AmazonMsgProcesser(context)
        val dialogParams = PurchaseErrorTipDialog.DialogParams()

        assertEquals("[AMAZON][100099]Unknown.", process(amazon, "[AMAZON][100099]Unknown.", dialogParams))
        assertEquals("[AMAZON][abc]Bad code.", process(amazon, "[AMAZON][abc]Bad code.", dialogParams))
        // Bracketed messages leave the dialog message unset.
        assertNull(dialogParams.message)
        assertEquals("no brackets", process(amazon, "no brackets", dialogParams))
        // Only the unbracketed message is copied into the dialog message as well.
        assertEquals("no brackets", dialogParams.message)
    }

    @Test
    fun samsungCodesGetTheirTipsAndOthersStay() {
        val samsung = SamsungMsgProcesser(context)

        // Samsung code 1 maps to the user-canceled tip, -1010 maps to the purchase error tip, and
        // -1002 is left as it is.
        assertEquals("[SAMSUNG][1]$userCanceled", process(samsung, "[SAMSUNG][1]Payment canceled"))
        assertEquals("[SAMSUNG][-1010]$purchaseError", process(samsung, "[SAMSUNG][-1010]Socket timeout"))
        assertEquals("[SAMSUNG][-1002]Other error", process(samsung, "[SAMSUNG][-1002]Other error"))
    }
}

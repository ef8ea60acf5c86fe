/*
 * Checks the Samsung submit and deliver parameters and URLs built from SDK config, without making
 * any request. Each sign is lowercase hex MD5 over the SECRETKEY followed by chosen fields,
 * recomputed here with the timeStamp the utils put in. Extra bundle entries override submit
 * parameters after signing, even the sign itself. Deliver parameters are signed after the bundle
 * is applied, so a forged sign there is replaced.
 */
package com.lanrato.riversdk.global.purchase.manager.sync

import android.os.Bundle
import com.lanrato.riversdk.component.core.model.PlatformInfo
import com.lanrato.riversdk.core.model.SDKConfig
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData
import java.security.MessageDigest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SamsungSyncPurchaseRequestUtilsTest {

    private val utils = SamsungSyncPurchaseRequestUtils()
    private val purchaseInfo = PurchaseInfo(
        userId = "u1", loginAccount = "acc", serverId = "s1", roleId = "r1", roleName = "Hero",
        roleLevel = "10", productId = "gem_pack", cpProductId = "cp_gem", cpOrderId = "cp-42", reward = "0"
    )

    /**
     * Renders each digest byte as two lowercase hex digits, giving 32 characters.
     */
    private fun md5(text: String) =
        MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

    @Before
    fun setUp() {
        // The base URL ends in "/", so the request paths are appended straight after it, as in
        // "samsung/submit".
        SDKConfig.getInstance().setUp(
            PlatformInfo.Platform.SAMSUNG, mapOf(
                "GAMECODE" to "game", "SECRETKEY" to "key", "PRODUCTID" to "1001",
                "ONESTORE_APPID" to "app", "PAY_SERVER_URL" to "http://127.0.0.1:9/pay/"
            )
        )
    }

    @Test
    fun submitParamsAreSignedAndExtOverridesThem() {
        val details = PurchaseProductDetails(PlatformInfo.Platform.SAMSUNG, "gem_pack", "USD", "990000")
        val ext = Bundle().apply { putString("remark", "from ext") }

        val params = utils.getSubmitParams(purchaseInfo, details, ext)

        val timeStamp = params.getValue("timeStamp")
        // Submit sign order: key, PRODUCTID "1001", serverId, loginAccount, productId, cpOrderId,
        // the details' "990000", currency "USD", then timeStamp.
        assertEquals(md5("key1001s1accgem_packcp-42990000USD$timeStamp"), params["sign"])
        assertEquals("from ext", params["remark"])
        assertEquals("1001", params["gameId"])
        assertEquals("gem_pack", params["productId"])
        assertEquals("app", params["appId"])
        assertEquals("game", params["gameCode"])
        // No channelSource entry is added for this setup.
        assertFalse(params.containsKey("channelSource"))
        // A "sign" entry in the bundle replaces the computed submit sign outright.
        assertEquals("forged", utils.getSubmitParams(purchaseInfo, details, Bundle().apply { putString("sign", "forged") })["sign"])
        assertEquals("http://127.0.0.1:9/pay/samsung/submit", utils.getSubmitURL(PlatformInfo.Platform.SAMSUNG))
    }

    @Test
    fun deliverParamsAreSignedAfterExt() {
        val purchase = StorePurchaseData(
            PlatformInfo.Platform.SAMSUNG, "gem_pack", "order-1", "{raw}", "store-sig", "token-1", "sdk-order-1"
        )
        val ext = Bundle().apply { putString("sign", "forged"); putString("extra", "1") }

        val params = utils.getDeliverParams(purchaseInfo, purchase, ext)

        val timeStamp = params.getValue("timeStamp")
        // Deliver sign order: key, raw purchase data, store signature, the SDK order id
        // "sdk-order-1" (not "order-1"), timeStamp and token. This is the same field order
        // PaymentServerStub checks.
        assertEquals(md5("key{raw}store-sigsdk-order-1${timeStamp}token-1"), params["sign"])
        assertEquals("1", params["extra"])
        // The purchase info's reward "0" is sent as isReward, and the purchase token is sent as
        // purchaseId.
        assertEquals("0", params["isReward"])
        assertEquals("cp_gem", params["cpProductId"])
        assertEquals("token-1", params["purchaseId"])
        // With no purchase info, no userId entry is written.
        assertFalse(utils.getDeliverParams(null, purchase, null).containsKey("userId"))
        assertEquals("http://127.0.0.1:9/pay/samsung/callback", utils.getDeliverURL(PlatformInfo.Platform.SAMSUNG))
    }
}

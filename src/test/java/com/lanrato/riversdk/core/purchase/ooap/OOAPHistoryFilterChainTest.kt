/*
 * Drives the history filter chain, which picks the store purchases needing resupply and delivers
 * them to a local PaymentServerStub. setUp points the SDK at the stub, using the same secret the
 * stub checks signs with, and registers the pre-register product id. It also installs Samsung
 * request utils on OOAPManager and empties its shared resupply list, which would otherwise carry
 * entries between tests. Results arrive asynchronously, so they are read from RiverDataMonitor log
 * lines captured by ShadowLog.
 */
package com.lanrato.riversdk.core.purchase.ooap

import com.lanrato.riversdk.common.encrypt.EncryptUtils
import com.lanrato.riversdk.component.core.model.PlatformInfo.Platform.GOOGLEPLAY
import com.lanrato.riversdk.core.RiverSDKApplicationProxy
import com.lanrato.riversdk.core.model.SDKConfig
import com.lanrato.riversdk.core.model.UserModel
import com.lanrato.riversdk.core.monitor.RiverDataMonitor
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData
import com.lanrato.riversdk.core.purchase.ooap.filter.OOAPHistoryFilterChainImpl
import com.lanrato.riversdk.global.purchase.manager.sync.SamsungSyncPurchaseRequestUtils
import com.lanrato.riversdk.stubs.PaymentServerStub
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class OOAPHistoryFilterChainTest {

    /**
     * This secret must match SECRETKEY in setUp, or the stub answers every delivery with "sign
     * error".
     */
    private val server = PaymentServerStub("secret")

    /**
     * The first four entries are expected to pass the filter; the ordinary purchase with a real
     * order id is not.
     */
    private val preRegister = StorePurchaseData(GOOGLEPLAY, "pre_reg_reward", "GPA.1", "{pre}", "sig", "token-pre")
    private val playPoints = StorePurchaseData(GOOGLEPLAY, "37points_gold", "GPA.2", "{points}", "sig", "token-points")
    private val giftCard = StorePurchaseData(GOOGLEPLAY, "37promon_card", "GPA.3", "{gift}", "sig", "token-gift")
    /**
     * With no order id, the chain later assigns "GOOGLEPLAY_" plus the encrypted purchase data.
     */
    private val missingOrderId = StorePurchaseData(GOOGLEPLAY, "gem_pack", null, "{missing}", "sig", "token-missing")
    private val ordinary = StorePurchaseData(GOOGLEPLAY, "gem_pack", "GPA.5", "{ordinary}", "sig", "token-ordinary")
    private val history = listOf(preRegister, playPoints, giftCard, missingOrderId, ordinary)
    private val purchaseInfo = PurchaseInfo(userId = "u1", loginAccount = "acc", serverId = "s1", roleId = "r1")

    @Before
    fun setUp() {
        RiverSDKApplicationProxy.onCreate(RuntimeEnvironment.getApplication())
        SDKConfig.getInstance().setUp(GOOGLEPLAY, mapOf("SECRETKEY" to "secret", "PAY_SERVER_URL" to server.url, "PLAY_POINTS_TEST_STAGE" to "true"))
        SDKConfig.getInstance().getRuntimeSettings().putStringData("RiverSDK.PreRegisterId", "pre_reg_reward")
        OOAPManager.requestUtils = SamsungSyncPurchaseRequestUtils()
        OOAPManager.ooapResupplyInfoList.clear()
    }

    @After
    fun tearDown() {
        server.close()
    }

    private fun tracked() = ShadowLog.getLogsForTag(RiverDataMonitor.TAG).map { it.msg }

    /**
     * Polls every 20 ms until count matching lines exist or 10 s (10_000_000_000 ns) pass. On
     * timeout it still returns what it found, so the assertion shows the shortfall.
     */
    private fun awaitTracked(count: Int, prefix: String): List<String> {
        val deadline = System.nanoTime() + 10_000_000_000L
        while (tracked().count { it.startsWith(prefix) } < count && System.nanoTime() < deadline) {
            Thread.sleep(20)
        }
        return tracked().filter { it.startsWith(prefix) }
    }

    @Test
    fun foundPurchasesAreResuppliedOnceEach() {
        val chain = OOAPHistoryFilterChainImpl()
        // The filter keeps the history order and drops only the ordinary purchase.
        assertEquals(listOf(preRegister, playPoints, giftCard, missingOrderId), chain.filter(history))

        // Order ids are assigned on the same objects that were passed in, which is why the
        // assertions below read them from the test's fields.
        chain.onFoundPurchases(history, purchaseInfo)

        assertEquals("PLAT_PRE_REG_" + EncryptUtils.encrypt("{pre}"), preRegister.orderId)
        assertEquals("POINTS_" + EncryptUtils.encrypt("{points}"), playPoints.orderId)
        assertEquals("PROMO_" + EncryptUtils.encrypt("{gift}"), giftCard.orderId)
        assertEquals("GOOGLEPLAY_" + EncryptUtils.encrypt("{missing}"), missingOrderId.orderId)
        assertEquals("GPA.5", ordinary.orderId)
        // The second word of each log line is the event name; a set is used because the deliveries
        // finish in no fixed order.
        val succeeded = awaitTracked(3, "trackPurchaseEvent").map { it.split(" ")[1] }.toSet()
        assertEquals(setOf("pre_register_succ", "play_points_purchase_succ", "gift_card_purchase_succ"), succeeded)
        val deadline = System.nanoTime() + 10_000_000_000L
        // Waits for the list to drain, which shows that each successful delivery removes its
        // entry.
        while (OOAPManager.ooapResupplyInfoList.isNotEmpty() && System.nanoTime() < deadline) Thread.sleep(20)
        assertTrue(OOAPManager.ooapResupplyInfoList.isEmpty())

        // The server refuses repeats, and the pre-register reward is not sent again.
        chain.onFoundPurchases(history, purchaseInfo)
        // A second run does not enqueue the pre-register reward again.
        assertFalse(OOAPManager.ooapResupplyInfoList.any { it.purchaseData == preRegister })
        // The stub already holds token-points and token-gift, so both are refused; the names are
        // sorted because completion order varies.
        val repeats = awaitTracked(2, "trackPurchaseFailed")
        assertEquals(listOf("gift_card_purchase", "play_points_purchase"), repeats.map { it.split(" ")[1] }.sorted())
        // The server's refusal is reported with error code 20051 and its own msg text.
        assertTrue(repeats.all { it.contains("errorCode=20051") && it.contains("msg=order already delivered") })
    }

    @Test
    fun unreachableServerTracksFailure() {
        // With the server stopped the connection fails; this is reported as 20050 with a message
        // starting "[10001]".
        server.close()

        OOAPHistoryFilterChainImpl().onFoundPurchases(listOf(giftCard), purchaseInfo)

        val failed = awaitTracked(1, "trackPurchaseFailed").single()
        assertTrue(failed, failed.startsWith("trackPurchaseFailed gift_card_purchase") && failed.contains("errorCode=20050"))
        assertTrue(failed.contains("msg=[10001]"))
    }

    @Test
    fun notFoundAndQueryErrorReachEveryFilter() {
        val chain = OOAPHistoryFilterChainImpl()
        // Setting the flag to true first means the false read below proves that notFoundPurchases
        // reset it.
        UserModel.getInstance().setPreRegisterDataFound(true)

        chain.notFoundPurchases()
        chain.onQueryError(6, "service unavailable")

        assertFalse(UserModel.getInstance().isPreRegisterDataFound())
        // Each filter logs under its simple class name, so this checks that every filter in the
        // chain received the query error.
        for (filter in chain.getFilters()) {
            val tag = filter.javaClass.simpleName
            assertTrue(tag, ShadowLog.getLogsForTag(tag).any { it.msg == "onError code:6 error:service unavailable" })
        }
    }
}

package com.lanrato.riversdk.core.tca.actions.impl

import android.app.Activity
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.lanrato.riversdk.component.core.model.PlatformInfo
import com.lanrato.riversdk.core.model.SDKConfig
import com.lanrato.riversdk.core.tca.model.Trigger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ShowPurchaseMsgsActionTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).create().get()

    private fun remoteConfig(value: String) = FirebaseRemoteConfig(mapOf("showInAppMessages" to value))

    /**
     * Counts only the lines logged for in-app message answers, ignoring other PurchaseMsgManager
     * output.
     */
    private fun shownMessages() = ShadowLog.getLogsForTag("PurchaseMsgManager").count { it.msg.startsWith("showInAppMessages") }

    @Test
    fun listedEventShowsInAppMessagesOnGooglePlay() {
        SDKConfig.getInstance().setUp(PlatformInfo.Platform.GOOGLEPLAY, emptyMap())
        ShowPurchaseMsgsAction.initFromRemoteConfig(remoteConfig("""{"code":"1","events":"purchase_fail,level_up"}"""))

        // The trigger type is "custom" and its name is in the configured events.
        ShowPurchaseMsgsAction.process(activity, Trigger("custom", "level_up"))

        // Exactly one request is made, and its logged answer carries the stub's code 0 and null
        // token.
        assertEquals(listOf("showInAppMessages responseCode:0 purchaseToken:null"),
            ShadowLog.getLogsForTag("PurchaseMsgManager").map { it.msg }.filter { it.startsWith("showInAppMessages") })
    }

    @Test
    fun unlistedOrFailedEventsFinishingActivityAndOtherStoresAskNothing() {
        SDKConfig.getInstance().setUp(PlatformInfo.Platform.GOOGLEPLAY, emptyMap())
        ShowPurchaseMsgsAction.initFromRemoteConfig(remoteConfig("""{"code":"1","events":"purchase_fail,level_up"}"""))

        // Each following call breaks one condition: an unlisted event name, a failed trigger type,
        // a null type, a finishing activity and a non-Google Play store.
        ShowPurchaseMsgsAction.process(activity, Trigger("custom", "login"))
        ShowPurchaseMsgsAction.process(activity, Trigger("custom_sdk_failed", "level_up"))
        ShowPurchaseMsgsAction.process(activity, Trigger(null, "level_up"))
        val finishing = Robolectric.buildActivity(Activity::class.java).create().get().apply { finish() }
        ShowPurchaseMsgsAction.process(finishing, Trigger("custom", "level_up"))
        // The last call leaves a rule in place for the platform as well: SAMSUNG gets no in-app
        // messages.
        SDKConfig.getInstance().setUp(PlatformInfo.Platform.SAMSUNG, emptyMap())
        ShowPurchaseMsgsAction.process(activity, Trigger("custom", "level_up"))

        assertEquals(0, shownMessages())
    }

    @Test
    fun codeZeroSwitchesTheActionOffAndInvalidConfigLeavesIt() {
        SDKConfig.getInstance().setUp(PlatformInfo.Platform.GOOGLEPLAY, emptyMap())
        ShowPurchaseMsgsAction.initFromRemoteConfig(remoteConfig("""{"code":"1","events":"level_up"}"""))
        assertTrue(ShowPurchaseMsgsAction.isActivated())

        // Code "0" deactivates the action even though the event list still matches.
        ShowPurchaseMsgsAction.initFromRemoteConfig(remoteConfig("""{"code":"0","events":"level_up"}"""))
        assertFalse(ShowPurchaseMsgsAction.isActivated())
        // Unparsable config leaves the earlier off state in place, and the process call below then
        // shows nothing.
        ShowPurchaseMsgsAction.initFromRemoteConfig(remoteConfig("not json"))
        assertFalse(ShowPurchaseMsgsAction.isActivated())
        ShowPurchaseMsgsAction.process(activity, Trigger("custom", "level_up"))

        assertEquals(0, shownMessages())
    }
}

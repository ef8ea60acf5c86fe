/*
 * Trigger action that shows purchase messages through PurchaseMsgManager when a triggered event
 * name is in an allow-list. The list is filled from a string resource in init and, when the remote
 * config code is 1, from the config's events. The action is active only on Google Play with code
 * 1, which is off by default. process checks the activity, the list and the trigger, then defers
 * to showInAppMessages, which also checks activation and the event match.
 */
package com.lanrato.riversdk.core.tca.actions.impl

import android.app.Activity
import android.content.Context

import com.lanrato.riversdk.common.log.LogHelper
import com.lanrato.riversdk.common.utils.ResourceUtils
import com.lanrato.riversdk.common.utils.CommonUtils
import com.lanrato.riversdk.component.core.model.PlatformInfo
import com.lanrato.riversdk.core.model.SDKConfig
import com.lanrato.riversdk.core.purchase.PurchaseMsgManager
import com.lanrato.riversdk.core.tca.actions.BaseAction
import com.lanrato.riversdk.core.tca.model.Trigger
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

import org.json.JSONObject

object ShowPurchaseMsgsAction : BaseAction("showPurchaseMsg") {

    override fun getTag(): String {
        return TAG
    }

    private const val RC_SHOW_INAPP_MESSAGES = "showInAppMessages"
    private const val TAG = "ShowPurchaseMsgsAction"

    //默认关闭，通过RC配置打开
    private var code = 0

    /**
     * Entries are only ever added and never cleared, so repeated loads can leave duplicates.
     * Duplicates do not change the contains check.
     */
    private val SUPPORT_EVENTS = mutableListOf<String>()

    override fun init(context: Context?) {
        // Resource events are added whatever the code is, but they take effect only once remote
        // config sets code to 1.
        addEvents(ResourceUtils.getString(context, "SHOW_IN_APP_OFFER_EVENTS"))
    }

    fun initFromRemoteConfig(remoteConfig: FirebaseRemoteConfig?) {
        //默认关闭，通过RC配置打开
        val value = remoteConfig?.getString(RC_SHOW_INAPP_MESSAGES) ?: ""
        LogHelper.i(TAG, "initFromRemoteConfig value:$value")
        if (!CommonUtils.isEmpty(value)) {
            try {
                val json = JSONObject(value)
                val code = json.optString("code")
                val events = json.optString("events")
                // optString returns a numeric 1 as "1", so it gives 1. A non-numeric code such as
                // "on" throws inside the try, leaving code unchanged and adding no events.
                val codeInt = if (code.isEmpty()) 0 else code.toInt()
                // code is stored even when it is not 1, so a later config with code 0 turns the
                // action off, while earlier events stay in the list.
                this.code = codeInt

                if (codeInt == 1) {
                    addEvents(events)
                }
            } catch (e: Exception) {
            }
        }
    }

    private fun addEvents(events: String?) {
        if (CommonUtils.isNotEmpty(events)) {
            // Entries are not trimmed, so "a, b" stores "a" and " b", and an event named "b" will
            // not match.
            val eventList = events!!.split(",")
            if (eventList.isNotEmpty()) {
                SUPPORT_EVENTS.addAll(eventList)
            }
            LogHelper.i(TAG, "SUPPORT_SHOW_PURCHASE_MSGS_EVENTS size:" + SUPPORT_EVENTS.size + " events:" + SUPPORT_EVENTS.joinToString())
        }
    }

    override fun getStage(): Int {
        return 2
    }

    override fun parseParams(mode: Int, data: JSONObject?, any: Any?) {
    }

    override fun isActivated(): Boolean {
        return SDKConfig.getInstance().getPlatform() == PlatformInfo.Platform.GOOGLEPLAY && code == 1
    }

    override fun process(context: Context?, trigger: Trigger?) {
        // process does not check activation itself; showInAppMessages does.
        if (!isValidActivity(context) || SUPPORT_EVENTS.isEmpty() || trigger == null) {
            return
        }
        val eventType = trigger.eventType
        val eventName = trigger.eventName
        showInAppMessages(context, eventType, eventName)
    }

    fun showInAppMessages(context: Context?, eventType: String?, eventName: String) {
        if (!isValidActivity(context)) {
            return
        }
        if (SUPPORT_EVENTS.isEmpty()) {
            return
        }
        if (!isActivated()) {
            return
        }

        // The event must be non-empty and in the list. A null eventType or "custom_sdk_failed"
        // stops the message from being shown.
        if (CommonUtils.isNotEmpty(eventName) && SUPPORT_EVENTS.contains(eventName) && eventType != null && (eventType != "custom_sdk_failed")) {
            LogHelper.i(TAG, "match event eventName:$eventName eventType:$eventType")
            PurchaseMsgManager.getInstance().showPurchaseMsgs(context as Activity)
        }
    }

}

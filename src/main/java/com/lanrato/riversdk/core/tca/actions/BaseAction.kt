package com.lanrato.riversdk.core.tca.actions

import android.app.Activity
import android.content.Context
import com.lanrato.riversdk.core.tca.model.Trigger
import org.json.JSONObject

/**
 * The base of the SDK's trigger actions; [name] names the action.
 */
abstract class BaseAction(val name: String) {

    abstract fun getTag(): String

    abstract fun init(context: Context?)

    abstract fun getStage(): Int

    abstract fun parseParams(mode: Int, data: JSONObject?, any: Any?)

    abstract fun isActivated(): Boolean

    abstract fun process(context: Context?, trigger: Trigger?)

    /**
     * The context is an Activity that is neither finishing nor destroyed.
     */
    fun isValidActivity(context: Context?): Boolean {
        return context is Activity && !context.isFinishing && !context.isDestroyed
    }
}

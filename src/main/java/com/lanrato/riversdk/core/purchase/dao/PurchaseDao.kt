package com.lanrato.riversdk.core.purchase.dao

import android.content.Context
import android.content.SharedPreferences

/**
 * Purchase records kept in the app's own storage.
 */
class PurchaseDao {

    private fun preferences(context: Context?): SharedPreferences? {
        return context?.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    /**
     * Whether this device has already got its pre-register reward.
     */
    fun isPreRegisterRewarded(context: Context?): Boolean {
        return preferences(context)?.getBoolean(KEY_PRE_REGISTER_REWARDED, false) ?: false
    }

    fun setPreRegisterRewarded(context: Context?) {
        preferences(context)?.edit()?.putBoolean(KEY_PRE_REGISTER_REWARDED, true)?.apply()
    }

    companion object {
        private const val PREFS_NAME = "river_sdk_purchase"
        private const val KEY_PRE_REGISTER_REWARDED = "pre_register_rewarded"
    }
}

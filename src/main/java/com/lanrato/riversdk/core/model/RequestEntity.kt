package com.lanrato.riversdk.core.model

import android.os.Bundle

object RequestEntity {

    /**
     * The bundle's entries as request params, null values left out.
     */
    @JvmStatic
    fun obtain(bundle: Bundle): MutableMap<String, String> {
        val params = HashMap<String, String>()
        for (key in bundle.keySet()) {
            val value = bundle.get(key) ?: continue
            params[key] = value.toString()
        }
        return params
    }
}

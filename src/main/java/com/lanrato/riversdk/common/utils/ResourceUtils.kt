package com.lanrato.riversdk.common.utils

import android.content.Context

object ResourceUtils {

    /**
     * The string resource called [name] in the context's package; "" where there is none or no
     * context.
     */
    @JvmStatic
    fun getString(context: Context?, name: String?): String {
        if (context == null || name.isNullOrEmpty()) return ""
        val id = context.resources.getIdentifier(name, "string", context.packageName)
        return if (id == 0) "" else context.getString(id)
    }
}

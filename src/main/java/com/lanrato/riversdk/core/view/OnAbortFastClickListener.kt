/*
 * Throttles clicks: every click is reported to RiverDataMonitor first, then handled only if more
 * than interval ms passed since the last accepted click.
 */
package com.lanrato.riversdk.core.view

import android.view.View

import com.lanrato.riversdk.core.monitor.RiverDataMonitor

/**
 * Click listener that ignores clicks arriving within [interval] ms of the last accepted one.
 */
abstract class OnAbortFastClickListener(
    private val interval: Int,
    private val realListener: View.OnClickListener? = null
): View.OnClickListener {

    private var lastClickTime: Long = 0


    override fun onClick(v: View) {
        RiverDataMonitor.getInstance().trackViewClick(this@OnAbortFastClickListener, v)
        val currentTime = System.currentTimeMillis()
        // Rejected clicks leave lastClickTime unchanged, so a burst is timed from its first
        // accepted click.
        if (currentTime - lastClickTime > interval) {
            lastClickTime = currentTime
            // onClickProxy runs only when realListener is null.
            realListener?.onClick(v) ?: onClickProxy(v)
        } else {
            onClickTooFast(v)
        }
    }

    open fun onClickProxy(v: View) {}

    open fun onClickTooFast(v: View) {}
}

/*
 * Checks that a click guard with a 1000 ms interval forwards accepted clicks to the real listener,
 * or to onClickProxy when there is none. Clicks inside the interval go to onClickTooFast, and
 * every click, accepted or not, is tracked through RiverDataMonitor.
 */
package com.lanrato.riversdk.core.view

import android.view.View
import com.lanrato.riversdk.core.monitor.RiverDataMonitor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class OnAbortFastClickListenerTest {

    private val events = mutableListOf<String>()

    /**
     * The overrides record which path each click took, in order, next to the real listener's own
     * entries.
     */
    private fun guard(realListener: View.OnClickListener?) = object : OnAbortFastClickListener(1000, realListener) {
        override fun onClickProxy(v: View) {
            events.add("proxy")
        }

        override fun onClickTooFast(v: View) {
            events.add("too fast")
        }
    }

    private fun clicks() = ShadowLog.getLogsForTag(RiverDataMonitor.TAG).count { it.msg.startsWith("trackViewClick") }

    @Test
    fun clickWithinIntervalIsTooFastAndLaterOneReachesListener() {
        val view = View(RuntimeEnvironment.getApplication())
        val listener = guard { events.add("listener") }

        listener.onClick(view)
        listener.onClick(view)
        // Sleeping 1050 ms passes the 1000 ms window by 50 ms, so the third click is accepted
        // again.
        Thread.sleep(1050)
        listener.onClick(view)

        assertEquals(listOf("listener", "too fast", "listener"), events)
        // All three clicks are tracked, including the rejected second one.
        assertEquals(3, clicks())
    }

    @Test
    fun withoutRealListenerAcceptedClickGoesToProxy() {
        val view = View(RuntimeEnvironment.getApplication())
        guard(null).onClick(view)

        assertEquals(listOf("proxy"), events)
    }
}

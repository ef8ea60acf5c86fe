/*
 * Checks RiverEventBus delivery under Robolectric: matching by event type, one-shot subscribers,
 * unsubscribing, and the thread each ThreadMode runs on. The bus is shared, so tests remove their
 * subscribers at the end to keep them out of later tests. MAIN deliveries appear only after the
 * test idles the shadow main looper. BACKGROUND deliveries are awaited through the recorder's
 * latch.
 */
package com.lanrato.riversdk.core.eventbus

import android.os.Looper
import com.lanrato.riversdk.core.eventbus.model.EventMessage
import com.lanrato.riversdk.core.eventbus.model.ThreadMode
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RiverEventBusTest {

    /**
     * Records each payload and the thread it arrived on. onEach lets a test act from inside a
     * delivery, and the latch opens on the first event.
     */
    private class Recorder(
        override val eventType: Any,
        override val threadMode: ThreadMode,
        override val onlyRunOnce: Boolean = false,
        val onEach: () -> Unit = {}
    ) : ISubscriber<String> {
        override var active = true
        val received = CopyOnWriteArrayList<String>()
        val threads = CopyOnWriteArrayList<Thread>()
        val latch = CountDownLatch(1)

        override fun onReceive(params: String) {
            received.add(params)
            threads.add(Thread.currentThread())
            onEach()
            latch.countDown()
        }
    }

    @Test
    fun postingSubscriberGetsEachPostAndOneShotOnlyTheFirst() {
        val every = Recorder("login", ThreadMode.POSTING)
        val once = Recorder("login", ThreadMode.POSTING, onlyRunOnce = true)
        RiverEventBus.subscribe(every)
        RiverEventBus.subscribe(once)

        // The logout post has another event type, so neither recorder gets it.
        RiverEventBus.post(EventMessage("login", "first"))
        RiverEventBus.post(EventMessage("logout", "other type"))
        RiverEventBus.post(EventMessage("login", "second"))

        assertEquals(listOf("first", "second"), every.received)
        assertEquals(listOf("first"), once.received)
        RiverEventBus.unsubscribe(every)
        RiverEventBus.post(EventMessage("login", "third"))
        assertEquals(listOf("first", "second"), every.received)
    }

    @Test
    fun mainSubscriberPostedFromWorkerRunsOnMainLooper() {
        val main = Recorder("main", ThreadMode.MAIN)
        RiverEventBus.subscribe(main)

        // Joining the worker before checking shows that MAIN delivery is queued rather than run on
        // the posting thread.
        thread { RiverEventBus.post(EventMessage("main", "from worker")) }.join()
        assertTrue(main.received.isEmpty())
        // Robolectric's main looper runs queued work only when idled, which drains the delivery.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("from worker"), main.received)
        assertSame(Looper.getMainLooper().thread, main.threads[0])
        RiverEventBus.unsubscribeByEventType("main")
    }

    @Test
    fun backgroundSubscriberPostedFromMainRunsOffIt() {
        val background = Recorder("background", ThreadMode.BACKGROUND)
        RiverEventBus.subscribe(background)

        RiverEventBus.post(EventMessage("background", "from main"))

        // Waits up to five seconds for the worker; a timeout fails the test.
        assertTrue(background.latch.await(5, TimeUnit.SECONDS))
        assertEquals(listOf("from main"), background.received)
        assertNotSame(Looper.getMainLooper().thread, background.threads[0])
        RiverEventBus.unsubscribeByEventType("background")
    }

    @Test
    fun unsubscribeByEventTypeStopsDeliveryAlreadyQueued() {
        val posting = Recorder("level", ThreadMode.POSTING)
        val main = Recorder("level", ThreadMode.MAIN)
        RiverEventBus.subscribe(posting)
        RiverEventBus.subscribe(main)

        RiverEventBus.post(EventMessage("level", "queued"))
        // The MAIN delivery is already queued here. It must still be dropped, because removal
        // clears the subscriber's active flag.
        RiverEventBus.unsubscribeByEventType("level")
        RiverEventBus.post(EventMessage("level", "after"))
        shadowOf(Looper.getMainLooper()).idle()

        // The POSTING recorder got the first post at once, before removal; the second post reaches
        // nobody.
        assertEquals(listOf("queued"), posting.received)
        assertTrue(main.received.isEmpty())
    }

    @Test
    fun subscriberThatUnsubscribesAnotherDuringPostGetsTheEventOnce() {
        val first = Recorder("logout", ThreadMode.POSTING)
        val second = Recorder("logout", ThreadMode.POSTING)
        // second is removed only inside last's delivery, yet the assertions expect second to get
        // nothing and no recorder to get the event twice.
        val last = Recorder("logout", ThreadMode.POSTING, onEach = { RiverEventBus.unsubscribe(second) })
        listOf(first, second, last).forEach { RiverEventBus.subscribe(it) }

        RiverEventBus.post(EventMessage("logout", "bye"))

        assertEquals(listOf("bye"), last.received)
        assertEquals(listOf("bye"), first.received)
        assertTrue(second.received.isEmpty())
        RiverEventBus.unsubscribeByEventType("logout")
    }
}

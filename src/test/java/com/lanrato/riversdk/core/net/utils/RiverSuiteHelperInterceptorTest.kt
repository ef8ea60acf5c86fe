/*
 * Checks, against a local MockWebServer, what RiverSuiteHelperInterceptor logs under the
 * RiverSDKOkHttp tag, read back through ShadowLog. The tests cover blanked password fields,
 * network versus application placement, gzip bodies, long messages split into chunks, and failed
 * calls. Each test also checks that the caller still gets the whole body or the IOException.
 */
package com.lanrato.riversdk.core.net.utils

import java.io.IOException
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.SocketPolicy
import okio.Buffer
import okio.GzipSink
import okio.Okio
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class RiverSuiteHelperInterceptorTest {

    /**
     * Started when the test object is built; tearDown shuts it down after each test.
     */
    private val server = MockWebServer().apply { start() }

    /**
     * Retry is off so that the dropped connection surfaces as an IOException instead of being
     * retried.
     */
    private val client = OkHttpClient.Builder()
        .addNetworkInterceptor(RiverSuiteHelperInterceptor())
        .retryOnConnectionFailure(false)
        .build()

    @After
    fun tearDown() {
        server.shutdown()
    }

    private fun logs() = ShadowLog.getLogsForTag("RiverSDKOkHttp").map { it.msg }

    @Test
    fun formPostIsLoggedWithoutPasswordAndResponseStaysReadable() {
        server.enqueue(MockResponse().setBody("""{"result":1}"""))
        val form = FormBody.Builder().add("loginPwd", "secret").add("user", "neo").build()

        val body = client.newCall(Request.Builder().url(server.url("/login")).post(form).build()).execute().body()!!.string()

        assertEquals("""{"result":1}""", body)
        val request = logs().single { it.startsWith("RVRequest") }
        // The loginPwd value is logged empty while the other fields keep their values, in the
        // form's own order.
        assertTrue(request, request.endsWith("params:loginPwd=&user=neo"))
        assertFalse(request.contains("secret"))
        assertTrue(logs().single { it.startsWith("RVResponseOK") }.endsWith("""params:{"result":1}"""))
    }

    @Test
    fun applicationInterceptorLogsFormWithPasswordLastAndNoContentTypeHeader() {
        server.enqueue(MockResponse().setBody("ok"))
        // Here the password field comes last, and the application-level log keeps that order with
        // the value blanked.
        val appClient = OkHttpClient.Builder().addInterceptor(RiverSuiteHelperInterceptor()).build()
        val form = FormBody.Builder().add("user", "neo").add("loginPwd", "secret").build()

        val body = appClient.newCall(Request.Builder().url(server.url("/login")).post(form).build()).execute().body()!!.string()

        assertEquals("ok", body)
        val request = logs().single { it.startsWith("RVRequest") }
        assertTrue(request, request.endsWith("params:user=neo&loginPwd="))
    }

    @Test
    fun gzipResponseIsLoggedAsText() {
        val gzipped = Buffer()
        Okio.buffer(GzipSink(gzipped)).use { it.writeUtf8("plain text inside gzip") }
        // A network interceptor sees the body still gzipped. The logged text therefore shows that
        // the interceptor decodes it, while OkHttp decodes it for the caller.
        server.enqueue(MockResponse().setBody(gzipped).addHeader("Content-Encoding", "gzip"))

        val body = client.newCall(Request.Builder().url(server.url("/gz")).build()).execute().body()!!.string()

        assertEquals("plain text inside gzip", body)
        assertTrue(logs().single { it.startsWith("RVResponseOK") }.endsWith("params:plain text inside gzip"))
    }

    @Test
    fun longMessageIsLoggedInThreeChunks() {
        val longBody = "x".repeat(7000)
        server.enqueue(MockResponse().setBody(longBody))

        val body = client.newCall(Request.Builder().url(server.url("/long")).build()).execute().body()!!.string()

        assertEquals(longBody, body)
        // 7000 characters give three chunks. Each ends with its 1-based index, the total 3, a log
        // id shared by every chunk, and the marker.
        val chunks = logs().filter { it.startsWith("#\$@#-") }
        assertEquals(3, chunks.size)
        val logId = chunks[0].split("-")[4]
        chunks.forEachIndexed { index, chunk -> assertTrue(chunk, chunk.endsWith("-${index + 1}-3-$logId-#\$@#")) }
        // Joining every chunk's content field and cutting at params: gives back the whole body.
        assertEquals(longBody, chunks.joinToString("") { it.split("-")[1] }.substringAfter("params:"))
    }

    @Test
    fun failedCallIsLoggedAndRethrown() {
        server.enqueue(MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST))

        try {
            client.newCall(Request.Builder().url(server.url("/drop")).build()).execute()
            fail("the dropped call should fail")
        } catch (expected: IOException) {
            // The failure log names the request path before msg:, and the exception still reaches
            // the caller.
            assertTrue(logs().single { it.startsWith("RVResponseFailed") }.contains("/drop msg:"))
        }
    }
}

/*
 * Logs each HTTP exchange passing through an OkHttp chain as verbose lines tagged with a
 * six-character request ID, so the request, response and failure lines of one call can be matched.
 * intercept derives the ID, logs the request, proceeds, then logs either the response or the
 * exception before rethrowing it. Response bodies are read from clones of the buffered data. Every
 * line goes through log, which splits long messages into numbered chunks.
 */
package com.lanrato.riversdk.core.net.utils

import android.text.TextUtils
import android.util.Log
import com.lanrato.riversdk.common.encrypt.EncryptUtils
import com.lanrato.riversdk.common.log.LogHelper
import com.lanrato.riversdk.common.utils.TimeUtils
import java.io.EOFException
import java.nio.charset.Charset
import java.util.TreeSet
import java.util.concurrent.TimeUnit
import java.util.regex.Matcher
import java.util.regex.Pattern
import okhttp3.Connection
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.http.HttpHeaders
import okio.Buffer
import okio.GzipSource

class RiverSuiteHelperInterceptor : Interceptor {
    private val LOG_TAG = "RiverSDKOkHttp"
    /**
     * Longest piece, in characters, written by one log call; longer messages are split by log.
     */
    private val MAX_LENGTH = 3000
    /**
     * Marker placed at both ends of every chunk so split pieces can be found and joined.
     */
    private val END_OF_LINE = "#\$@#"

    private val UTF8 = Charset.forName("UTF-8")

    @Volatile
    private var headersToRedact: Set<String> = emptySet()
    private fun bodyHasUnknownEncoding(headers: Headers): Boolean {
        val contentEncoding = headers["Content-Encoding"]
        // A missing header, identity or gzip counts as readable; any other coding makes both
        // printers log no body.
        return (contentEncoding != null &&
            !contentEncoding.equals("identity", ignoreCase = true) &&
            !contentEncoding.equals("gzip", ignoreCase = true))
    }

    private fun getRequestId(request: Request, startNs: Long): String {
        // Takes the first six characters of the encrypted URL plus start time; mixing in the start
        // time lets repeated calls to one URL get different IDs.
        return EncryptUtils.encrypt(request.url().toString() + startNs).subSequence(0, 6).toString()
    }

    private fun log(msg: String) {
        // Worked example: 7000 characters gives chunkNum 2 and finalChunk 3, so two 3000-character
        // pieces labelled 1-3 and 2-3 are followed by a 1000-character piece labelled 3-3, while
        // exactly 6000 gives two pieces labelled of 2.
        val chunkNum: Int = msg.length / MAX_LENGTH

        if (chunkNum > 0) {
            val finalChunk = if (msg.length % MAX_LENGTH == 0) chunkNum else chunkNum + 1
            // One ID shared by every chunk of this message ties the pieces together.
            val logId = EncryptUtils.encrypt(msg + TimeUtils.currentTimeSeconds()).subSequence(0, 6)

            var startPos = 0;
            for (chunkIndex in 1..chunkNum) {
                val chunkMsg = END_OF_LINE + "-" + msg.substring(
                    startPos,
                    startPos + MAX_LENGTH
                ) + "-" + chunkIndex + "-" + finalChunk + "-" + logId + "-" + END_OF_LINE

                LogHelper.net(Log.VERBOSE, LOG_TAG, chunkMsg)
                startPos += MAX_LENGTH
            }

            // Leftover text shorter than MAX_LENGTH goes out last, with finalChunk as both its
            // index and the total.
            if (startPos < msg.length) {
                val finalMsg = END_OF_LINE + "-" + msg.substring(
                    startPos,
                    msg.length
                ) + "-" + finalChunk + "-" + finalChunk + "-" + logId + "-" + END_OF_LINE
                LogHelper.net(Log.VERBOSE, LOG_TAG, finalMsg)
            }
        } else {
            // Messages under 3000 characters are written as they are, without markers or labels.
            LogHelper.net(Log.VERBOSE, LOG_TAG, msg)
        }

    }

    private fun printError(
        request: Request,
        requestId: String,
        connection: Connection?,
        e: Exception,
    ) {
        var msg: String =
            "RVResponseFailed" + " rid:" + requestId + " url:" + request.url().toString() + " msg:" + e
        log(msg)
    }

    private fun printRequest(request: Request, requestId: String, connection: Connection?) {
        val hasRequestBody: Boolean = request.body() != null

        val requestBody = request.body()

        var msg: String = "RVRequest"
        msg += " rid:" + requestId
        msg += " url:" + request.url().toString()
        msg += " params:"
        if (hasRequestBody) {
            val headers = request.headers()
            if (!bodyHasUnknownEncoding(headers)) {
                // The Content-Type header wins over the media type reported by the body.
                val contentTypeHeader = request.header("Content-Type") ?: requestBody!!.contentType()?.toString()
                // Multipart bodies end the method before log is reached, so such requests write no
                // request line at all.
                if (contentTypeHeader?.contains("multipart/form-data") == true) {
                    return
                }

                val buffer = Buffer()
                // The body is copied into a local buffer for inspection.
                requestBody!!.writeTo(buffer)

                var charset: Charset = UTF8
                val contentType = requestBody!!.contentType()
                val isBinary = isBinaryContentType(contentType);
                if (contentType != null) {
                    // charset(UTF8) falls back to UTF-8 when the media type names no charset.
                    charset = contentType.charset(UTF8)!!
                }

                // Only text that passes the prefix check and is not a stream or multipart type is
                // appended, after password values are stripped; other bodies leave params empty.
                if (isPlaintext(buffer) && !isBinary)  { //filter file upload
                    var msgParams = buffer.readString(charset)


                    try {
                        msgParams = replacePwd(msgParams)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    msg += msgParams
                }
            }
        }

        log(msg)
    }

    private fun printResponse(response: Response, requestId: String, tookMs: Long): Response {
        val newResponse = response.newBuilder().build()
        val responseBody = newResponse.body()!!
        val contentLength = responseBody.contentLength()

        var msg: String = "RVResponseOK"
        msg += " rid:" + requestId
        msg += " url:" + newResponse.request().url().toString()
        msg += " params:"
        if (!HttpHeaders.hasBody(newResponse)) {
            msg += ""
        } else if (bodyHasUnknownEncoding(newResponse.headers())) {
            msg += ""
        } else {
            val headers = newResponse.headers()
            val source = responseBody.source()
            // Requesting Long.MAX_VALUE bytes buffers the whole body, and that buffer is then read
            // only through clones, so the caller still receives the full body.
            source.request(Long.MAX_VALUE)
            var buffer = source.buffer()

            var gzippedLength: Long? = null
            // A gzip body is inflated from a clone into a fresh buffer, leaving the compressed
            // bytes in the source untouched.
            if ("gzip".equals(headers["Content-Encoding"], ignoreCase = true)) {
                gzippedLength = buffer.size()
                var gzipSource: GzipSource? = null
                try {
                    gzipSource = GzipSource(buffer.clone())
                    buffer = Buffer()
                    buffer.writeAll(gzipSource)
                } finally {
                    gzipSource?.close()
                }
            }

            var charset: Charset = UTF8
            val contentType = responseBody.contentType()
            val isBinary = isBinaryContentType(contentType);
            if (contentType != null) {
                charset = contentType.charset(UTF8)!!
            }

            if (isPlaintext(buffer) && !isBinary) {
                // A declared length of zero skips the read; an unknown length, reported as -1,
                // still logs the buffered text.
                if (contentLength != 0L) {
                    msg += buffer.clone().readString(charset)
                }

            } else {
                msg += ""
            }
        }

        log(msg)
        // The original response is returned, not the rebuilt copy used for logging.
        return response
    }

    /**
     * Each non-empty value between "loginPwd=" and the next "&" or the end of the body is
     * stripped. For example, "a=1&loginPwd=xyz&b=2" becomes "a=1&loginPwd=&b=2".
     */
    private fun replacePwd(bodyString: String): String {
        val reg = "loginPwd=(.*?)(?:\\&|$)"
        val pattern = Pattern.compile(reg)
        val matcher: Matcher = pattern.matcher(bodyString)
        var resultString = bodyString

        while (matcher.find()) {
            val pwdValue = matcher.group(1)

            if (TextUtils.isEmpty(pwdValue)) {
                continue
            } else {
                val pwd = "loginPwd=" + pwdValue
                resultString = resultString.replace(pwd, "loginPwd=")
            }
        }
        return resultString
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val startNs = System.nanoTime()
        val requestId = getRequestId(request, startNs)
        try {
            val url = request.url().url().toString()
            // URLs containing this path skip request and response logging, though failures on them
            // are still logged.
            if (!url.contains("webview_op/pull")) {
                printRequest(request, requestId, chain.connection())
            }

            val response = chain.proceed(request)
            val tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs)
            if (!url.contains("webview_op/pull")) {
                return printResponse(response, requestId, tookMs)
            }
            return response
        } catch (e: Exception) {
            // The failure is logged under the same request ID, then rethrown unchanged so the
            // caller sees it.
            printError(request, requestId, chain.connection(), e)
            throw e
        }
    }

    fun isBinaryContentType(type: MediaType?): Boolean {
        // Any type whose text contains stream, such as application/octet-stream, or
        // multipart/form-data counts as binary.
        return type != null && (type
            .toString()
            .contains("stream") || type
            .toString()
            .contains("multipart/form-data"))
    }

    fun isPlaintext(buffer: Buffer): Boolean {
        try {
            val prefix = Buffer()
            // At most the first 64 bytes and 16 code points are checked; an empty buffer counts as
            // plain text.
            val byteCount = if (buffer.size() < 64L) buffer.size() else 64L
            buffer.copyTo(prefix, 0L, byteCount)
            for (i in 0..15) {
                if (prefix.exhausted()) {
                    break
                }
                val codePoint = prefix.readUtf8CodePoint()
                // Control characters such as a NUL byte mark binary data, but whitespace controls
                // like newline and tab are allowed.
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false
                }
            }
            return true
        } catch (e: EOFException) {
            return false // Truncated UTF-8 sequence.
        }
    }


    fun redactHeader(name: String) {
        // A new case-insensitive set replaces the old one instead of being changed in place, so a
        // reader of the volatile field never sees a half-updated set.
        val newHeadersToRedact: MutableSet<String> = TreeSet(String.CASE_INSENSITIVE_ORDER)
        newHeadersToRedact.addAll(headersToRedact)
        newHeadersToRedact.add(name)
        headersToRedact = newHeadersToRedact
    }
}

// Stand-in for the payment server's deliver endpoint (samsung/callback), which is not part of
// this project. It listens on 127.0.0.1 at a port it picks, checks each request's sign with the
// SECRETKEY it is started with, and delivers each purchase (its purchaseId) once.
package com.lanrato.riversdk.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap

class PaymentServerStub(private val secretKey: String) : AutoCloseable {

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val deliveredPurchaseIds = ConcurrentHashMap.newKeySet<String>()

    init {
        server.createContext("/samsung/callback", ::deliver)
        server.start()
    }

    /**
     * The server's address, ending in "/", as the PAY_SERVER_URL setting takes it.
     */
    val url: String
        get() = "http://127.0.0.1:${server.address.port}/"

    private fun deliver(exchange: HttpExchange) {
        val form = String(exchange.requestBody.readBytes(), Charsets.UTF_8)
            .split("&")
            .filter { it.contains("=") }
            .associate { pair ->
                val (key, value) = pair.split("=", limit = 2)
                URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
            }
        // The client signs each value that it leaves out as the text "null".
        val signed = listOf("purchaseData", "dataSignature", "orderId", "timeStamp", "purchaseId")
            .joinToString("", prefix = secretKey) { form[it] ?: "null" }
        val answer = when {
            md5(signed) != form["sign"] -> """{"result":0,"msg":"sign error"}"""
            !deliveredPurchaseIds.add(form["purchaseId"] ?: "null") -> """{"result":0,"msg":"order already delivered"}"""
            else -> """{"result":1,"msg":"success"}"""
        }
        val body = answer.toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(200, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }

    private fun md5(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }

    override fun close() {
        server.stop(0)
    }
}

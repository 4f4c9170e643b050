// Stand-in for the SDK's ad server, not the real one: serves the settings of stubs/settings.json
// (404 for an appId it lacks), records and answers 200 to any other request, encrypts bid prices.
package com.td.stubs

import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import java.io.File
import java.math.BigInteger
import java.net.InetSocketAddress
import java.security.KeyFactory
import java.security.spec.RSAPublicKeySpec
import java.util.Base64
import java.util.concurrent.CopyOnWriteArrayList
import javax.crypto.Cipher

// The public half of the SDK's key pair: its modulus, in base 36.
private const val MODULUS = "124m05gn84odsg1d2yri1lmbqvlzwrd1pq1g5r6d6db69g6sgiy8clc1sg2lxtg31wve2oizjwxzhzvw4n0fxr0eco6t4rdola4uwphlzwbhsummw7l6g179d1p29k49tu95mos36hldb3d2np5c3r4e7417sdrvb3x3w8bvk6a4ygs93n9hglonziou8wus886ldit"

class StubAdServer : AutoCloseable {
    private val apps = JSONObject(File("stubs/settings.json").readText())
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val url = "http://127.0.0.1:${server.address.port}"
    val requests: MutableList<String> = CopyOnWriteArrayList()

    init {
        server.createContext("/") { exchange ->
            val uri = exchange.requestURI
            requests.add(uri.toString())
            val appId = uri.query?.substringAfter("appId=")?.substringBefore('&') ?: ""
            val body = if (uri.path == "/settings") apps.optJSONObject(appId)?.toString() else ""
            exchange.sendResponseHeaders(if (body == null) 404 else 200, 0)
            exchange.responseBody.use { it.write((body ?: "").toByteArray()) }
        }
        server.start()
    }

    // RSA-encrypted and in Base64, as the real server sends it.
    fun encryptPrice(price: Double): String {
        val key = KeyFactory.getInstance("RSA").generatePublic(RSAPublicKeySpec(BigInteger(MODULUS, 36), BigInteger.valueOf(65537)))
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.ENCRYPT_MODE, key)
        return Base64.getEncoder().encodeToString(cipher.doFinal(price.toString().toByteArray()))
    }

    override fun close() = server.stop(0)
}

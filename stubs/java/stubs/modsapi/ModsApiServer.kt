// A small working replacement for the mods web API (which can't be had here), for the app's start
// and tests: the paged mod list, single mods and a placeholder image, from classpath data.
package stubs.modsapi

import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URI
import java.util.concurrent.Executors
import kotlin.concurrent.thread
import kotlinx.serialization.json.*

object ModsApiServer {
    /** Serves [baseUrl], e.g. "http://localhost:8000/api/"; once a JVM, even across sandboxes. */
    fun start(baseUrl: String) {
        synchronized(System.getProperties()) {
            if (System.getProperty("stubs.modsapi") == null) serve(baseUrl)
            System.setProperty("stubs.modsapi", baseUrl)
        }
    }

    private fun serve(baseUrl: String) {
        val uri = URI(baseUrl)
        val port = if (uri.port >= 0) uri.port else if (uri.scheme == "https") 443 else 80
        val origin = "${uri.scheme}://${uri.host}:$port"
        val api = uri.path.orEmpty().trimEnd('/') + "/mods"
        val mods = Json.parseToJsonElement(read("mods.json").decodeToString()).jsonArray.associate {
            val id = it.jsonObject["id"]!!.jsonPrimitive.int
            id to JsonObject(it.jsonObject + mapOf(
                "image" to JsonPrimitive("$origin/storage/images/$id.png"),
                "file" to JsonPrimitive("$origin/storage/files/$id.zip"),
            ))
        }
        val pages = mods.values.chunked(10)
        val png = read("placeholder.png")
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        server.executor = Executors.newCachedThreadPool { r ->
            Thread(r, "mods-api").apply { isDaemon = true }
        }
        server.createContext("/") { ex ->
            val path = ex.requestURI.path
            val get = ex.requestMethod == "GET"
            // Every image path gets the same placeholder PNG, whatever mod id it names.
            val img = get && path.startsWith("/storage/images/")
            val json = when {
                !get -> null
                path == api -> {
                    val n = Regex("(?:^|&)page=(\\d+)").find(ex.requestURI.query.orEmpty())
                        ?.groupValues?.get(1)?.toIntOrNull()?.takeIf { it > 0 } ?: 1
                    buildJsonObject {
                        put("current_page", n)
                        put("data", JsonArray(pages.getOrElse(n - 1) { emptyList() }))
                        put("last_page", pages.size.coerceAtLeast(1))
                        put("total", mods.size)
                    }
                }
                path.startsWith("$api/") -> mods[path.removePrefix("$api/").toIntOrNull()]
                else -> null
            }
            val body = if (img) png
                else (json ?: """{"message":"Not Found"}""").toString().toByteArray()
            ex.responseHeaders["Content-Type"] = if (img) "image/png" else "application/json"
            // Any other path answers 404 with the Not Found JSON. This includes the
            // /storage/files/ links that each mod's file field points to, so a download from this
            // stub never succeeds.
            ex.sendResponseHeaders(if (img || json != null) 200 else 404, body.size.toLong())
            ex.responseBody.write(body)
            ex.close()
        }
        // The dispatcher thread inherits daemon status from the one that starts it.
        thread(isDaemon = true) { server.start() }.join()
    }

    private fun read(name: String) =
        ModsApiServer::class.java.getResourceAsStream("/modsapi/$name")!!.use { it.readBytes() }
}

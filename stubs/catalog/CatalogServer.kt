// Stand-in for the app's catalog server, which can't be had here: a small HTTP server on this
// machine that serves the catalog from the data files beside it (data/mods.json, data/files/) and
// answers the traffic check with a redirect to the location it was started with.
package catalog

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress

class CatalogServer(port: Int, private val data: File, @Volatile var location: String) {

    private val base = "http://127.0.0.1:$port"
    private val gson = Gson()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    init {
        server.createContext("/") { exchange -> exchange.use(::handle) }
        server.start()
    }

    fun stop() = server.stop(0)

    /** Every mod in full; "{base}" in the data file stands for this server's address. */
    private fun mods(): List<Map<String, Any>> = gson.fromJson(
        File(data, "mods.json").readText().replace("{base}", base),
        object : TypeToken<List<Map<String, Any>>>() {}.type,
    )

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        when {
            path == "/tds" -> {
                exchange.responseHeaders.add("Location", location)
                exchange.sendResponseHeaders(302, -1)
            }
            path == "/mods" -> send(exchange, gson.toJson(mods().map { it.filterKeys { key -> key == "id" || key == "title" } }).toByteArray())
            path.startsWith("/mods/") -> send(exchange, mods().find { it["id"] == path.removePrefix("/mods/") }?.let { gson.toJson(it).toByteArray() })
            path.startsWith("/files/") -> send(exchange, File(data, "files/" + File(path).name).takeIf { it.isFile }?.readBytes())
            else -> send(exchange, null)
        }
    }

    /** Sends body with its length, or 404 when there is none. */
    private fun send(exchange: HttpExchange, body: ByteArray?) {
        if (body == null) {
            exchange.sendResponseHeaders(404, -1)
        } else {
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.write(body)
        }
    }
}

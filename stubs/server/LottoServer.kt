// Replacement for the lottery backend, which can't be had here: an HTTP server on 127.0.0.1 that
// serves the draws and the app list from the JSON files in stubs/server/data and records each push
// token registration. For the start example and the tests; it is not part of the app.
//   GET  /lotto/latest               the latest draw of each game, as six one-element arrays
//   GET  /lotto/draws?game=N         a game's draws, newest first
//   GET  /lotto/draw?game=N&id=X     an array holding that draw (empty when there is none)
//   GET  /config/apps                the "our apps" list
//   POST /config/token               token=...&app=... is recorded
package lottoserver

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.CopyOnWriteArrayList

/**
 * dataDir is resolved against the working directory; port 0 lets the system pick a free port, read
 * back through port.
 */
class LottoServer(private val dataDir: File = File("stubs/server/data"), port: Int = 0) {
    /**
     * Bound to the loopback address only; a backlog of 0 takes the system default.
     */
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    /** Each registration received, as its form fields. */
    val registrations = CopyOnWriteArrayList<Map<String, String>>()

    val port: Int get() = server.address.port
    val apiPath: String get() = "http://127.0.0.1:$port/lotto/"
    val configPath: String get() = "http://127.0.0.1:$port/config/"

    init {
        // One root context receives every path and handle dispatches on it. Any exception becomes
        // a 500 whose body is the exception text, for example a missing game file or a missing
        // game parameter.
        server.createContext("/") { exchange ->
            try {
                handle(exchange)
            } catch (e: Exception) {
                answer(exchange, 500, e.toString())
            }
        }
    }

    fun start(): LottoServer = apply { server.start() }

    fun stop() = server.stop(0)

    /** Points the remote-config setting of the app's api_path and api_path_config at this server. */
    fun useForRemoteConfig(): LottoServer = apply {
        System.setProperty("remoteconfig.api_path", apiPath)
        System.setProperty("remoteconfig.api_path_config", configPath)
    }

    /**
     * The file is reread on every request, so data changed mid-test is served at once; game "0"
     * reads game0.json.
     */
    private fun draws(game: String): JSONArray = JSONArray(File(dataDir, "game$game.json").readText())

    private fun handle(exchange: HttpExchange) {
        val query = form(exchange.requestURI.rawQuery)
        when (exchange.requestURI.path) {
            "/lotto/latest" -> {
                val latest = JSONArray()
                // Each game's newest draw is wrapped alone in an array, so latest[1] is [the first
                // draw of game0.json].
                for (game in listOf("1", "0", "2", "3", "5", "4")) latest.put(JSONArray().put(draws(game).get(0)))
                answer(exchange, 200, latest.toString())
            }
            "/lotto/draws" -> answer(exchange, 200, draws(query.getValue("game")).toString())
            "/lotto/draw" -> {
                val all = draws(query.getValue("game"))
                // Ids are compared as strings; with no id parameter, query["id"] is null, nothing
                // matches and the answer is [].
                val draws = (0 until all.length()).map { all.getJSONObject(it) }.filter { it.getString("id") == query["id"] }
                answer(exchange, 200, JSONArray(draws).toString())
            }
            "/config/apps" -> answer(exchange, 200, File(dataDir, "apps.json").readText())
            "/config/token" -> {
                registrations.add(form(exchange.requestBody.bufferedReader().readText()))
                answer(exchange, 200, "ok")
            }
            else -> answer(exchange, 404, "not found")
        }
    }

    /**
     * A null query gives an empty map, pieces without "=" are dropped, and limit 2 keeps later "="
     * signs in the value. For example, "a=b%3Dc&x" gives {a="b=c"}; a repeated key keeps its last
     * value.
     */
    private fun form(text: String?): Map<String, String> =
        (text ?: "").split("&").filter { it.contains("=") }.associate {
            val (key, value) = it.split("=", limit = 2)
            URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
        }

    private fun answer(exchange: HttpExchange, status: Int, body: String) {
        // UTF-8 bytes; the length header counts bytes, not characters, which matters for texts
        // like 貳獎.
        val bytes = body.toByteArray()
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        // Closing the body ends the exchange.
        exchange.responseBody.use { it.write(bytes) }
    }
}

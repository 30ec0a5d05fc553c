/*
 * Opens one connection per call and sends a GET when form is null, or a form-encoded POST
 * otherwise. It reads the whole body as text and disconnects afterwards, whether the call returns
 * or throws.
 */
package api

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * Sends one request to the lottery server and returns the body; any answer but 200 throws.
 */
internal fun httpRequest(url: String, form: String? = null): String {
    val connection = URL(url).openConnection() as HttpURLConnection
    try {
        connection.connectTimeout = 10000
        connection.readTimeout = 10000
        if (form != null) {
            connection.requestMethod = "POST"
            // doOutput and the header must be set before the output stream is opened, because
            // opening it starts the request.
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            connection.outputStream.use { it.write(form.toByteArray()) }
        }
        // Reading responseCode sends the request if it has not gone yet; a 404, for example,
        // becomes IOException "HTTP 404 from " plus the url.
        if (connection.responseCode != HttpURLConnection.HTTP_OK) {
            throw IOException("HTTP " + connection.responseCode + " from " + url)
        }
        return connection.inputStream.bufferedReader().use { it.readText() }
    } finally {
        connection.disconnect()
    }
}

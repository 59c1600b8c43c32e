/*
 * Stand-in for the channels' web server, which can't be reached here. From a data file it serves each channel's
 * video page in the markup that the app selects, and the thumbnails that it hands out as small solid-colour
 * images. The app reaches it as its HTTP proxy (http.proxyHost, http.proxyPort), so the channels' own
 * addresses stay. The data file is read again on every request; a line each video, tab-separated: page path,
 * link, title, duration, thumbnail address (may be empty); a page lists its lines in their order.
 * Run: ChannelServer <data file> <port>
 */
package channelserver

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.net.URI
import javax.imageio.ImageIO

class ChannelServer(private val data: File, port: Int) {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    val port: Int get() = server.address.port

    init {
        server.createContext("/", ::handle)
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val rows = data.readLines().filter { it.isNotBlank() }.map { it.split('\t') }
        val videos = rows.filter { it[0] == path }
        val body = when {
            videos.isNotEmpty() -> page(videos, exchange.requestHeaders.getFirst("Host")).toByteArray()
            path.startsWith("/thumb/") || rows.any { URI(thumbnail(it)).path == path } -> image(path)
            else -> null
        }
        exchange.responseHeaders.add("Content-Type", if (videos.isNotEmpty()) "text/html; charset=utf-8" else "image/png")
        exchange.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
        exchange.responseBody.use { if (body != null) it.write(body) }
    }

    private fun thumbnail(row: List<String>) = row.getOrElse(4) { "" }

    private fun page(videos: List<List<String>>, host: String) = videos.joinToString("\n", "<html><body>\n", "\n</body></html>") {
        val (_, link, title, duration) = it
        "<div><a class=\"yt-uix-tile-link\" href=\"${escape(link)}\" title=\"${escape(title)}\">${escape(title)}</a>" +
            "<span class=\"yt-thumb-default\"><img data-thumb=\"${escape(thumbnail(it))}\" src=\"http://$host/thumb/${link.hashCode()}.png\"></span>" +
            "<span class=\"video-time\"><span>${escape(duration)}</span></span></div>"
    }

    private fun escape(text: String) = text.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;")

    private fun image(path: String): ByteArray {
        val image = BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB)
        image.graphics.apply {
            color = Color(path.hashCode() and 0xFFFFFF)
            fillRect(0, 0, 120, 90)
        }
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }
}

fun main(args: Array<String>) {
    val server = ChannelServer(File(args[0]), args[1].toInt()).start()
    println("Channel server on 127.0.0.1:${server.port}")
}

// Stand-in for the maker's face API cartoon server: the /cartoon/ endpoints of the loopback server.
// POST /cartoon/generate takes {"template_id": n, "gender", "ethnicity", "child_flag", "image": base64
// JPEG}, draws the photo as a cartoon (colours cut to a few flat levels, more levels for higher
// template ids, and dark outlines where the brightness jumps), keeps it and answers
// {"success": true, "cartoon_image_url": ...}; GET /cartoon/result/<n>.jpg serves it.
// POST /cartoon/templates stores the template list ({"categories": [...]}); GET answers what was stored.
package server

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import javax.imageio.ImageIO

class CartoonHandler {
    private val results = ConcurrentHashMap<String, ByteArray>()
    private val nextId = AtomicInteger(1)
    @Volatile
    private var templates = "{\"categories\":[]}"

    /** The template list the server starts with (the data file's). */
    fun setTemplates(json: String) {
        templates = json
    }

    fun serve(ex: HttpExchange) {
        val path = ex.requestURI.path
        when {
            ex.requestMethod == "POST" && path == "/cartoon/generate" -> generate(ex)
            path == "/cartoon/templates" && ex.requestMethod == "POST" -> {
                val body = LoopbackServer.body(ex)
                JsonParser.parseString(body).asJsonObject
                templates = body
                LoopbackServer.reply(ex, 200, "{\"success\":true}")
            }
            path == "/cartoon/templates" -> LoopbackServer.reply(ex, 200, templates)
            path.startsWith("/cartoon/result/") && results.containsKey(path.substringAfterLast('/')) -> {
                val bytes = results.getValue(path.substringAfterLast('/'))
                ex.responseHeaders.set("Content-Type", "image/jpeg")
                ex.sendResponseHeaders(200, bytes.size.toLong())
                ex.responseBody.use { it.write(bytes) }
            }
            else -> LoopbackServer.reply(ex, 404, "{\"success\":false}")
        }
    }

    private fun generate(ex: HttpExchange) {
        val body = JsonParser.parseString(LoopbackServer.body(ex)).asJsonObject
        val photo = try {
            ImageIO.read(ByteArrayInputStream(Base64.getDecoder().decode(body.get("image").asString)))
        } catch (e: Exception) {
            null
        }
        if (photo == null) {
            LoopbackServer.reply(ex, 400, "{\"success\":false,\"message\":\"IMAGE_INVALID\"}")
            return
        }
        val levels = 3 + Math.floorMod(body.get("template_id")?.asInt ?: 0, 4)
        val out = ByteArrayOutputStream()
        ImageIO.write(cartoon(photo, levels), "jpg", out)
        val name = "${nextId.getAndIncrement()}.jpg"
        results[name] = out.toByteArray()
        val host = ex.requestHeaders.getFirst("Host") ?: "127.0.0.1:${ex.localAddress.port}"
        val answer = JsonObject().apply {
            addProperty("success", true)
            addProperty("cartoon_image_url", "http://$host/cartoon/result/$name")
        }
        LoopbackServer.reply(ex, 200, answer.toString())
    }

    private fun cartoon(photo: BufferedImage, levels: Int): BufferedImage {
        val w = photo.width
        val h = photo.height
        val luma = Array(h) { y -> IntArray(w) { x -> photo.getRGB(x, y).let { (299 * (it shr 16 and 255) + 587 * (it shr 8 and 255) + 114 * (it and 255)) / 1000 } } }
        val step = 255 / (levels - 1)
        val result = BufferedImage(w, h, BufferedImage.TYPE_INT_RGB)
        for (y in 0 until h) {
            for (x in 0 until w) {
                val edge = x in 1 until w - 1 && y in 1 until h - 1 &&
                    Math.abs(luma[y][x + 1] - luma[y][x - 1]) + Math.abs(luma[y + 1][x] - luma[y - 1][x]) > 80
                val rgb = photo.getRGB(x, y)
                fun flat(c: Int) = ((c + step / 2) / step * step).coerceAtMost(255)
                result.setRGB(x, y, if (edge) 0x202020 else (flat(rgb shr 16 and 255) shl 16) or (flat(rgb shr 8 and 255) shl 8) or flat(rgb and 255))
            }
        }
        return result
    }
}

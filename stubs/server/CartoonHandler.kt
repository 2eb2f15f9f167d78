// Stand-in for the maker's face API cartoon server and its cloud storage: the /cartoon/ and /s3/
// endpoints of the loopback server. PUT /s3/<key> keeps a photo under its key. POST /cartoon/template
// takes {"device", "module_id": n} and answers {"status_result", "cartoon_templates": [...]}, the
// templates of that category. POST /cartoon/generate takes {"device", "image": {"key"},
// "cartoon_param": {"template_id", "gender", "ethnicity", "child_flag"}, "time_limit"}, draws the
// stored photo as a cartoon (colours cut to a few flat levels, more levels for higher template ids,
// and dark outlines where the brightness jumps), keeps it and answers {"status_result":
// {"status_code": "SUCCESS"}, "cartoon_report": {"cartoon_image_url": ...}}; a key with no photo
// answers the code "IMAGE_NOT_FOUND". GET /cartoon/result/<n>.jpg serves the cartoon.
package server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import javax.imageio.ImageIO

class CartoonHandler {
    private val results = ConcurrentHashMap<String, ByteArray>()
    private val photos = ConcurrentHashMap<String, ByteArray>()
    private val nextId = AtomicInteger(1)
    @Volatile
    private var templates = JsonObject()

    /** The templates the server starts with (the data file's), by category module id. */
    fun setTemplates(json: String) {
        templates = JsonParser.parseString(json).asJsonObject
    }

    /** The cloud storage: PUT keeps the photo sent under the path's key. */
    fun store(ex: HttpExchange) {
        if (ex.requestMethod != "PUT") return LoopbackServer.reply(ex, 405, "{\"success\":false}")
        photos[ex.requestURI.path.removePrefix("/s3/")] = ex.requestBody.readBytes()
        LoopbackServer.reply(ex, 200, "{\"success\":true}")
    }

    fun serve(ex: HttpExchange) {
        val path = ex.requestURI.path
        when {
            ex.requestMethod == "POST" && path == "/cartoon/generate" -> generate(ex)
            ex.requestMethod == "POST" && path == "/cartoon/template" -> {
                val module = JsonParser.parseString(LoopbackServer.body(ex)).asJsonObject.get("module_id").asString
                val answer = status("SUCCESS", "")
                answer.add("cartoon_templates", templates.get(module) ?: JsonArray())
                LoopbackServer.reply(ex, 200, answer.toString())
            }
            path.startsWith("/cartoon/result/") && results.containsKey(path.substringAfterLast('/')) -> {
                val bytes = results.getValue(path.substringAfterLast('/'))
                ex.responseHeaders.set("Content-Type", "image/jpeg")
                ex.sendResponseHeaders(200, bytes.size.toLong())
                ex.responseBody.use { it.write(bytes) }
            }
            else -> LoopbackServer.reply(ex, 404, "{\"success\":false}")
        }
    }

    private fun status(code: String, message: String) = JsonObject().apply {
        add("status_result", JsonObject().apply { addProperty("status_code", code); addProperty("message", message) })
    }

    private fun generate(ex: HttpExchange) {
        val body = JsonParser.parseString(LoopbackServer.body(ex)).asJsonObject
        val key = body.getAsJsonObject("image")?.get("key")?.asString
        val photo = key?.let { photos[it] }?.let { ImageIO.read(ByteArrayInputStream(it)) }
        if (photo == null) {
            LoopbackServer.reply(ex, 200, status("IMAGE_NOT_FOUND", "no photo stored under $key").toString())
            return
        }
        val levels = 3 + Math.floorMod(body.getAsJsonObject("cartoon_param")?.get("template_id")?.asInt ?: 0, 4)
        val out = ByteArrayOutputStream()
        ImageIO.write(cartoon(photo, levels), "jpg", out)
        val name = "${nextId.getAndIncrement()}.jpg"
        results[name] = out.toByteArray()
        val host = ex.requestHeaders.getFirst("Host") ?: "127.0.0.1:${ex.localAddress.port}"
        val answer = status("SUCCESS", "")
        answer.add("cartoon_report", JsonObject().apply { addProperty("cartoon_image_url", "http://$host/cartoon/result/$name") })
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

// Stand-in for the maker's baby-face generation server: the /baby/ endpoints of the loopback
// server. POST /baby/generate takes {"gender": "M"|"F", "mother": base64 JPEG, "father": base64
// JPEG}, blends the two faces (the son takes more after the mother, the daughter after the
// father), keeps the picture and answers {"success": true, "url": ...}; GET /baby/result/<n>.jpg
// serves it.
package server

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import java.awt.RenderingHints
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import javax.imageio.ImageIO

class BabyHandler {
    private val results = ConcurrentHashMap<String, ByteArray>()
    private val nextId = AtomicInteger(1)

    fun serve(ex: HttpExchange) {
        val path = ex.requestURI.path
        if (ex.requestMethod == "POST" && path == "/baby/generate") {
            generate(ex)
        } else if (path.startsWith("/baby/result/") && results.containsKey(path.substringAfterLast('/'))) {
            val bytes = results.getValue(path.substringAfterLast('/'))
            ex.responseHeaders.set("Content-Type", "image/jpeg")
            ex.sendResponseHeaders(200, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        } else {
            LoopbackServer.reply(ex, 404, "{\"success\":false}")
        }
    }

    private fun generate(ex: HttpExchange) {
        val body = JsonParser.parseString(LoopbackServer.body(ex)).asJsonObject
        val mother = decode(body, "mother")
        val father = decode(body, "father")
        if (mother == null || father == null) {
            LoopbackServer.reply(ex, 400, "{\"success\":false,\"message\":\"two faces are needed\"}")
            return
        }
        val motherWeight = if (body.get("gender")?.asString == "M") 0.6 else 0.4
        val baby = blend(square(mother), square(father), motherWeight)
        val out = ByteArrayOutputStream()
        ImageIO.write(baby, "jpg", out)
        val name = "${nextId.getAndIncrement()}.jpg"
        results[name] = out.toByteArray()
        val host = ex.requestHeaders.getFirst("Host") ?: "127.0.0.1:${ex.localAddress.port}"
        val answer = JsonObject().apply {
            addProperty("success", true)
            addProperty("url", "http://$host/baby/result/$name")
        }
        LoopbackServer.reply(ex, 200, answer.toString())
    }

    private fun decode(body: JsonObject, key: String): BufferedImage? = try {
        body.get(key)?.asString?.let { ImageIO.read(ByteArrayInputStream(Base64.getDecoder().decode(it))) }
    } catch (e: IllegalArgumentException) {
        null
    }

    /** The centre square of [image], scaled to SIZE. */
    private fun square(image: BufferedImage): BufferedImage {
        val side = minOf(image.width, image.height)
        val x = (image.width - side) / 2
        val y = (image.height - side) / 2
        val out = BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_RGB)
        val g = out.createGraphics()
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR)
        g.drawImage(image, 0, 0, SIZE, SIZE, x, y, x + side, y + side, null)
        g.dispose()
        return out
    }

    /** Mixes the two faces pixel by pixel and lightens the mix a little, for a baby's skin. */
    private fun blend(mother: BufferedImage, father: BufferedImage, motherWeight: Double): BufferedImage {
        val out = BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_RGB)
        for (y in 0 until SIZE) for (x in 0 until SIZE) {
            val m = mother.getRGB(x, y)
            val f = father.getRGB(x, y)
            var rgb = 0
            for (shift in intArrayOf(16, 8, 0)) {
                val mixed = ((m shr shift) and 0xff) * motherWeight + ((f shr shift) and 0xff) * (1 - motherWeight)
                val light = (mixed + (255 - mixed) * 0.1).toInt().coerceIn(0, 255)
                rgb = rgb or (light shl shift)
            }
            out.setRGB(x, y, rgb)
        }
        return out
    }

    companion object {
        private const val SIZE = 512
    }
}

package shared.app.main.ui.wallpaper.core

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.opengl.GLES11Ext
import android.opengl.GLES20
import android.opengl.GLSurfaceView
import android.opengl.GLUtils
import android.view.Surface
import com.prisanex.xeffect.ui.wallpaper.core.data.Wallpaper
import java.net.URL
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.Executors
import java.util.concurrent.Future
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

/**
 * Draws the live wallpaper on the engine's GL surface: a still image (type 0) as a texture, a video
 * (type 1) played muted and looping into an external texture. Either fills the surface, cropped to
 * keep its proportions. The surface is drawn again when an image has loaded or a video frame came.
 */
class WallpaperRenderer(private val context: Context, private val glView: GLSurfaceView) :
    GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener {

    /** The wallpaper drawn. */
    @Volatile
    var wallpaper: Wallpaper? = null
        private set

    /** The still image drawn, once loaded. */
    @Volatile
    var bitmap: Bitmap? = null
        private set

    @Volatile
    private var running = false
    private var paused = false
    @Volatile
    private var prepared = false
    private val loader = Executors.newSingleThreadExecutor()
    private var loading: Future<*>? = null
    private var player: MediaPlayer? = null
    private var surfaceTexture: SurfaceTexture? = null
    private var imageProgram = 0
    private var videoProgram = 0
    private var imageTexture = 0
    private var videoTexture = 0
    private var uploaded: Bitmap? = null
    private var width = 1
    private var height = 1
    private val texMatrix = FloatArray(16)
    private val quad = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer()
        .apply { put(floatArrayOf(-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f)).position(0) }

    /** While not running, video frames ask for no drawing. */
    fun setRunning(running: Boolean) {
        this.running = running
    }

    /** Draws [wallpaper] from now on; null or the wallpaper already drawn changes nothing. */
    fun setWallpaper(wallpaper: Wallpaper?) {
        if (wallpaper == null) return
        val uri = wallpaper.localResUri ?: wallpaper.resUri ?: return
        val current = this.wallpaper
        if (current != null && current.wallpaperType == wallpaper.wallpaperType &&
            (current.localResUri ?: current.resUri) == uri) return
        this.wallpaper = wallpaper
        bitmap = null
        loading?.cancel(true)
        glView.queueEvent { startVideo() }
        if (wallpaper.wallpaperType != 1) {
            loading = loader.submit {
                val stream = if (uri.scheme?.startsWith("http") == true) URL(uri.toString()).openStream()
                else context.contentResolver.openInputStream(uri)
                val image = stream?.use { BitmapFactory.decodeStream(it) }
                if (image != null && this.wallpaper === wallpaper) {
                    bitmap = image
                    glView.requestRender()
                }
            }
        }
    }

    fun pause() {
        paused = true
        player?.takeIf { it.isPlaying }?.pause()
    }

    fun resume() {
        paused = false
        if (prepared) player?.start()
    }

    fun close() {
        running = false
        loading?.cancel(true)
        loader.shutdown()
        player?.release()
        player = null
        surfaceTexture?.release()
        surfaceTexture = null
    }

    /** On the GL thread: plays the wallpaper's video into the external texture, or stops it. */
    private fun startVideo() {
        prepared = false
        player?.release()
        player = null
        val wallpaper = wallpaper ?: return
        val texture = surfaceTexture ?: return
        if (wallpaper.wallpaperType != 1) return
        player = MediaPlayer().apply {
            setSurface(Surface(texture))
            isLooping = true
            setVolume(0f, 0f)
            setOnPreparedListener {
                prepared = true
                if (!paused) it.start()
            }
            try {
                setDataSource(context, wallpaper.localResUri ?: wallpaper.resUri!!)
                prepareAsync()
            } catch (e: Exception) {
                // an unreadable video leaves the surface black
            }
        }
    }

    override fun onFrameAvailable(surfaceTexture: SurfaceTexture) {
        if (running) glView.requestRender()
    }

    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        imageProgram = program("uniform sampler2D uTex;")
        videoProgram = program("#extension GL_OES_EGL_image_external : require\nuniform samplerExternalOES uTex;")
        val textures = IntArray(2)
        GLES20.glGenTextures(2, textures, 0)
        imageTexture = textures[0]
        videoTexture = textures[1]
        for ((target, texture) in listOf(GLES20.GL_TEXTURE_2D to imageTexture, GLES11Ext.GL_TEXTURE_EXTERNAL_OES to videoTexture)) {
            GLES20.glBindTexture(target, texture)
            GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
            GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
            GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
            GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
        }
        surfaceTexture?.release()
        surfaceTexture = SurfaceTexture(videoTexture).also { it.setOnFrameAvailableListener(this) }
        uploaded = null
        startVideo()
    }

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        this.width = maxOf(width, 1)
        this.height = maxOf(height, 1)
        GLES20.glViewport(0, 0, width, height)
    }

    override fun onDrawFrame(gl: GL10?) {
        GLES20.glClearColor(0f, 0f, 0f, 1f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        val wallpaper = wallpaper ?: return
        if (wallpaper.wallpaperType == 1) {
            val texture = surfaceTexture ?: return
            val video = player ?: return
            texture.updateTexImage()
            texture.getTransformMatrix(texMatrix)
            draw(videoProgram, GLES11Ext.GL_TEXTURE_EXTERNAL_OES, videoTexture, video.videoWidth, video.videoHeight)
        } else {
            val image = bitmap ?: return
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, imageTexture)
            if (uploaded !== image) {
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, image, 0)
                uploaded = image
            }
            // a bitmap's first row is the texture's t = 0: turn it upright
            android.opengl.Matrix.setIdentityM(texMatrix, 0)
            texMatrix[5] = -1f
            texMatrix[13] = 1f
            draw(imageProgram, GLES20.GL_TEXTURE_2D, imageTexture, image.width, image.height)
        }
    }

    /** Draws the texture over the whole surface, cropping the content's longer side. */
    private fun draw(program: Int, target: Int, texture: Int, contentWidth: Int, contentHeight: Int) {
        val surfaceRatio = width.toFloat() / height
        val contentRatio = if (contentWidth > 0 && contentHeight > 0) contentWidth.toFloat() / contentHeight else surfaceRatio
        val scaleX = if (contentRatio > surfaceRatio) surfaceRatio / contentRatio else 1f
        val scaleY = if (contentRatio > surfaceRatio) 1f else contentRatio / surfaceRatio
        GLES20.glUseProgram(program)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(target, texture)
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uTex"), 0)
        GLES20.glUniform2f(GLES20.glGetUniformLocation(program, "uScale"), scaleX, scaleY)
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false, texMatrix, 0)
        val position = GLES20.glGetAttribLocation(program, "aPos")
        GLES20.glEnableVertexAttribArray(position)
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, quad)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        GLES20.glDisableVertexAttribArray(position)
    }

    private fun program(sampler: String): Int {
        val program = GLES20.glCreateProgram()
        GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER, VERTEX))
        GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER, "$sampler\n$FRAGMENT"))
        GLES20.glLinkProgram(program)
        return program
    }

    private fun shader(type: Int, source: String): Int {
        val shader = GLES20.glCreateShader(type)
        GLES20.glShaderSource(shader, source)
        GLES20.glCompileShader(shader)
        return shader
    }

    private companion object {
        const val VERTEX = "attribute vec2 aPos; uniform vec2 uScale; uniform mat4 uTexMatrix; varying vec2 vTex;\n" +
            "void main() { gl_Position = vec4(aPos, 0.0, 1.0);\n" +
            "  vTex = (uTexMatrix * vec4((aPos * uScale + 1.0) * 0.5, 0.0, 1.0)).xy; }"
        const val FRAGMENT = "precision mediump float; varying vec2 vTex;\n" +
            "void main() { gl_FragColor = texture2D(uTex, vTex); }"
    }
}

// The start command: runs the stand-in servers on 127.0.0.1 and launches MainActivity in Robolectric as the launcher would.
package aicamera.stubs

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.telvonex.aicamera.MainActivity
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val ai = AiServerStub().start()
        val video = VideoServerStub("camera-token", "lobby").start()
        val app = RuntimeEnvironment.getApplication()
        app.getSharedPreferences("ai_operator_app", Context.MODE_PRIVATE).edit()
            .putString("ai_server_url", ai.origin)
            .putString("video_server_url", video.origin)
            .putString("stream_id", "lobby")
            .putString("token", "camera-token")
            .commit()
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(app, MainActivity::class.java.name)
        val controller = Robolectric.buildActivity(MainActivity::class.java, launcher).setup().visible()
        shadowOf(Looper.getMainLooper()).idle()
        val root = controller.get().window.decorView
        val screen = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(screen))
        File("target/screen.png").outputStream().use { screen.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen written to target/screen.png (AI server ${ai.origin}, video server ${video.origin})")
        controller.pause().stop().destroy()
        video.stop()
        ai.stop()
    }
}

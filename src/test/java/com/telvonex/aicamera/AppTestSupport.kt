/*
 * Shared base for the Robolectric tests of MainActivity. Before each test it resets the push and
 * PayPal test state, starts a fresh AiServerStub and points the stored AI server URL at it. After
 * each test it destroys every launched activity and stops the stub. launch() records each
 * activity's controller, so restart() and stopAll can destroy them. waitFor drives the main looper
 * while the stub answers on its own threads.
 */
package com.telvonex.aicamera

import aicamera.stubs.AiServerStub
import android.content.Context
import android.content.Intent
import android.os.Looper
import com.paypal.android.paypalwebpayments.PayPalWebCheckoutClient
import com.tencent.android.tpush.XGPushManager
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.net.HttpURLConnection
import java.net.URL

abstract class AppTestSupport {
    lateinit var ai: AiServerStub
    /**
     * Every activity launched in the test, so teardown and restart can destroy them all.
     */
    private val controllers = mutableListOf<ActivityController<MainActivity>>()

    val app: Context get() = RuntimeEnvironment.getApplication()
    /**
     * The preferences file the app reads, so tests can seed and inspect sessions and settings.
     */
    val prefs get() = app.getSharedPreferences("ai_operator_app", Context.MODE_PRIVATE)

    @Before
    fun startAiServer() {
        XGPushManager.reset()
        PayPalWebCheckoutClient.testApproves = false
        ai = AiServerStub().start()
        // Stored before any activity launches, so the app sends its requests to this test's stub.
        prefs.edit().putString("ai_server_url", ai.origin).apply()
    }

    @After
    fun stopAll() {
        // runCatching lets teardown go on past a controller that fails to step down, so the stub
        // is still stopped.
        controllers.forEach { runCatching { it.pause().stop().destroy() } }
        ai.stop()
    }

    /**
     * setup() takes the activity through create, start and resume, so its views are ready when it
     * is returned.
     */
    fun launch(): MainActivity = Robolectric.buildActivity(
        MainActivity::class.java,
        Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(app, MainActivity::class.java.name)
    ).also { controllers += it }.setup().get()

    /** Registers an operator on the stub and stores its session, as a sign-in through the page would. */
    fun signedIn(email: String = "ops@example.com", name: String = "Ops"): String {
        val body = JSONObject().put("name", name).put("email", email).put("password", "secret1")
        val connection = URL("${ai.origin}/api/auth/register").openConnection() as HttpURLConnection
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        connection.outputStream.use { it.write(body.toString().toByteArray()) }
        // The token from the stub's register answer goes into the session and is also returned to
        // the caller.
        val token = JSONObject(connection.inputStream.bufferedReader().readText()).getString("token")
        prefs.edit().putString(
            "operator_session", JSONObject().put("email", email).put("name", name).put("authToken", token).toString()
        ).apply()
        return token
    }

    /** Runs the main looper until the condition holds, while worker threads finish their requests. */
    fun waitFor(timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            // Runs posted work, including answers handed back from worker threads, before each
            // check; the short sleep gives those threads time.
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        fail("condition not met in $timeoutMs ms")
    }

    /** Waits until a subscription refresh's unpaid answer has reached the status line. */
    fun awaitUnpaidAnswer(activity: MainActivity) =
        waitFor { activity.binding.subscriptionStatusText.text.toString() == activity.uiText("subscription_inactive") }

    /** Destroys the running activities and launches a new one, as a restart of the app would. */
    fun restart(): MainActivity {
        controllers.forEach { runCatching { it.pause().stop().destroy() } }
        // Clearing after destroying keeps stopAll from stepping the old controllers a second time.
        controllers.clear()
        return launch()
    }
}

/*
 * Tests the plan page against the fake AI backend `ai` from AppTestSupport. Typed or attached
 * requests become requests to /api/plan, and the tests check the transcript bubbles, status line,
 * output text and copy/use buttons that follow. The helpers must run in order: planPage sets the
 * paid flag before signing in and launching, then waits for the stored subscription answer before
 * it switches tabs. generate counts earlier /api/plan bodies, so it waits for exactly one new
 * request. Persisted plan state is checked by restarting the activity and by reading prefs keys.
 */
package com.telvonex.aicamera

import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import androidx.core.view.isVisible
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PlanTest : AppTestSupport() {
    /**
     * The paid flag defaults to true and must be set before launch, because the launch-time status
     * check reads it. Waiting for both the status request and the stored "subscription_active" key
     * means later clicks meet a settled gate, not one still waiting for its answer.
     */
    private fun planPage(paid: Boolean = true): MainActivity {
        ai.subscriptionPaid = paid
        signedIn()
        val activity = launch()
        waitFor { ai.requests.any { it.path == "/api/subscription/status" } && prefs.contains("subscription_active") }
        activity.binding.bottomNav.selectedItemId = R.id.page_plan
        return activity
    }

    /**
     * Parses every /api/plan request body as JSON, in request order, so tests can read "question"
     * and "history" from the latest one.
     */
    private fun planBodies() = ai.requests.filter { it.path == "/api/plan" }.map { JSONObject(it.body) }

    /**
     * Takes the body count before the click, then waits for a higher count and a re-enabled
     * button, which means the reply has been handled. A request that never reaches the server
     * (blank or gated) would never satisfy this wait, so such cases click the button directly
     * instead.
     */
    private fun generate(activity: MainActivity, request: String) {
        val sent = planBodies().size
        activity.binding.planInput.setText(request)
        activity.binding.planGenerateButton.performClick()
        waitFor { planBodies().size > sent && activity.binding.planGenerateButton.isEnabled }
    }

    /**
     * Maps each transcript child to the drawable resource its background came from. Bubble kind
     * and order can then be compared as a list, e.g. [user, assistant] after one exchange.
     */
    private fun backgrounds(activity: MainActivity) = (0 until activity.binding.planTranscriptContainer.childCount)
        .map { shadowOf(activity.binding.planTranscriptContainer.getChildAt(it).background).createdFromResId }

    @Test
    fun developmentPlanShownThenNonDevelopmentRequestFails() {
        val activity = planPage()
        val b = activity.binding
        assertTrue(b.planPage.isVisible)
        assertFalse(b.planCopyButton.isEnabled)
        generate(activity, "Build a booking website for my salon")
        val plan = "Goal: Build a booking website for my salon\nSteps: 1. Confirm requirements 2. Build 3. Test 4. Deploy and report the link"
        assertEquals(plan, b.planOutputText.text.toString())
        assertEquals(plan, activity.latestPlanText)
        val status = b.planStatusText.text.toString()
        assertTrue(status, status.startsWith(activity.uiText("prompt_ready")))
        // Expects one non-space character, " · ", a number, "ms via " and a non-space character,
        // e.g. "x · 120ms via y".
        assertTrue(status, Regex("\\S · \\d+ms via \\S.*").containsMatchIn(status))
        assertTrue(b.planCopyButton.isEnabled && b.planUseButton.isEnabled)
        assertEquals(listOf(R.drawable.bg_plan_user_message, R.drawable.bg_plan_assistant_message), backgrounds(activity))
        generate(activity, "What is the weather like?")
        // The first history entry has role "user", so the earlier exchange is sent along with the
        // second request.
        assertEquals("user", planBodies().last().getJSONArray("history").getJSONObject(0).getString("role"))
        assertEquals(activity.uiText("prompt_failed"), b.planStatusText.text.toString())
        // Index 3 is the fourth bubble: the user and assistant bubbles from the first exchange,
        // then the new user bubble, then this failure bubble.
        val failed = (b.planTranscriptContainer.getChildAt(3) as android.widget.TextView).text.toString()
        assertTrue(failed, failed.contains(activity.uiText("prompt_failed") + ": \"What is the weather like?\" is not a development request"))
        assertEquals(4, backgrounds(activity).size)
        assertEquals(activity.uiText("plan_output_empty"), b.planOutputText.text.toString())
        assertFalse(b.planCopyButton.isEnabled || b.planUseButton.isEnabled)
    }

    @Test
    fun gateAndBlankRequestSendNothing() {
        val activity = planPage(paid = false)
        val b = activity.binding
        b.planInput.setText("Build an app")
        b.planGenerateButton.performClick()
        assertTrue(b.subscriptionPage.isVisible)
        awaitUnpaidAnswer(activity)
        ai.subscriptionPaid = true
        b.refreshSubscriptionButton.performClick()
        waitFor { b.homePage.isVisible }
        b.bottomNav.selectedItemId = R.id.page_plan
        b.planInput.setText("   ")
        b.planGenerateButton.performClick()
        assertEquals(activity.uiText("plan_empty"), b.planStatusText.text.toString())
        assertEquals(0, b.planTranscriptContainer.childCount)
        waitFor { true }
        assertTrue(planBodies().isEmpty())
    }

    /**
     * Clicking attach must start an ACTION_OPEN_DOCUMENT picker. The test answers it with
     * RESULT_OK and the chosen uri as intent data, as a document picker would.
     */
    private fun attach(activity: MainActivity, uri: Uri) {
        activity.binding.planAttachFileButton.performClick()
        val picker = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.action)
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent().setData(uri))
    }

    @Test
    fun attachmentCutAtLimitAndUnreadableFileReported() {
        val activity = planPage()
        val b = activity.binding
        val file = File.createTempFile("spec", ".txt").apply { deleteOnExit() }
        // MAX_PLAN_ATTACHMENT_CHARS / 10 copies of a 10-character block fill exactly the limit
        // when it is a multiple of ten. The marker tail therefore lies wholly past the cut.
        val text = "abcdefghij".repeat(MAX_PLAN_ATTACHMENT_CHARS / 10) + "TAIL-BEYOND-LIMIT"
        file.writeText(text)
        attach(activity, Uri.fromFile(file))
        val shown = b.planAttachedFileText.text.toString()
        assertTrue(shown, shown.contains(file.name) && shown.contains("$MAX_PLAN_ATTACHMENT_CHARS") &&
            shown.contains(activity.uiText("plan_attachment_cut", "limit" to MAX_PLAN_ATTACHMENT_CHARS)))
        generate(activity, "Build an app from this spec")
        val question = planBodies().last().getString("question")
        // The question is the typed request, a blank line, the file name in brackets and a
        // newline, then only the first MAX_PLAN_ATTACHMENT_CHARS characters of the file.
        assertEquals("Build an app from this spec\n\n[${file.name}]\n" + text.take(MAX_PLAN_ATTACHMENT_CHARS), question)
        assertEquals("", b.planAttachedFileText.text.toString())
        attach(activity, Uri.fromFile(File(file.parentFile, "missing-${System.nanoTime()}.txt")))
        // The error argument is empty, so only the message prefix is compared; the actual
        // exception text follows it.
        assertTrue(b.planAttachedFileText.text.toString().startsWith(activity.uiText("plan_attach_failed", "error" to "")))
        b.planInput.setText("")
        b.planGenerateButton.performClick()
        assertEquals(activity.uiText("plan_empty"), b.planStatusText.text.toString())
    }

    @Test
    fun planRestoredCopiedUsedInChatAndCleared() {
        generate(planPage(), "Develop a shop app")
        // Removing the stored status makes the following wait pass only after the restarted
        // activity has asked for and stored a fresh answer.
        prefs.edit().remove("subscription_active").apply()
        val activity = restart()
        val b = activity.binding
        waitFor { prefs.getBoolean("subscription_active", false) }
        val plan = activity.latestPlanText
        assertTrue(plan.startsWith("Goal: Develop a shop app"))
        assertEquals(plan, b.planOutputText.text.toString())
        assertEquals(listOf(R.drawable.bg_plan_user_message, R.drawable.bg_plan_assistant_message), backgrounds(activity))
        b.bottomNav.selectedItemId = R.id.page_plan
        b.planCopyButton.performClick()
        assertEquals(plan, app.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text.toString())
        b.planUseButton.performClick()
        assertTrue(b.homePage.isVisible)
        waitFor { ai.requests.any { it.path == "/api/assistant" } && b.sendButton.isEnabled }
        assertEquals(plan, JSONObject(ai.requests.first { it.path == "/api/assistant" }.body).getString("question"))
        assertTrue(b.chatTranscript.text.toString().contains(plan))
        b.planClearButton.performClick()
        assertEquals(0, b.planTranscriptContainer.childCount)
        assertEquals(activity.uiText("plan_output_empty"), b.planOutputText.text.toString())
        assertFalse(b.planCopyButton.isEnabled || b.planUseButton.isEnabled)
        assertEquals("[]", prefs.getString("plan_history", null))
        assertEquals("", prefs.getString("latest_plan_text", null))
    }
}

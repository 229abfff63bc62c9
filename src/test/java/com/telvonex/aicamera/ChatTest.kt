/*
 * Exercises the chat page of MainActivity against the AiServerStub: questions sent with their
 * history, failures, workflow runs polled for status and archived on completion, and the task
 * archive. ready() signs in a paid subscriber, or only restarts with the stub's state kept. It
 * then waits until the subscription shows as active. poll advances the main looper's clock so the
 * delayed status poll runs, then returns the status line it wrote.
 */
package com.telvonex.aicamera

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.core.view.isVisible
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ChatTest : AppTestSupport() {
    /**
     * With restart, the stub already holds the operator and the paid subscription, so only the
     * activity is recreated.
     */
    private fun ready(restart: Boolean = false): MainActivity {
        if (!restart) {
            ai.subscriptionPaid = true
            signedIn()
        }
        val a = if (restart) restart() else launch()
        waitFor { a.binding.subscriptionStatusText.text == a.uiText("subscription_active") }
        return a
    }

    private fun send(a: MainActivity, text: String) {
        a.binding.chatInput.setText(text)
        a.binding.sendButton.performClick()
    }

    private fun transcript(a: MainActivity) = a.binding.chatTranscript.text.toString()
    private fun assistantBodies() = ai.requests.filter { it.path == "/api/assistant" }.map { JSONObject(it.body) }
    private fun statusPolls() = ai.requests.count { it.path.startsWith("/api/workflow/status") }

    private fun poll(a: MainActivity): String {
        // Cleared first, so the wait below sees only text written by this poll.
        a.binding.chatStatusText.text = ""
        // Advances the looper clock five seconds, so the delayed workflow poll comes due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        waitFor { a.binding.chatStatusText.text.isNotEmpty() }
        return a.binding.chatStatusText.text.toString()
    }

    @Test
    fun chatRoundTripSendsHistoryAndShowsReplyBadgeAndStatus() {
        prefs.edit().putString("stream_id", "cam-7").apply()
        var a = ready()
        // No answer has arrived yet, so the camera badge must not read Live.
        assertFalse(a.binding.statusBadgeText.text == "Live")
        send(a, "What is on camera?")
        assertTrue(transcript(a).contains("You: What is on camera?"))
        assertEquals("", a.binding.chatInput.text.toString())
        // Both buttons stay off until the reply arrives, so no second send or clear can overlap
        // the request.
        assertFalse(a.binding.sendButton.isEnabled || a.binding.clearChatButton.isEnabled)
        // the looper stays still until the stub answered; then its lock keeps the workflow poll off the status line
        repeat(500) { if (assistantBodies().isEmpty()) Thread.sleep(10) }
        synchronized(ai) {
            waitFor { a.binding.sendButton.isEnabled && a.binding.clearChatButton.isEnabled }
            assertTrue(a.binding.chatStatusText.text.matches(Regex("Intent chat in \\d+ms \\| Camera cam-7 online")))
        }
        // The first question has no earlier messages, and the stream id comes from the stored
        // setting.
        assertTrue(transcript(a).contains("AI: You asked \"What is on camera?\" about stream cam-7 (0 earlier messages)."))
        assertEquals("Live", a.binding.statusBadgeText.text)
        send(a, "And now?")
        // The first exchange, question and reply, makes 2 earlier messages.
        waitFor { transcript(a).contains("(2 earlier messages)") }
        val body = assistantBodies().last()
        assertEquals("cam-7", body.getString("stream_id"))
        assertEquals("And now?", body.getString("question"))
        val history = body.getJSONArray("history")
        // History holds only the earlier turns, in order; the new question travels in its own
        // field.
        assertEquals(listOf("user", "assistant"), (0 until history.length()).map { history.getJSONObject(it).getString("role") })
        assertEquals("What is on camera?", history.getJSONObject(0).getString("content"))
        assertTrue(history.getJSONObject(1).getString("content").startsWith("You asked"))
        val kept = transcript(a)
        a = ready(restart = true)
        assertEquals(kept, transcript(a))
        a.binding.clearChatButton.performClick()
        assertEquals("", transcript(a))
        assertEquals("Chat cleared", a.binding.chatStatusText.text)
    }

    @Test
    fun blankQuestionSendsNothingAndServerFailureIsShown() {
        val a = ready()
        send(a, "   ")
        assertEquals("Type a message first", a.binding.chatStatusText.text)
        assertEquals("", transcript(a))
        assertTrue(assistantBodies().isEmpty())
        // With the stub stopped, the request fails and both the status line and the transcript
        // report it.
        ai.stop()
        send(a, "Hello?")
        waitFor { a.binding.sendButton.isEnabled }
        assertEquals("Request failed", a.binding.chatStatusText.text)
        assertTrue(transcript(a).contains("AI: Request failed: "))
        // Social authorization also reports a failed request, as a toast.
        a.startSocialAuthorization("x")
        waitFor { ShadowToast.getTextOfLatestToast()?.startsWith("Authorization failed: ") == true }
    }

    @Test
    fun workflowEventsOncePromptOncePerKeyAndArchivedWhenCompleted() {
        var a = ready()
        send(a, "Build a website for my shop")
        waitFor { a.binding.chatStatusText.text == "Workflow running" }
        assertTrue(transcript(a).contains("AI: Started: Build a website for my shop"))
        assertEquals("Workflow running", poll(a))
        // The first running poll prompts once for a platform to authorize, offering YouTube and
        // X/Twitter.
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(listOf("YouTube", "X/Twitter"), shadowOf(dialog).items.map(CharSequence::toString))
        // Keeps the workflow running, so the next polls happen after the prompt was already shown.
        ai.holdWorkflow = true
        poll(a)
        // No new dialog appears: the prompt shows once per key.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog())
        shadowOf(dialog).clickOnItem(0)
        waitFor { shadowOf(a).peekNextStartedActivity() != null }
        val browse = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browse.action)
        assertTrue(browse.dataString!!.startsWith("${ai.origin}/social-auth/youtube/authorize?state="))
        assertTrue(ai.requests.any { it.method == "POST" && it.path == "/api/social-auth/youtube/start" })
        // After a restart, the prompted key kept in preferences still prevents a second prompt.
        a = ready(restart = true)
        send(a, "Is the camera fine?")
        waitFor { a.binding.chatStatusText.text == "Workflow running" }
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog())
        assertEquals(1, prefs.getStringSet("social_auth_prompted", null)!!.size)
        ai.holdWorkflow = false
        // Completion archives the task and empties the chat.
        assertEquals("Workflow completed", poll(a))
        assertEquals("", transcript(a))
        assertEquals(1, a.binding.taskArchiveContainer.childCount)
        val messages = JSONArray(prefs.getString("task_archive", "[]")).getJSONObject(0).getJSONArray("messages")
        val texts = (0 until messages.length()).map { messages.getJSONObject(it).getString("text") }
        // The started event appears once in the archive, although several polls reported the
        // running workflow.
        assertEquals(1, texts.count { it.startsWith("Started:") })
        val site = texts.single { it.startsWith("Website ready: ") }.removePrefix("Website ready: ")
        assertTrue(site.startsWith("${ai.origin}/sites/"))
        // The archived website link is offered for ads, paired with the task's first question.
        assertEquals(listOf("Build a website for my shop" to site), a.historicalTaskLinksForAds())
        val polls = statusPolls()
        // Thirty seconds of looper time and a short sleep bring no new status requests: polling
        // stops once the workflow completes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        Thread.sleep(200)
        assertEquals(polls, statusPolls())
    }

    @Test
    fun newTaskArchivesListsRestoresAndGivesLinksForAds() {
        var a = ready()
        assertTrue(a.binding.taskArchiveEmptyText.isVisible)
        // The first link has trailing punctuation to trim; the second has "..." in its path and is
        // not offered.
        val first = "See https://shop.example/a), https://cut.example/.../b"
        send(a, first)
        waitFor { a.binding.sendButton.isEnabled }
        a.binding.newTaskButton.performClick()
        assertEquals("", transcript(a))
        assertFalse(a.binding.taskArchiveEmptyText.isVisible)
        assertEquals("1 archived task(s)", a.binding.taskArchiveStatusText.text)
        // Two entries, because the question and the reply that quotes it both hold the link.
        assertEquals(List(2) { first to "https://shop.example/a" }, a.historicalTaskLinksForAds())
        send(a, "Second question")
        waitFor { a.binding.sendButton.isEnabled }
        // Tapping the archived row restores it and archives the current chat in its place,
        // labelled with its first question and message count.
        a.binding.taskArchiveContainer.getChildAt(0).performClick()
        assertTrue(transcript(a).startsWith("You: $first"))
        assertEquals("Restored: $first", a.binding.taskArchiveStatusText.text)
        assertEquals("Second question (2 messages)", (a.binding.taskArchiveContainer.getChildAt(0) as TextView).text)
        // The one task left in the archive holds no link, so nothing is offered.
        assertTrue(a.historicalTaskLinksForAds().isEmpty())
        a = ready(restart = true)
        // Both the archive and the restored chat survive the restart.
        assertEquals(1, a.binding.taskArchiveContainer.childCount)
        assertEquals("Second question (2 messages)", (a.binding.taskArchiveContainer.getChildAt(0) as TextView).text)
        assertTrue(transcript(a).startsWith("You: $first"))
    }
}

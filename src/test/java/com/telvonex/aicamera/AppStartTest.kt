/*
 * Checks what happens at start and on the main page: which page shows with and without a stored
 * session, push registration and binding from the application's onCreate, bottom navigation, the
 * server settings panel and the language toggle. Every check of kept state goes through restart(),
 * which destroys the activities and launches a new one on the same preferences.
 */
package com.telvonex.aicamera

import android.view.View
import androidx.core.view.isVisible
import com.tencent.android.tpush.XGPushManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest : AppTestSupport() {
    private fun startProcess() = (app as AiCameraApplication).onCreate()

    @Test
    fun startShowsLoginPageWhileSignedOut() {
        // A missing session and one without an email both count as signed out; putting null
        // removes the key.
        for (stored in listOf(null, "{\"name\":\"No Email\"}")) {
            prefs.edit().putString("operator_session", stored).commit()
            startProcess()
            // The push token is obtained even while signed out; only the account binding depends
            // on a stored session.
            assertNotNull(XGPushManager.token)
            assertTrue(XGPushManager.boundAccounts().isEmpty())
            val b = restart().binding
            assertTrue(b.loginPage.isVisible && !b.homePage.isVisible && !b.bottomNav.isVisible)
        }
    }

    @Test
    fun startBindsStoredOperatorAndNavigatesPages() {
        signedIn()
        startProcess()
        assertEquals(setOf("ops@example.com"), XGPushManager.boundAccounts())
        val b = launch().binding
        assertTrue(b.homePage.isVisible && b.bottomNav.isVisible && !b.loginPage.isVisible)
        val pages = listOf(b.homePage, b.planPage, b.adsPage, b.profilePage)
        // Pairs each menu item with its page (plan, ads, profile, then back to home); after each
        // tap exactly that one of the six pages is visible.
        for ((item, page) in listOf(R.id.page_plan, R.id.page_ads, R.id.page_profile, R.id.page_home).zip(pages.drop(1) + b.homePage)) {
            b.bottomNav.findViewById<View>(item)!!.performClick()
            assertEquals(listOf(page), (pages + b.loginPage + b.subscriptionPage).filter { it.isVisible })
        }
    }

    @Test
    fun serverSettingsAreNormalizedSavedAndKept() {
        var b = launch().binding
        // Two taps open the panel and close it again.
        repeat(2) {
            b.configToggleButton.performClick()
            assertEquals(it == 0, b.configPanel.isVisible)
        }
        b.configToggleButton.performClick()
        b.aiServerUrlInput.setText("  HTTP://127.0.0.1:${ai.port}/api/chat?x=1/ ")
        b.videoServerUrlInput.setText("127.0.0.1:9/hls")
        b.streamIdInput.setText(" cam1 ")
        b.tokenInput.setText(" tok ")
        b.applyConfigButton.performClick()
        assertEquals("Settings saved", b.configSubtitleText.text.toString())
        assertFalse(b.configPanel.isVisible)
        val saved = listOf(ai.origin, "https://127.0.0.1:9", "cam1", "tok")
        val keys = listOf("ai_server_url", "video_server_url", "stream_id", "token")
        assertEquals(saved, keys.map { prefs.getString(it, null) })
        val restarted = restart()
        b = restarted.binding
        assertEquals(ai.origin, restarted.normalizedAiOrigin())
        assertEquals(saved, listOf(b.aiServerUrlInput, b.videoServerUrlInput, b.streamIdInput, b.tokenInput).map { it.text.toString() })
        // A blank AI URL and a video URL without a host are each refused as a whole, so even the
        // new stream id is not stored.
        for ((aiUrl, videoUrl) in listOf("   " to "http://127.0.0.1:7", "http://127.0.0.1:7" to "http:///hls")) {
            b.aiServerUrlInput.setText(aiUrl)
            b.videoServerUrlInput.setText(videoUrl)
            b.streamIdInput.setText("other")
            b.applyConfigButton.performClick()
            assertEquals("Invalid server URL", b.configSubtitleText.text.toString())
            assertEquals(saved, keys.map { prefs.getString(it, null) })
        }
    }

    @Test
    fun languageCyclesAndIsKept() {
        val b = launch().binding
        // seen[0] is the starting English state and each later entry follows one more tap; four
        // taps cycle back to English.
        val seen = (0..4).map {
            if (it > 0) b.languageToggleButton.performClick()
            listOf(b.languageToggleButton.text, b.bottomNav.menu.findItem(R.id.page_plan).title, b.adsTitleText.text, b.emailInput.hint)
                .joinToString("|")
        }
        assertEquals("中文|规划|广告工作室|邮箱", seen[1])
        assertEquals(listOf("English", "中文", "Tiếng Việt", "日本語", "English"), seen.map { it.substringBefore('|') })
        assertEquals(seen[0], seen[4])
        assertEquals(4, seen.take(4).distinct().size)
        // One more tap selects the second language, which must survive the restart.
        b.languageToggleButton.performClick()
        val activity = restart()
        assertEquals("中文", activity.binding.languageToggleButton.text.toString())
        // uiText fills named placeholders into the selected language's template.
        assertEquals("登录失败：boom 1", activity.uiText("login_failed", "error" to "boom 1"))
        assertEquals("3 个归档任务", activity.uiText("task_archive_count", "count" to 3))
    }
}

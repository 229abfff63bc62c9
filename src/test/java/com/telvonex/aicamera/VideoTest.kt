/*
 * Plays camera video from a local VideoServerStub started with a token and a stream id. The saved
 * or applied server URL, stream and token become a player page URL and an HLS playlist request
 * carrying the token and a client_ts. The status badge moves from connecting to live, or to "Video
 * error". Player retries and delayed work run on Robolectric's paused main looper, so
 * waitWithClock advances that clock by 200 ms per poll and idle moves it by a set amount. The
 * fullscreen test moves one player instance between the inline view and a dialog, and the
 * wrong-token test follows the retry schedule.
 */
package com.telvonex.aicamera

import aicamera.stubs.VideoServerStub
import android.content.pm.ActivityInfo
import android.os.Looper
import androidx.core.widget.doAfterTextChanged
import androidx.media3.common.Player
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class VideoTest : AppTestSupport() {
    /**
     * A fresh stub is started for each test instance with token "s3cret" and stream "cam1", and
     * stopped after each test.
     */
    private val video = VideoServerStub("s3cret", "cam1").start()

    @After
    fun stopVideo() = video.stop()

    /**
     * Stores the video settings before launch, so the activity connects on startup. The default
     * token matches the stub.
     */
    private fun launchWith(stream: String, token: String = "s3cret"): MainActivity {
        signedIn()
        prefs.edit().putString("video_server_url", video.origin).putString("stream_id", stream)
            .putString("token", token).apply()
        return launch()
    }

    // ExoPlayer's load retries and postDelayed work wait for Robolectric's clock, moved here.
    private fun waitWithClock(condition: () -> Boolean) =
        waitFor(20_000) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); condition() }

    /**
     * With the default 0 it runs only main-looper tasks that are already due.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun appliedSettingsConnectAndFullscreenHandsPlayerBack() {
        signedIn()
        val activity = launch()
        val b = activity.binding
        b.configToggleButton.performClick()
        b.videoServerUrlInput.setText(video.origin)
        b.streamIdInput.setText("cam1")
        b.tokenInput.setText("s3cret")
        b.applyConfigButton.performClick()
        assertEquals(activity.uiText("connecting"), b.statusBadgeText.text.toString())
        assertEquals("${video.origin}/player/cam1/?token=s3cret", b.cameraUrlText.text.toString())
        waitFor { video.requests.any { it.startsWith("/hls/cam1/index.m3u8?token=s3cret&client_ts=") } }
        waitWithClock { b.statusBadgeText.text.toString() == activity.uiText("live") }
        val player = b.videoPlayerView.player!!
        assertFalse(player.playWhenReady)
        b.fullscreenVideoButton.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertNull(b.videoPlayerView.player)
        assertTrue(player.playWhenReady)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        assertFalse(dialog.isShowing)
        assertSame(player, b.videoPlayerView.player)
        assertFalse(player.playWhenReady)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
        assertFalse(activity.isFinishing)
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun missingStreamAskedForWhenApplied() {
        val activity = launchWith("")
        val b = activity.binding
        assertEquals(activity.uiText("video_url_missing"), b.cameraUrlText.text.toString())
        b.configToggleButton.performClick()
        b.applyConfigButton.performClick()
        assertEquals(activity.uiText("config_needed"), b.statusBadgeText.text.toString())
        assertEquals(activity.uiText("set_server_stream"), b.cameraUrlText.text.toString())
        b.fullscreenVideoButton.performClick()
        assertNull(ShadowDialog.getLatestDialog())
        assertTrue(video.requests.isEmpty())
    }

    @Test
    fun wrongTokenShowsErrorRetriesAndAppliedTokenReconnects() {
        val activity = launchWith("cam1", token = "wrong")
        val b = activity.binding
        val player = b.videoPlayerView.player!!
        val badges = mutableListOf<String>()
        b.statusBadgeText.doAfterTextChanged { badges += it.toString() }
        val loads = { video.requests.filter { "token=wrong" in it }.map { it.substringAfter("client_ts=") }.toSet().size }
        waitWithClock { "Video error" in badges }
        assertEquals(listOf("Video error", activity.uiText("connecting")), badges)
        // The URL line shows the player error code name while a retry is pending.
        assertEquals("Retrying video: ERROR_CODE_IO_BAD_HTTP_STATUS", b.cameraUrlText.text.toString())
        assertEquals(1, loads())
        idle(1_500)
        waitFor { loads() == 2 }
        // The load fails again within 5 s (wall clock) of the first retry: the next one waits out those 5 s.
        waitWithClock { badges.count { it == "Video error" } == 2 }
        assertTrue(b.cameraUrlText.text.startsWith("Retrying video: "))
        idle(6_500)
        waitFor { loads() == 3 }
        waitWithClock { badges.count { it == "Video error" } == 3 }
        b.configToggleButton.performClick()
        idle(12_000)
        assertEquals(Player.STATE_IDLE, player.playbackState)
        b.tokenInput.setText("s3cret")
        b.applyConfigButton.performClick()
        assertEquals("${video.origin}/player/cam1/?token=s3cret", b.cameraUrlText.text.toString())
        waitFor { video.requests.any { "token=s3cret" in it } }
        // loads stays at 3 through the 12 s idle with the settings panel open and after the
        // correct token is applied.
        assertEquals(3, loads())
    }
}

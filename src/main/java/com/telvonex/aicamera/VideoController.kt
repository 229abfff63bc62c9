/*
 * Runs one ExoPlayer that plays an HLS playlist built from the server, stream id and token fields
 * in the binding. The player is created lazily and shared between the inline PlayerView and the
 * PlayerView of a fullscreen dialog, and only one view holds it at a time. connectVideo prepares
 * the stream paused. showFullscreenVideo plays it, and dismissing the dialog pauses it and hands
 * it back to the inline view. Playback states and errors write the status badge and URL text.
 * Ended or failed playback schedules a spaced-out retry. destroy releases the player.
 */
package com.telvonex.aicamera

import android.app.Dialog
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import com.telvonex.aicamera.databinding.ActivityMainBinding
import org.json.JSONObject

/**
 * uiText turns a text key into the string that is shown. While isConfigMode returns true, player
 * callbacks, camera feedback and pending retries leave the UI and the player alone.
 */
internal class VideoController(
    private val activity: AppCompatActivity,
    private val binding: ActivityMainBinding,
    private val uiText: (String) -> String,
    private val isConfigMode: () -> Boolean
) {
    /**
     * Null until ensurePlayer runs, and null again after destroy.
     */
    private var player: ExoPlayer? = null
    private var fullscreenDialog: Dialog? = null
    private var fullscreenPlayerView: PlayerView? = null
    /**
     * True from showFullscreenVideo until the dialog's dismiss listener runs. The READY handler
     * pauses whenever it is false, and retries autoplay only when it is true.
     */
    private var fullscreenPlaybackActive: Boolean = false
    /**
     * The last URL passed to playPlaylist. Each built playlist URL carries a fresh client_ts, so
     * this is the only way to reuse the stream that is already loaded.
     */
    private var activePlaylistUrl: String = ""
    /**
     * Start of the latest retry's 5 s spacing window. It can lie in the future when a retry was
     * deferred.
     */
    private var lastRetryAt: Long = 0L

    /**
     * The inline view shows no controls or buffering spinner, so the status badge is the only
     * feedback.
     */
    fun configurePlayerView() {
        ensurePlayer()
        binding.videoPlayerView.player = player
        binding.videoPlayerView.setShowBuffering(PlayerView.SHOW_BUFFERING_NEVER)
        binding.videoPlayerView.useController = false
        binding.videoPlayerView.keepScreenOn = true
    }

    /**
     * The normalized origin is written back into the field first, so the URLs below are built from
     * the cleaned text. The stream is prepared but stays paused.
     */
    fun connectVideo() {
        normalizeDraftVideoInput()
        val playlistUrl = currentPlaylistUrl()
        if (playlistUrl.isBlank()) {
            updateCameraState(uiText("config_needed"), uiText("set_server_stream"))
            return
        }
        playPlaylist(playlistUrl, autoPlay = false)
        updateCameraState(uiText("connecting"), currentPlayerUrl().ifBlank { playlistUrl })
    }

    fun showFullscreenVideo() {
        // The loaded URL is preferred so that an open stream is not reloaded. If nothing is loaded
        // yet, a fresh URL is built.
        val playlistUrl = activePlaylistUrl.ifBlank { currentPlaylistUrl() }
        if (playlistUrl.isBlank()) {
            updateCameraState(uiText("config_needed"), uiText("set_server_stream"))
            return
        }

        ensurePlayer()
        fullscreenDialog?.dismiss()
        fullscreenPlaybackActive = true
        // The dismiss listener sets portrait, not the orientation that was in effect before.
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

        val dialog = Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val root = FrameLayout(activity).apply {
            setBackgroundColor(Color.BLACK)
        }
        val playerView = PlayerView(activity).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            useController = true
            setShowBuffering(PlayerView.SHOW_BUFFERING_WHEN_PLAYING)
            keepScreenOn = true
        }
        // The player is detached from the inline view so that only the fullscreen view renders it.
        // The dismiss listener reattaches it.
        binding.videoPlayerView.player = null
        playerView.player = player
        // A reload happens only when the player is idle or a different URL was loaded. Otherwise
        // the prepared stream just resumes.
        if (player?.playbackState == Player.STATE_IDLE || activePlaylistUrl != playlistUrl) {
            playPlaylist(playlistUrl, autoPlay = true)
        } else {
            player?.playWhenReady = true
            player?.play()
        }

        val closeButton = Button(activity).apply {
            text = uiText("exit")
            isAllCaps = false
            setOnClickListener { dismissFullscreenVideo() }
        }
        val closeParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT,
            Gravity.END or Gravity.TOP
        ).apply {
            // These margins are raw pixels, not dp.
            setMargins(0, 18, 18, 0)
        }

        root.addView(playerView)
        root.addView(closeButton, closeParams)
        dialog.setContentView(root)
        // Undoes the fullscreen setup whichever way the dialog closes, whether by the exit button,
        // by dismissFullscreenVideo or by the system.
        dialog.setOnDismissListener {
            fullscreenPlaybackActive = false
            player?.pause()
            fullscreenPlayerView?.player = null
            fullscreenPlayerView = null
            fullscreenDialog = null
            binding.videoPlayerView.player = player
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            showSystemBars()
        }
        dialog.window?.apply {
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
        fullscreenDialog = dialog
        fullscreenPlayerView = playerView
        dialog.show()
        dialog.window?.apply {
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
        hideSystemBars()
    }

    /**
     * Returns true only when a dialog was open. The actual cleanup runs in the dismiss listener.
     */
    fun dismissFullscreenVideo(): Boolean {
        val dialog = fullscreenDialog ?: return false
        dialog.dismiss()
        return true
    }

    /**
     * After this, a pending retry finds player null and does nothing.
     */
    fun destroy() {
        dismissFullscreenVideo()
        binding.videoPlayerView.player = null
        player?.release()
        player = null
    }

    @Suppress("DEPRECATION")
    private fun showSystemBars() {
        // Replaces every flag with LAYOUT_STABLE alone, which clears all flags set by
        // hideSystemBars.
        activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }

    @Suppress("DEPRECATION")
    private fun hideSystemBars() {
        activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_FULLSCREEN
    }

    fun currentPlayerUrl(): String {
        val videoServer = normalizedVideoOrigin()
        val streamId = binding.streamIdInput.text.toString().trim()
        val token = binding.tokenInput.text.toString().trim()
        if (videoServer.isNullOrBlank() || streamId.isBlank()) return ""
        return Uri.parse("$videoServer/player/$streamId/")
            .buildUpon()
            .apply {
                if (token.isNotBlank()) {
                    appendQueryParameter("token", token)
                }
            }
            .build()
            .toString()
    }

    fun currentPlaylistUrl(): String {
        val videoServer = normalizedVideoOrigin() ?: return ""
        val streamId = binding.streamIdInput.text.toString().trim()
        val token = binding.tokenInput.text.toString().trim()
        if (streamId.isBlank()) return ""
        return Uri.parse("$videoServer/hls/$streamId/index.m3u8")
            .buildUpon()
            .apply {
                if (token.isNotBlank()) {
                    appendQueryParameter("token", token)
                }
                appendQueryParameter("client_ts", System.currentTimeMillis().toString())
            }
            .build()
            .toString()
    }

    fun normalizedVideoOrigin(): String? {
        return ServiceUrlNormalizer.normalize(binding.videoServerUrlInput.text.toString())
    }

    /**
     * When the text cannot be normalized, the field is left as typed.
     */
    fun normalizeDraftVideoInput() {
        normalizedVideoOrigin()?.takeIf { it.isNotBlank() }?.let {
            binding.videoServerUrlInput.setText(it)
        }
    }

    fun refreshCameraUrlText() {
        val playerUrl = currentPlayerUrl()
        binding.cameraUrlText.text = playerUrl.ifBlank { uiText("video_url_missing") }
    }

    /**
     * optString gives "" when status is absent, so a missing status, like any unrecognized one,
     * shows the live text.
     */
    fun applyCameraFeedback(camera: JSONObject?) {
        if (isConfigMode() || camera == null) return
        val status = camera.optString("status").trim()
        binding.statusBadgeText.text = when (status) {
            "unavailable" -> uiText("no_stream")
            "unreadable" -> uiText("unreadable")
            else -> uiText("live")
        }
    }

    private fun ensurePlayer(): ExoPlayer {
        player?.let { return it }
        // Created paused. Playback starts only through playPlaylist with autoPlay set to true, or
        // through the resume branch in showFullscreenVideo.
        val exoPlayer = ExoPlayer.Builder(activity).build().apply {
            playWhenReady = false
            addListener(object : Player.Listener {
                override fun onPlaybackStateChanged(playbackState: Int) {
                    if (isConfigMode()) return
                    when (playbackState) {
                        Player.STATE_BUFFERING -> binding.statusBadgeText.text = uiText("connecting")
                        Player.STATE_READY -> {
                            binding.statusBadgeText.text = uiText("live")
                            // Outside fullscreen the stream is only prepared, not played.
                            if (!fullscreenPlaybackActive) pause()
                        }
                        // An ended live playlist is treated like a dropped stream and reloaded.
                        Player.STATE_ENDED -> retryPlayback("ended")
                    }
                }

                override fun onPlayerError(error: PlaybackException) {
                    // Falls back to the error code name when there is no message.
                    val detail = error.message ?: error.errorCodeName
                    updateCameraState("Video error", detail)
                    retryPlayback(error.errorCodeName)
                }
            })
        }
        player = exoPlayer
        binding.videoPlayerView.player = exoPlayer
        return exoPlayer
    }

    /**
     * Replaces any current media item and prepares it. With autoPlay false the stream loads but
     * stays paused.
     */
    private fun playPlaylist(playlistUrl: String, autoPlay: Boolean) {
        activePlaylistUrl = playlistUrl
        val mediaItem = MediaItem.Builder()
            .setUri(playlistUrl)
            .setMimeType(MimeTypes.APPLICATION_M3U8)
            .build()
        ensurePlayer().apply {
            setMediaItem(mediaItem)
            prepare()
            playWhenReady = autoPlay
            if (autoPlay) play()
        }
    }

    /**
     * Spaces retries at least 5 s apart. Example, with lastRetryAt long past: a retry at t=0 gets
     * wait 0 and runs at 1.5 s. A retry at t=2 s gets wait 5000-2000=3000, so lastRetryAt becomes
     * 5000 and it runs at 6.5 s. A retry at t=3 s gets wait 10000-3000=7000 and runs at 11.5 s.
     * Earlier scheduled retries are not cancelled. Each retry reloads a URL freshly built from the
     * current fields.
     */
    private fun retryPlayback(reason: String) {
        val playlistUrl = currentPlaylistUrl()
        if (playlistUrl.isBlank()) return
        val now = System.currentTimeMillis()
        // A retry within 5 s of the previous one is put off until those 5 s have passed.
        val wait = maxOf(0L, lastRetryAt + 5_000L - now)
        lastRetryAt = now + wait
        updateCameraState(uiText("connecting"), "Retrying video: $reason")
        // Delayed by 1.5 s after that. It is skipped if config mode was entered meanwhile or destroy
        // released the player, and autoplay follows the fullscreen state at that moment.
        binding.videoPlayerView.postDelayed({
            if (!isConfigMode() && player != null) playPlaylist(playlistUrl, autoPlay = fullscreenPlaybackActive)
        }, wait + 1_500L)
    }

    /**
     * Overwrites the same text view that refreshCameraUrlText writes, so whichever call runs last
     * wins.
     */
    private fun updateCameraState(status: String, detail: String) {
        binding.statusBadgeText.text = status
        binding.cameraUrlText.text = detail
    }
}

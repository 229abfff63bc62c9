package com.telvonex.aicamera

import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.content.res.Resources
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.OpenableColumns
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import com.tencent.android.tpush.XGPushManager
import com.telvonex.aicamera.databinding.ActivityMainBinding
import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.Inet4Address
import java.net.InetSocketAddress
import java.net.Socket
import java.net.URL
import java.util.Locale
import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.thread

class MainActivity : AppCompatActivity() {
    lateinit var binding: ActivityMainBinding
    private lateinit var preferences: SharedPreferences
    private lateinit var videoController: VideoController
    private lateinit var adsController: AdsController
    private lateinit var subscriptionController: SubscriptionController
    private var operatorSession: OperatorSession? = null
    private var language = "en"
    @Volatile private var languageResources: Resources? = null
    private var subscriptionActive = false
    private val chatHistory = ArrayList<ChatMessage>()
    private val archivedTasks = ArrayList<ArchivedTask>()
    val planHistory = ArrayList<ChatMessage>()
    @Volatile var latestPlanText = ""
    private var planAttachmentName = ""
    private var planAttachmentText = ""
    @Volatile var lanScanRunning = false
    private val workflowPollGeneration = AtomicInteger()
    private val pollHandler = Handler(Looper.getMainLooper())
    private val pickPlanAttachment = registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) attachPlanFile(uri)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        preferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
        restoreState()
        videoController = VideoController(this, binding, UiTextRef(this)) { binding.configPanel.isVisible }
        adsController = AdsController(
            this, binding, UiTextRef(this), { key, args -> uiText(key, *args) }, NormalizedAiOriginRef(this),
            { authToken() }, { language }, MainActivityIsLoggedInRef19(this), MainActivityRequireLoginForAdsRef20(this),
            MainActivityPostJsonWithTimeoutRef21(this), GetJsonRef(this), MainActivityLogNetworkFailureRef23(this),
            MainActivityStartSocialAuthorizationRef24(this), HistoricalTaskLinksForAds(this)
        )
        subscriptionController = SubscriptionController(
            this, binding, preferences, UiTextRef(this), NormalizedAiOriginRef(this), { authToken() }, { language },
            MainActivityIsLoggedInRef19(this), PostJsonRef(this), GetJsonRef(this), MainActivityLogNetworkFailureRef10(this),
            ::setSubscriptionActive, { showPage(binding.homePage) }, { showPage(binding.profilePage) }
        )
        bindActions()
        adsController.bindActions()
        videoController.configurePlayerView()
        applyLanguage()
        if (LOGIN_GATE_ENABLED && !isLoggedIn()) showPage(binding.loginPage) else showPage(binding.homePage)
        if (videoController.currentPlaylistUrl().isNotBlank()) videoController.connectVideo()
        if (isLoggedIn()) subscriptionController.refreshStatus(silent = true)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        val link = intent.data ?: return
        if (link.scheme != "aicamera") return
        if (link.host == "paypalpay") {
            adsController.handlePayPalReturn(intent)
            subscriptionController.handlePayPalReturn(intent)
        } else if (link.host == "social-auth") {
            showPage(binding.adsPage)
            adsController.onSocialAuthReturned(link.getQueryParameter("platform").orEmpty())
        }
    }

    override fun onDestroy() {
        stopWorkflowPolling()
        videoController.destroy()
        adsController.release()
        super.onDestroy()
    }

    private fun restoreState() {
        language = preferences.getString("language", "en") ?: "en"
        operatorSession = preferences.getString("operator_session", null)?.let { raw ->
            runCatching {
                val json = JSONObject(raw)
                OperatorSession(json.getString("email"), json.optString("name"), json.optString("authToken"))
            }.getOrNull()
        }
        binding.aiServerUrlInput.setText(preferences.getString("ai_server_url", ""))
        binding.videoServerUrlInput.setText(preferences.getString("video_server_url", ""))
        binding.streamIdInput.setText(preferences.getString("stream_id", ""))
        binding.tokenInput.setText(preferences.getString("token", ""))
        chatHistory.addAll(readMessages(JSONArray(preferences.getString("chat_history", "[]"))))
        val archive = JSONArray(preferences.getString("task_archive", "[]"))
        for (index in 0 until archive.length()) {
            val task = archive.getJSONObject(index)
            archivedTasks.add(ArchivedTask(task.getString("id"), task.optString("title"), readMessages(task.getJSONArray("messages")), task.optLong("archivedAt")))
        }
        planHistory.addAll(readMessages(JSONArray(preferences.getString("plan_history", "[]"))))
        latestPlanText = preferences.getString("latest_plan_text", "").orEmpty()
    }

    private fun bindActions() {
        binding.bottomNav.setOnItemSelectedListener { item ->
            when (item.itemId) {
                R.id.page_home -> showPage(binding.homePage)
                R.id.page_plan -> showPage(binding.planPage)
                R.id.page_ads -> showPage(binding.adsPage)
                R.id.page_profile -> showPage(binding.profilePage)
            }
            true
        }
        binding.languageToggleButton.setOnClickListener {
            language = LANGUAGES[(LANGUAGES.indexOf(language) + 1) % LANGUAGES.size]
            preferences.edit().putString("language", language).apply()
            languageResources = null
            applyLanguage()
        }
        binding.configToggleButton.setOnClickListener { binding.configPanel.isVisible = !binding.configPanel.isVisible }
        binding.applyConfigButton.setOnClickListener { applyConfig() }
        binding.showLoginTabButton.setOnClickListener { showLoginTab(true) }
        binding.showRegisterTabButton.setOnClickListener { showLoginTab(false) }
        binding.loginButton.setOnClickListener { login() }
        binding.registerButton.setOnClickListener { register() }
        binding.logoutButton.setOnClickListener { logout() }
        binding.deleteAccountButton.setOnClickListener { deleteAccount() }
        binding.fullscreenVideoButton.setOnClickListener { videoController.showFullscreenVideo() }
        onBackPressedDispatcher.addCallback(this) {
            if (!videoController.dismissFullscreenVideo()) {
                isEnabled = false
                onBackPressedDispatcher.onBackPressed()
                isEnabled = true
            }
        }
        binding.sendButton.setOnClickListener { runWithSubscription(MainActivitySendChatAction(this)) }
        binding.clearChatButton.setOnClickListener { clearChat() }
        binding.newTaskButton.setOnClickListener { archiveConversation() }
        binding.cameraScanButton.setOnClickListener { startCameraScan() }
        binding.oneStopAdButton.setOnClickListener { openOneStopAd() }
        binding.planGenerateButton.setOnClickListener { runWithSubscription(MainActivityGeneratePlanAction(this)) }
        binding.planUseButton.setOnClickListener { runWithSubscription(MainActivityUsePlanInChatAction(this)) }
        binding.planAttachFileButton.setOnClickListener { pickPlanAttachment.launch(arrayOf("text/*")) }
        binding.planCopyButton.setOnClickListener { copyPlan() }
        binding.planClearButton.setOnClickListener { clearPlan() }
        binding.subscriptionBadgeText.setOnClickListener { showPage(binding.subscriptionPage) }
        binding.monthlySubscriptionButton.setOnClickListener { subscriptionController.selectProduct("monthly") }
        binding.codePurchaseButton.setOnClickListener { subscriptionController.selectProduct("code_purchase") }
        binding.paypalSubscribeButton.setOnClickListener { subscriptionController.startCheckout("paypal") }
        binding.alipaySubscribeButton.setOnClickListener { subscriptionController.startCheckout("alipay") }
        binding.refreshSubscriptionButton.setOnClickListener { subscriptionController.refreshStatus() }
    }

    private fun showPage(page: View) {
        binding.configPanel.isVisible = false
        for (candidate in listOf(
            binding.loginPage, binding.homePage, binding.planPage, binding.adsPage,
            binding.adsHistoryPage, binding.profilePage, binding.subscriptionPage
        )) {
            candidate.isVisible = candidate == page
        }
        binding.bottomNav.isVisible = page != binding.loginPage
        val navItem = when (page) {
            binding.planPage -> R.id.page_plan
            binding.adsPage, binding.adsHistoryPage -> R.id.page_ads
            binding.profilePage, binding.subscriptionPage -> R.id.page_profile
            else -> R.id.page_home
        }
        binding.bottomNav.menu.findItem(navItem).isChecked = true
        when (page) {
            binding.adsPage -> adsController.onPageShown()
            binding.subscriptionPage -> subscriptionController.refreshStatus()
            binding.profilePage -> renderProfile()
        }
    }

    fun uiText(key: String): String {
        val id = resources.getIdentifier(key, "string", packageName)
        if (id == 0) return key
        val localized = languageResources ?: createConfigurationContext(
            Configuration(resources.configuration).apply { setLocale(Locale(language)) }
        ).resources.also { languageResources = it }
        return localized.getString(id)
    }

    fun uiText(key: String, vararg args: Pair<String, Any?>): String =
        args.fold(uiText(key)) { text, (name, value) -> text.replace("{$name}", value.toString()) }

    private fun applyLanguage() {
        with(binding) {
            listOf(
                languageToggleButton to "language_name", configToggleButton to "config_toggle",
                configTitleText to "config_title", configSubtitleText to "config_subtitle",
                applyConfigButton to "config_apply", loginTitleText to "login_title",
                loginSubtitleText to "login_subtitle", showLoginTabButton to "login_tab",
                showRegisterTabButton to "register_tab", loginFormTitleText to "login_form_title",
                loginButton to "login_button", registerFormTitleText to "register_form_title",
                registerButton to "register_button", fullscreenVideoButton to "fullscreen",
                oneStopAdTitleText to "one_stop_ad_title", oneStopAdSubtitleText to "one_stop_ad_subtitle",
                oneStopAdButton to "one_stop_ad_button", chatTitleText to "chat_title",
                sendButton to "send", clearChatButton to "clear_chat", newTaskButton to "new_task",
                taskHistoryTitleText to "task_history_title", taskArchiveEmptyText to "task_archive_empty",
                cameraScanButton to "scan_button", planTitleText to "plan_title",
                planAttachFileButton to "plan_attach", planGenerateButton to "plan_generate",
                planCopyButton to "plan_copy", planUseButton to "plan_use", planClearButton to "plan_clear",
                profileTitleText to "profile_title", logoutButton to "logout", deleteAccountButton to "delete_account",
                subscriptionTitleText to "subscription_title", subscriptionDescriptionText to "subscription_description",
                subscriptionFeaturesTitleText to "subscription_features_title",
                subscriptionFeatureCameraTitleText to "subscription_feature_camera_title",
                subscriptionFeatureCameraBodyText to "subscription_feature_camera_body",
                subscriptionFeatureDevTitleText to "subscription_feature_dev_title",
                subscriptionFeatureDevBodyText to "subscription_feature_dev_body",
                subscriptionFeaturePlanTitleText to "subscription_feature_plan_title",
                subscriptionFeaturePlanBodyText to "subscription_feature_plan_body",
                subscriptionFeatureAdsTitleText to "subscription_feature_ads_title",
                subscriptionFeatureAdsBodyText to "subscription_feature_ads_body",
                subscriptionFeaturePublishTitleText to "subscription_feature_publish_title",
                subscriptionFeaturePublishBodyText to "subscription_feature_publish_body",
                subscriptionTrustText to "subscription_trust", subscriptionValueText to "subscription_value",
                subscriptionHintText to "subscription_hint", subscriptionChooseTitleText to "subscription_choose",
                refreshSubscriptionButton to "subscription_refresh"
            ).forEach { (view, key) -> view.text = uiText(key) }
            listOf(
                aiServerUrlInput to "ai_server_hint", videoServerUrlInput to "video_server_hint",
                streamIdInput to "stream_id_hint", tokenInput to "token_hint", emailInput to "email_hint",
                passwordInput to "password_hint", registerNameInput to "name_hint", registerEmailInput to "email_hint",
                registerPasswordInput to "password_hint", chatInput to "chat_hint", planInput to "plan_hint"
            ).forEach { (view, key) -> view.hint = uiText(key) }
            mapOf(R.id.page_home to "nav_home", R.id.page_plan to "nav_plan", R.id.page_ads to "nav_ads", R.id.page_profile to "nav_profile")
                .forEach { (id, key) -> bottomNav.menu.findItem(id).title = uiText(key) }
        }
        if (!lanScanRunning) binding.cameraScanStatusText.text = uiText("scan_idle")
        videoController.refreshCameraUrlText()
        adsController.applyLanguage()
        subscriptionController.applyLanguage()
        renderProfile()
        renderChat()
        renderTaskArchive()
        renderPlanTranscript()
    }

    private fun applyConfig() {
        val aiOrigin = ServiceUrlNormalizer.normalize(binding.aiServerUrlInput.text.toString())
        val videoOrigin = ServiceUrlNormalizer.normalize(binding.videoServerUrlInput.text.toString())
        if (aiOrigin == null || videoOrigin == null) {
            binding.configSubtitleText.text = uiText("invalid_server_url")
            return
        }
        binding.aiServerUrlInput.setText(aiOrigin)
        binding.videoServerUrlInput.setText(videoOrigin)
        preferences.edit()
            .putString("ai_server_url", aiOrigin)
            .putString("video_server_url", videoOrigin)
            .putString("stream_id", binding.streamIdInput.text.toString().trim())
            .putString("token", binding.tokenInput.text.toString().trim())
            .apply()
        binding.configSubtitleText.text = uiText("config_saved")
        binding.configPanel.isVisible = false
        videoController.refreshCameraUrlText()
        videoController.connectVideo()
    }

    fun normalizedAiOrigin(): String =
        ServiceUrlNormalizer.normalize(preferences.getString("ai_server_url", "").orEmpty()).orEmpty()

    private fun streamId(): String = binding.streamIdInput.text.toString().trim()

    private fun authToken(): String = operatorSession?.authToken.orEmpty()

    fun isLoggedIn(): Boolean = operatorSession != null

    fun requireLoginForAds(): Boolean {
        if (isLoggedIn()) return true
        if (LOGIN_GATE_ENABLED) {
            showPage(binding.loginPage)
            binding.loginStatusText.text = uiText("login_required")
        }
        return false
    }

    private fun runWithSubscription(action: () -> Unit) {
        if (LOGIN_GATE_ENABLED && !requireLoginForAds()) return
        if (SUBSCRIPTION_GATE_ENABLED && !subscriptionActive) {
            binding.chatComposerNotice.text = uiText("subscription_required")
            showPage(binding.subscriptionPage)
            binding.subscriptionStatusText.text = uiText("subscription_required")
            return
        }
        action()
    }

    private fun setSubscriptionActive(active: Boolean) {
        subscriptionActive = active
        preferences.edit().putBoolean("subscription_active", active).apply()
        renderProfile()
    }

    private fun renderProfile() {
        val session = operatorSession
        val subscription = uiText(if (subscriptionActive) "subscription_active" else "subscription_inactive")
        binding.operatorBadgeText.text = session?.name?.ifBlank { session.email } ?: uiText("guest")
        binding.subscriptionBadgeText.text = uiText(if (subscriptionActive) "badge_subscribed" else "badge_free")
        binding.profileSummaryText.text = if (session == null) {
            uiText("profile_signed_out")
        } else {
            uiText("profile_summary", "name" to session.name, "email" to session.email, "subscription" to subscription)
        }
        binding.chatComposerNotice.text = if (subscriptionActive) "" else uiText("subscription_required")
    }

    private fun showLoginTab(login: Boolean) {
        binding.loginFormCard.isVisible = login
        binding.registerFormCard.isVisible = !login
        binding.loginStatusText.text = ""
    }

    private fun login() {
        val email = binding.emailInput.text.toString().trim()
        val password = binding.passwordInput.text.toString()
        if (email.isBlank() || password.isBlank()) {
            binding.loginStatusText.text = uiText("login_fields_required")
            return
        }
        authenticate("/api/auth/login", JSONObject().put("email", email).put("password", password))
    }

    private fun register() {
        val name = binding.registerNameInput.text.toString().trim()
        val email = binding.registerEmailInput.text.toString().trim()
        val password = binding.registerPasswordInput.text.toString()
        if (name.isBlank() || email.isBlank() || password.isBlank()) {
            binding.loginStatusText.text = uiText("login_fields_required")
            return
        }
        authenticate("/api/auth/register", JSONObject().put("name", name).put("email", email).put("password", password))
    }

    private fun authenticate(path: String, body: JSONObject) {
        val base = normalizedAiOrigin()
        if (base.isBlank()) {
            binding.loginStatusText.text = uiText("invalid_server_url")
            return
        }
        binding.loginButton.isEnabled = false
        binding.registerButton.isEnabled = false
        binding.loginStatusText.text = uiText("login_working")
        thread {
            try {
                val response = postJson("$base$path", "", body.toString(), true)
                val session = OperatorSession(
                    response.optString("email", body.optString("email")),
                    response.optString("name"),
                    response.getString("token")
                )
                runOnUiThread { signIn(session) }
            } catch (error: Exception) {
                logNetworkFailure("auth", "$base$path", error)
                runOnUiThread { binding.loginStatusText.text = uiText("login_failed", "error" to error.message) }
            } finally {
                runOnUiThread {
                    binding.loginButton.isEnabled = true
                    binding.registerButton.isEnabled = true
                }
            }
        }
    }

    private fun signIn(session: OperatorSession) {
        operatorSession = session
        preferences.edit().putString(
            "operator_session",
            JSONObject().put("email", session.email).put("name", session.name).put("authToken", session.authToken).toString()
        ).apply()
        XGPushManager.bindAccount(this, session.email, XGPushManager.AccountType.EMAIL.value, PushAccountBindingCallback(session.email))
        binding.loginStatusText.text = ""
        binding.passwordInput.setText("")
        binding.registerPasswordInput.setText("")
        renderProfile()
        showPage(binding.homePage)
        subscriptionController.refreshStatus(silent = true)
    }

    private fun logout() {
        operatorSession = null
        preferences.edit().remove("operator_session").apply()
        XGPushManager.clearAccounts(this, MainActivityClearPushAccountBindingCallback())
        setSubscriptionActive(false)
        showPage(binding.loginPage)
    }

    private fun deleteAccount() {
        val url = "${normalizedAiOrigin()}/api/auth/delete"
        val token = authToken()
        thread {
            try {
                postJson(url, token, "{}", true)
                runOnUiThread { logout() }
            } catch (error: Exception) {
                logNetworkFailure("deleteAccount", url, error)
                runOnUiThread { toast(uiText("request_failed") + ": " + error.message) }
            }
        }
    }

    fun getJson(url: String, token: String, realtime: Boolean): JSONObject = request("GET", url, token, null, 30_000)

    fun postJson(url: String, token: String, body: String, realtime: Boolean): JSONObject =
        request("POST", url, token, body, 60_000)

    fun postJsonWithTimeout(url: String, token: String, body: String, realtime: Boolean, timeoutMs: Int): JSONObject =
        request("POST", url, token, body, timeoutMs)

    private fun request(method: String, url: String, token: String, body: String?, timeoutMs: Int): JSONObject {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = method
            connection.connectTimeout = 15_000
            connection.readTimeout = timeoutMs
            connection.setRequestProperty("Accept", "application/json")
            if (token.isNotBlank()) connection.setRequestProperty("Authorization", "Bearer $token")
            if (body != null) {
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                connection.outputStream.use { it.write(body.toByteArray()) }
            }
            val code = connection.responseCode
            val text = (if (code < 400) connection.inputStream else connection.errorStream)
                ?.bufferedReader()?.use { it.readText() }.orEmpty()
            if (code !in 200..299) {
                val message = runCatching { JSONObject(text).run { optString("error").ifBlank { optString("message") } } }
                    .getOrDefault("").ifBlank { text }
                throw IOException("HTTP $code: $message")
            }
            return if (text.isBlank()) JSONObject() else JSONObject(text)
        } finally {
            connection.disconnect()
        }
    }

    fun logNetworkFailure(operation: String, url: String, error: Exception) {
        Log.e("CameraViewer", "$operation failed url=$url error=${error.message}", error)
    }

    private fun toast(text: String) = Toast.makeText(this, text, Toast.LENGTH_LONG).show()

    fun sendChat() {
        val question = binding.chatInput.text.toString().trim()
        if (question.isBlank()) {
            binding.chatStatusText.text = uiText("chat_empty")
            return
        }
        val history = ArrayList(chatHistory)
        appendMessage("user", question)
        binding.chatInput.setText("")
        binding.sendButton.isEnabled = false
        binding.clearChatButton.isEnabled = false
        binding.chatStatusText.text = uiText("chat_sending")
        thread(block = SendChatTask(streamId(), question, history, this, normalizedAiOrigin(), authToken()))
    }

    fun appendMessage(role: String, text: String) {
        chatHistory.add(ChatMessage(role, text))
        persistChat()
        renderChat()
        binding.chatScroll.post { binding.chatScroll.fullScroll(View.FOCUS_DOWN) }
    }

    private fun renderChat() {
        binding.chatTranscript.text = chatHistory.joinToString("\n\n") { "${roleLabel(it.role)}: ${it.text}" }
    }

    private fun roleLabel(role: String) = uiText(if (role == "user") "role_user" else "role_assistant")

    private fun clearChat() {
        stopWorkflowPolling()
        chatHistory.clear()
        persistChat()
        renderChat()
        binding.chatStatusText.text = uiText("chat_cleared")
    }

    fun applyCameraFeedback(camera: JSONObject?) {
        videoController.applyCameraFeedback(camera)
    }

    fun startWorkflowPolling(autoLeaveWhenFinished: Boolean) {
        val generation = workflowPollGeneration.incrementAndGet()
        pollHandler.removeCallbacksAndMessages(null)
        pollWorkflow(generation, HashSet(), true, autoLeaveWhenFinished)
    }

    private fun stopWorkflowPolling() {
        workflowPollGeneration.incrementAndGet()
        pollHandler.removeCallbacksAndMessages(null)
    }

    private fun pollWorkflow(generation: Int, seen: MutableSet<String>, initial: Boolean, autoLeaveWhenFinished: Boolean) {
        val url = "${normalizedAiOrigin()}/api/workflow/status?stream_id=${Uri.encode(streamId())}"
        val token = authToken()
        thread {
            try {
                val snapshot = WorkflowStatusParser.parse(getJson(url, token, true))
                runOnUiThread {
                    if (workflowPollGeneration.get() != generation) return@runOnUiThread
                    val events = WorkflowProgressPolicy.pendingEvents(snapshot.events, seen, initial)
                    seen.addAll(snapshot.events.map { it.id })
                    events.forEach { appendMessage("assistant", it.message) }
                    binding.chatStatusText.text = uiText(WorkflowProgressPolicy.statusKey(snapshot.status))
                    promptSocialAuthorization(snapshot)
                    if (!WorkflowProgressPolicy.shouldStopPolling(snapshot.status)) {
                        pollHandler.postDelayed(
                            { pollWorkflow(generation, seen, false, autoLeaveWhenFinished) },
                            WorkflowProgressPolicy.pollDelayMs(snapshot.status)
                        )
                    } else if (autoLeaveWhenFinished && snapshot.status == "completed") {
                        archiveConversation()
                    }
                }
            } catch (error: Exception) {
                logNetworkFailure("workflowStatus", url, error)
            }
        }
    }

    private fun promptSocialAuthorization(snapshot: WorkflowStatusSnapshot) {
        val event = snapshot.latestEvent ?: return
        if (!WorkflowSocialAuthPolicy.canPrompt(snapshot.phase, event.requiresSocialAuth) || event.platforms.isEmpty()) return
        val key = WorkflowSocialAuthPolicy.requestKey(
            operatorSession?.email.orEmpty(), snapshot.workflowId, snapshot.authRequiredAt, event.platforms
        )
        val asked = preferences.getStringSet("social_auth_prompted", emptySet()).orEmpty()
        if (key in asked) return
        preferences.edit().putStringSet("social_auth_prompted", asked + key).apply()
        val platforms = event.platforms.distinct()
        AlertDialog.Builder(this)
            .setTitle(uiText("social_auth_prompt"))
            .setItems(platforms.map(adsController::platformDisplayName).toTypedArray()) { _, which ->
                startSocialAuthorization(platforms[which])
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    fun startSocialAuthorization(provider: String) {
        val url = "${normalizedAiOrigin()}/api/social-auth/$provider/start"
        val token = authToken()
        thread {
            try {
                val body = JSONObject().put("return_url", "aicamera://social-auth?platform=$provider").toString()
                val authorizationUrl = postJson(url, token, body, true).getString("url")
                runOnUiThread { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(authorizationUrl))) }
            } catch (error: Exception) {
                logNetworkFailure("socialAuthorization", url, error)
                runOnUiThread { toast(uiText("social_auth_failed", "error" to error.message)) }
            }
        }
    }

    private fun archiveConversation() {
        if (chatHistory.isNotEmpty()) {
            val title = chatHistory.firstOrNull { it.role == "user" }?.text?.lineSequence()?.first()?.take(60)
                ?: uiText("task_untitled")
            archivedTasks.add(0, ArchivedTask(UUID.randomUUID().toString(), title, ArrayList(chatHistory), System.currentTimeMillis()))
            persistArchive()
        }
        stopWorkflowPolling()
        chatHistory.clear()
        persistChat()
        renderChat()
        renderTaskArchive()
    }

    private fun restoreArchivedTask(task: ArchivedTask) {
        archiveConversation()
        archivedTasks.removeAll(RestoreArchivedTaskFilter(task))
        chatHistory.addAll(task.messages)
        persistArchive()
        persistChat()
        renderChat()
        renderTaskArchive()
        binding.taskArchiveStatusText.text = uiText("task_restored", "title" to task.title)
    }

    private fun renderTaskArchive() {
        binding.taskArchiveContainer.removeAllViews()
        binding.taskArchiveEmptyText.isVisible = archivedTasks.isEmpty()
        binding.taskArchiveStatusText.text = uiText("task_archive_count", "count" to archivedTasks.size)
        for (task in archivedTasks) {
            binding.taskArchiveContainer.addView(TextView(this).apply {
                text = uiText("task_archive_item", "title" to task.title, "count" to task.messages.size)
                setPadding(0, 16, 0, 16)
                setOnClickListener { restoreArchivedTask(task) }
            })
        }
    }

    fun historicalTaskLinksForAds(): List<Pair<String, String>> = archivedTasks.flatMap { task ->
        task.messages.flatMap { message ->
            WEB_LINK.findAll(message.text).map(MainActivityHistoricalTaskLinkTrim)
                .filter(MainActivityHistoricalTaskLinkFilter).map(MainActivityHistoricalTaskLinkPair(task)).toList()
        }
    }

    private fun openOneStopAd() {
        chatHistory.asReversed().firstNotNullOfOrNull { message ->
            WEB_LINK.findAll(message.text).map(MainActivityLatestWebsiteUrlMatchTrim).lastOrNull()
        }?.let { binding.adsSourceUrlInput.setText(it) }
        showPage(binding.adsPage)
    }

    private fun persistChat() {
        preferences.edit().putString("chat_history", writeMessages(chatHistory).toString()).apply()
    }

    private fun persistArchive() {
        val archive = JSONArray(archivedTasks.map {
            JSONObject().put("id", it.id).put("title", it.title).put("archivedAt", it.archivedAt).put("messages", writeMessages(it.messages))
        })
        preferences.edit().putString("task_archive", archive.toString()).apply()
    }

    private fun readMessages(array: JSONArray): List<ChatMessage> = (0 until array.length()).map {
        val message = array.getJSONObject(it)
        ChatMessage(message.getString("role"), message.getString("text"))
    }

    private fun writeMessages(messages: List<ChatMessage>) =
        JSONArray(messages.map { JSONObject().put("role", it.role).put("text", it.text) })

    fun generatePlan() {
        val request = binding.planInput.text.toString().trim()
        if (request.isBlank() && planAttachmentText.isBlank()) {
            binding.planStatusText.text = uiText("plan_empty")
            return
        }
        val question = if (planAttachmentText.isBlank()) request else "$request\n\n[$planAttachmentName]\n$planAttachmentText".trim()
        val history = ArrayList(planHistory)
        planHistory.add(ChatMessage("user", question))
        persistPlanState()
        renderPlanTranscript()
        binding.planInput.setText("")
        setPlanAttachment("", "")
        binding.planGenerateButton.isEnabled = false
        binding.planStatusText.text = uiText("plan_generating")
        thread(block = MainActivityGeneratePlanTask(streamId(), question, history, this, normalizedAiOrigin(), authToken()))
    }

    /** Drops Markdown code fences, bold markers and heading hashes, and collapses runs of blank lines. */
    fun sanitizePlanDisplayText(text: String): String = text
        .replace(Regex("(?m)^```.*\\n?"), "")
        .replace("**", "")
        .replace(Regex("(?m)^#{1,6}\\s+"), "")
        .replace(Regex("\\n{3,}"), "\n\n")
        .trim()

    fun persistPlanState() {
        preferences.edit()
            .putString("plan_history", writeMessages(planHistory).toString())
            .putString("latest_plan_text", latestPlanText)
            .apply()
    }

    fun renderPlanTranscript() {
        binding.planTranscriptContainer.removeAllViews()
        for (message in planHistory) {
            binding.planTranscriptContainer.addView(TextView(this).apply {
                text = "${roleLabel(message.role)}: ${message.text}"
                setBackgroundResource(if (message.role == "user") R.drawable.bg_plan_user_message else R.drawable.bg_plan_assistant_message)
                setPadding(24, 16, 24, 16)
            })
        }
        binding.planOutputText.text = latestPlanText.ifBlank { uiText("plan_output_empty") }
        binding.planOutputScroll.post { binding.planOutputScroll.scrollTo(0, 0) }
        binding.planCopyButton.isEnabled = latestPlanText.isNotBlank()
        binding.planUseButton.isEnabled = latestPlanText.isNotBlank()
    }

    private fun attachPlanFile(uri: Uri) {
        try {
            val name = contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
                if (it.moveToFirst()) it.getString(0) else null
            } ?: uri.lastPathSegment.orEmpty()
            val text = contentResolver.openInputStream(uri)?.use { it.bufferedReader().readText() }
                ?: throw IOException(uri.toString())
            setPlanAttachment(name, text.take(MAX_PLAN_ATTACHMENT_CHARS))
            binding.planAttachedFileText.text = uiText("plan_attached", "name" to name, "size" to planAttachmentText.length) +
                if (text.length > MAX_PLAN_ATTACHMENT_CHARS) " " + uiText("plan_attachment_cut", "limit" to MAX_PLAN_ATTACHMENT_CHARS) else ""
        } catch (error: Exception) {
            setPlanAttachment("", "")
            binding.planAttachedFileText.text = uiText("plan_attach_failed", "error" to error.message)
        }
    }

    private fun setPlanAttachment(name: String, text: String) {
        planAttachmentName = name
        planAttachmentText = text
        if (text.isEmpty()) binding.planAttachedFileText.text = ""
    }

    private fun copyPlan() {
        getSystemService(ClipboardManager::class.java)?.setPrimaryClip(ClipData.newPlainText("plan", latestPlanText))
        binding.planStatusText.text = uiText("plan_copied")
    }

    fun usePlanInChat() {
        if (latestPlanText.isBlank()) return
        showPage(binding.homePage)
        binding.chatInput.setText(latestPlanText)
        sendChat()
    }

    private fun clearPlan() {
        planHistory.clear()
        latestPlanText = ""
        setPlanAttachment("", "")
        persistPlanState()
        renderPlanTranscript()
        binding.planStatusText.text = ""
    }

    private fun startCameraScan() {
        if (lanScanRunning) return
        val connectivity = getSystemService(ConnectivityManager::class.java)
        val localIps = connectivity?.getLinkProperties(connectivity.activeNetwork)?.linkAddresses.orEmpty()
            .mapNotNull { (it.address as? Inet4Address)?.hostAddress }
        val prefixes = localIps.map { it.substringBeforeLast('.') }.distinct()
        if (prefixes.isEmpty()) {
            binding.cameraScanStatusText.text = uiText("scan_failed")
            binding.cameraScanOutputText.text = uiText("scan_error", "error" to uiText("scan_no_network"))
            return
        }
        lanScanRunning = true
        binding.cameraScanButton.isEnabled = false
        binding.cameraScanStatusText.text = uiText("scan_progress", "done" to 0, "total" to prefixes.size * 254 - localIps.distinct().size, "count" to 0)
        binding.cameraScanOutputText.text = ""
        thread(block = ScanLanCamerasTask(prefixes, this, localIps))
    }

    fun probeLanCamera(ip: String): CameraScanCandidate? {
        val answered = CAMERA_PORTS.mapNotNull { port -> runCatching { port to fingerprint(ip, port) }.getOrNull() }
        if (answered.isEmpty()) return null
        val fingerprints = answered.mapNotNull { it.second }
        val fingerprint = fingerprints.firstOrNull { it.looksLikeCamera } ?: fingerprints.firstOrNull()
            ?: HttpFingerprint("Open ports", false)
        return CameraScanCandidate(ip, answered.map { it.first }, fingerprint)
    }

    private fun fingerprint(ip: String, port: Int): HttpFingerprint? = Socket().use { socket ->
        socket.connect(InetSocketAddress(ip, port), 300)
        socket.soTimeout = 800
        val rtsp = port in RTSP_PORTS
        val probe = if (rtsp) "OPTIONS rtsp://$ip:$port/ RTSP/1.0\r\nCSeq: 1\r\n\r\n" else "GET / HTTP/1.0\r\nHost: $ip\r\n\r\n"
        socket.getOutputStream().write(probe.toByteArray())
        val buffer = ByteArray(8192)
        // Reads until close, a full buffer or the read timeout: devices often send headers and body apart.
        var length = 0
        runCatching {
            while (length < buffer.size) {
                val read = socket.getInputStream().read(buffer, length, buffer.size - length)
                if (read < 0) break
                length += read
            }
        }
        if (length <= 0) return@use null
        val answer = String(buffer, 0, length, Charsets.ISO_8859_1)
        val server = Regex("(?im)^Server:\\s*(.+?)\\s*$").find(answer)?.groupValues?.get(1).orEmpty()
        if (answer.startsWith("RTSP/")) return@use HttpFingerprint("RTSP stream", true, server)
        if (!answer.startsWith("HTTP/")) return@use null
        val title = Regex("(?is)<title>(.*?)</title>").find(answer)?.groupValues?.get(1)?.trim().orEmpty()
        val realm = Regex("(?i)realm=\"([^\"]*)\"").find(answer)?.groupValues?.get(1).orEmpty()
        val camera = CAMERA_KEYWORDS.any { answer.contains(it, ignoreCase = true) }
        HttpFingerprint(
            if (camera) "IP camera" else "Web server", camera,
            listOf(server, title, realm).filter(String::isNotBlank).joinToString(" | ")
        )
    }

    fun formatCameraScanReport(prefixes: List<String>, cameras: List<CameraScanCandidate>): String = buildString {
        appendLine(uiText("scan_ranges", "ranges" to prefixes.joinToString(", ", transform = MainActivityFormatCameraScanReport1)))
        if (cameras.isEmpty()) {
            append(uiText("scan_none_found", "ranges" to prefixes.joinToString(", ", transform = MainActivityFormatCameraScanReport2)))
        }
        for (camera in cameras) {
            val print = camera.fingerprint
            appendLine("${camera.host} [${camera.openPorts.joinToString(",")}] ${print.label}${if (print.looksLikeCamera) " ✓" else ""} ${print.detail}".trim())
        }
    }.trim()

    companion object {
        private const val PREFS_NAME = "ai_operator_app"
        private val LANGUAGES = listOf("en", "zh", "vi", "ja")
        private val WEB_LINK = Regex("https?://\\S+")
        private val RTSP_PORTS = listOf(554, 8554)
        private val CAMERA_PORTS = listOf(80, 81, 88, 8000, 8080, 8081) + RTSP_PORTS
        private val CAMERA_KEYWORDS = listOf("camera", "ipcam", "webcam", "onvif", "hikvision", "dahua", "nvr", "dvr", "rtsp")
    }
}

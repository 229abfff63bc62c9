// Stand-in for the AI server (sign-in, chat, plan, workflow, social auth, ads, credits, subscription): in memory on 127.0.0.1.
package aicamera.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

internal class Fail(val code: Int, message: String) : Exception(message)

internal fun fail(code: Int, message: String): Nothing = throw Fail(code, message)

internal fun queryParam(ex: HttpExchange, name: String): String? =
    ex.requestURI.rawQuery?.split('&')?.map { it.split('=', limit = 2) }
        ?.firstOrNull { it[0] == name }?.let { URLDecoder.decode(it.getOrElse(1) { "" }, "UTF-8") }

internal fun send(ex: HttpExchange, code: Int, type: String, body: ByteArray) {
    ex.responseHeaders.add("Content-Type", type)
    ex.sendResponseHeaders(code, if (body.isEmpty()) -1 else body.size.toLong())
    ex.responseBody.use { it.write(body) }
}

internal fun loopbackServer(port: Int, handler: (HttpExchange) -> Unit): HttpServer =
    HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0).apply {
        createContext("/") { ex ->
            try {
                handler(ex)
            } finally {
                ex.close()
            }
        }
    }

class AiServerStub(port: Int = 0) {
    data class Request(val method: String, val path: String, val body: String)

    private class Operator(val name: String, val email: String, val password: String) {
        val authorized = mutableSetOf<String>()
        var workflow: JSONObject? = null
        val videos = mutableListOf<JSONObject>()
        var drafts = 0
    }

    private class Order(val email: String, val credits: Double) {
        var done = false
    }

    private val server = loopbackServer(port, ::handle)
    val port get() = server.address.port
    val origin get() = "http://127.0.0.1:$port"
    /** Every request received, path with its query. */
    val requests = CopyOnWriteArrayList<Request>()
    @Volatile var subscriptionPaid = false
    @Volatile var creditsPaid = false
    /** Test switch: while true, workflow status answers again without advancing. */
    @Volatile var holdWorkflow = false
    val generateCost = 1.0
    val publishCost = 0.5

    private val operators = HashMap<String, Operator>()
    private val tokens = HashMap<String, Operator>()
    private val balances = HashMap<String, Double>()
    private val orders = HashMap<String, Order>()
    private var serial = 0
    private val packages = JSONArray().apply {
        for ((credits, usd, cny) in listOf(Triple(1, "1.00", "7.00"), Triple(5, "4.50", "32.00"), Triple(10, "8.00", "56.00"))) put(
            JSONObject().put("id", "credits_$credits").put("credits", credits)
                .put("paypal", price(usd, "USD")).put("alipay", price(cny, "CNY"))
        )
    }
    private val prices = JSONObject()
        .put("monthly", JSONObject().put("paypal", price("9.99", "USD")).put("alipay", price("68.00", "CNY")))
        .put("code_purchase", JSONObject().put("paypal", price("199.00", "USD")).put("alipay", price("1388.00", "CNY")))

    fun start() = apply { server.start() }
    fun stop() = server.stop(0)

    @Synchronized fun setBalance(email: String, amount: Double) {
        balances[email.lowercase()] = amount
    }

    @Synchronized fun balance(email: String) = balances[email.lowercase()] ?: 0.0

    @Synchronized fun authorize(email: String, platform: String) {
        operators[email.lowercase()]?.authorized?.add(platform)
    }

    @Synchronized fun authorizedPlatforms(email: String): Set<String> =
        operators[email.lowercase()]?.authorized?.toSet().orEmpty()

    private fun price(amount: String, currency: String) = JSONObject().put("amount", amount).put("currency", currency)

    private fun nextId(prefix: String) = "$prefix-${++serial}"

    @Synchronized private fun handle(ex: HttpExchange) {
        val method = ex.requestMethod
        val path = ex.requestURI.path
        val text = ex.requestBody.readBytes().decodeToString()
        requests += Request(method, ex.requestURI.toString(), text)
        var code = 200
        var type = "application/json; charset=utf-8"
        val out = try {
            val site = Regex("/sites/([^/]+)/?").matchEntire(path)
            val auth = Regex("/social-auth/(x|youtube)/authorize").matchEntire(path)
            when {
                method == "GET" && auth != null -> {
                    val platform = auth.groupValues[1]
                    val op = tokens[queryParam(ex, "state")] ?: fail(400, "Invalid state")
                    op.authorized += platform
                    ex.responseHeaders.add("Location", "aicamera://social-auth?platform=$platform")
                    code = 302
                    ""
                }
                method == "GET" && site != null -> {
                    val wf = operators.values.mapNotNull { it.workflow }
                        .firstOrNull { it.optString("workflow_id") == site.groupValues[1] } ?: fail(404, "Not found")
                    type = "text/html; charset=utf-8"
                    "<html><body><h1>${wf.optString("question").replace("<", "&lt;")}</h1></body></html>"
                }
                else -> {
                    val body = if (text.isBlank()) JSONObject() else JSONObject(text)
                    api(method, path, body, ex).toString()
                }
            }
        } catch (e: Exception) {
            code = (e as? Fail)?.code ?: if (e is JSONException) 400 else 500
            JSONObject().put("error", e.message ?: e.toString()).toString()
        }
        send(ex, code, type, out.toByteArray())
    }

    private fun api(method: String, path: String, body: JSONObject, ex: HttpExchange): JSONObject {
        val started = System.currentTimeMillis()
        fun field(name: String) = body.optString(name).trim()
        if (method == "POST" && path == "/api/auth/register") {
            val (name, email, password) = listOf("name", "email", "password").map(::field)
            if (name.isEmpty() || email.isEmpty() || password.isEmpty()) fail(400, "Name, email and password are required")
            if (operators.containsKey(email.lowercase())) fail(409, "Email already registered")
            return session(Operator(name, email, password).also { operators[email.lowercase()] = it })
        }
        if (method == "POST" && path == "/api/auth/login") {
            val op = operators[field("email").lowercase()]
            if (op == null || op.password != field("password")) fail(401, "Invalid email or password")
            return session(op)
        }
        val bearer = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim()
        val op = tokens[bearer] ?: fail(401, "Unauthorized")
        val key = op.email.lowercase()
        fun balance() = balances[key] ?: 0.0
        val ok = JSONObject().put("ok", true)
        val route = "$method $path"
        val social = Regex("/api/social-auth/(x|youtube)/(start|status)").matchEntire(path)
        val video = Regex("/api/ads/videos/([^/]+)(/publish)?").matchEntire(path)
        return when {
            route == "POST /api/auth/delete" -> {
                operators.remove(key)
                tokens.values.removeAll { it === op }
                balances.remove(key)
                ok
            }
            route == "POST /api/assistant" -> {
                val q = question(body)
                val history = body.optJSONArray("history")?.length() ?: 0
                val stream = field("stream_id")
                val kind = intent(q)
                val answer = when (kind) {
                    "development" -> {
                        val id = nextId("wf")
                        op.workflow = JSONObject().put("workflow_id", id).put("question", q).put("step", 0)
                            .put("events", JSONArray())
                        "Development request \"$q\" accepted with $history earlier messages; workflow $id started."
                    }
                    "device_control" -> "\"$q\" changes the camera; confirm to go on."
                    else -> "You asked \"$q\" about stream $stream ($history earlier messages)."
                }
                JSONObject().put("answer", answer).put("intent", JSONObject().put("kind", kind))
                    .put("latency_ms", System.currentTimeMillis() - started)
                    .put("camera", JSONObject().put("status", "online").put("summary", "Camera $stream online"))
                    .put("requires_confirmation", kind == "device_control")
                    .put("confirmation_message", if (kind == "device_control") "Run \"$q\"?" else "")
            }
            route == "POST /api/plan" -> {
                val q = question(body)
                val kind = intent(q)
                val reply = JSONObject().put("ok", kind == "development").put("intent", JSONObject().put("kind", kind))
                    .put("latency_ms", System.currentTimeMillis() - started)
                if (kind != "development") {
                    return reply.put("answer", "\"$q\" is not a development request, so there is no plan. Describe the app or website to build.")
                }
                val context = body.optJSONArray("history") ?: JSONArray()
                val prompt = buildString {
                    appendLine("Goal: $q")
                    for (i in 0 until context.length()) context.optJSONObject(i)?.takeIf { it.optString("role") == "user" }
                        ?.let { appendLine("Context: ${it.optString("content")}") }
                    append("Steps: 1. Confirm requirements 2. Build 3. Test 4. Deploy and report the link")
                }
                reply.put("answer", "Plan for \"$q\" (${context.length()} earlier messages) is ready.")
                    .put("execution_prompt", prompt)
            }
            route == "GET /api/workflow/status" -> {
                val wf = op.workflow ?: return JSONObject().put("workflow", JSONObject().put("status", "idle"))
                val step = if (holdWorkflow) wf.getInt("step") else minOf(wf.getInt("step") + 1, 3)
                wf.put("step", step)
                val events = wf.getJSONArray("events")
                val id = wf.getString("workflow_id")
                fun event(type: String, message: String) = JSONObject().put("id", "$id-$type").put("type", type)
                    .put("message", message).put("action", type).put("requiresSocialAuth", false)
                    .put("platforms", JSONArray())
                if (events.length() < step) when (step) {
                    1 -> events.put(event("started", "Started: ${wf.getString("question")}"))
                    2 -> {
                        wf.put("ads_auth_required_at", System.currentTimeMillis())
                        events.put(event("ads_auth", "Authorize YouTube and X to publish the ads.")
                            .put("requiresSocialAuth", true).put("platforms", JSONArray(listOf("youtube", "x"))))
                    }
                    else -> events.put(event("completed", "Website ready: $origin/sites/$id/"))
                }
                JSONObject().put("workflow", JSONObject().put("workflow_id", id).put("events", events)
                    .put("ads_auth_required_at", wf.optLong("ads_auth_required_at"))
                    .put("status", if (step == 3) "completed" else "running")
                    .put("phase", listOf("", "developing", "ads_auth_required", "completed")[step]))
            }
            social != null -> {
                val platform = social.groupValues[1]
                if (social.groupValues[2] == "status") {
                    JSONObject().put("platform", platform).put("authorized", platform in op.authorized)
                } else {
                    JSONObject().put("url", "$origin/social-auth/$platform/authorize?state=$bearer")
                }
            }
            route == "GET /api/subscription/status" -> JSONObject().put("active", subscriptionPaid).put("prices", prices)
            route == "POST /api/subscription/checkout" -> {
                val product = field("product_type")
                val p = prices.optJSONObject(product) ?: fail(400, "Unknown product")
                checkout(field("provider"), p.optJSONObject(field("provider")), Order(key, 0.0), product).put("prices", prices)
            }
            route == "POST /api/subscription/complete" -> {
                if (!subscriptionPaid) return JSONObject().put("active", false).put("message", "Payment not completed")
                order(body, key)
                val done = JSONObject().put("active", true).put("message", "Subscription active")
                if (field("product_type") != "code_purchase") done
                else done.put("code_purchase", JSONObject()
                    .put("license_key", "AICAM-" + UUID.nameUUIDFromBytes((key + field("order_id")).toByteArray()).toString().take(13).uppercase())
                    .put("download_url", "$origin/downloads/aicamera-source.zip"))
            }
            route == "GET /api/ads/credits/status" -> JSONObject().put("balance", balance()).put("packages", packages)
                .put("generate_cost", generateCost).put("publish_cost", publishCost)
            route == "POST /api/ads/credits/checkout" -> {
                val pkg = (0 until packages.length()).map { packages.getJSONObject(it) }
                    .firstOrNull { it.getString("id") == field("package_id") } ?: fail(400, "Unknown package")
                checkout(field("provider"), pkg.optJSONObject(field("provider")), Order(key, pkg.getDouble("credits")), pkg.getString("id"))
            }
            route == "POST /api/ads/credits/complete" -> {
                if (!creditsPaid) fail(402, "Payment not completed")
                val order = order(body, key)
                if (!order.done) balances[key] = balance() + order.credits
                order.done = true
                JSONObject().put("ok", true).put("balance", balance())
            }
            route == "POST /api/ads/copy" -> {
                val url = field("sourceUrl").ifEmpty { fail(400, "sourceUrl is required") }
                val req = field("requirements")
                val host = Regex("https?://([^/?#]+)").find(url)?.groupValues?.get(1) ?: url
                val content = when (field("language")) {
                    "zh" -> "发现 $host。${if (req.isEmpty()) "" else "$req。"}立即访问：$url"
                    "vi" -> "Khám phá $host. ${if (req.isEmpty()) "" else "$req. "}Truy cập ngay: $url"
                    "ja" -> "$host をチェック。${if (req.isEmpty()) "" else "$req。"}今すぐ: $url"
                    else -> "Discover $host. ${if (req.isEmpty()) "" else "$req. "}Visit now: $url"
                }
                JSONObject().put("content", content).put("language", field("language"))
            }
            route == "POST /api/ads/x/tweet-draft" -> {
                val url = field("sourceUrl").ifEmpty { fail(400, "sourceUrl is required") }
                val base = field("content").ifEmpty { field("requirements") }.ifEmpty { "New from us" }.replace(url, "").trim()
                var text: String
                do text = "${listOf("New:", "Don't miss it:", "Try it today:")[op.drafts++ % 3]} ${base.take(100)} $url"
                while (text == field("currentText"))
                JSONObject().put("draft", JSONObject().put("id", "draft-${op.drafts}").put("text", text))
            }
            route == "POST /api/ads/x/tweet-publish" -> {
                if ("x" !in op.authorized) fail(401, "X authorization required")
                val text = field("text")
                if (text.isEmpty() || text.length > 280) fail(400, "Tweet must be 1 to 280 characters")
                val mode = target(body)
                spend(key, publishCost)
                JSONObject().put("ok", true).put("tweetId", nextId("tweet")).put("mode", mode).put("balance", balance())
            }
            route == "POST /api/ads/videos" -> {
                val url = field("sourceUrl")
                val content = field("content")
                if (url.isEmpty() || content.isEmpty()) fail(400, "sourceUrl and content are required")
                spend(key, generateCost)
                val v = JSONObject().put("id", nextId("video")).put("status", "processing").put("sourceUrl", url)
                    .put("content", content).put("published", JSONArray())
                op.videos += v
                JSONObject().put("jobId", v.getString("id")).put("status", "processing").put("video", v).put("balance", balance())
            }
            route == "GET /api/ads/videos/history" ->
                JSONObject().put("videos", JSONArray(op.videos.filter { it.optString("status") == "completed" }.reversed()))
            video != null -> {
                val v = op.videos.firstOrNull { it.getString("id") == video.groupValues[1] } ?: fail(404, "Unknown video")
                val id = v.getString("id")
                if (video.groupValues[2].isEmpty() && method == "GET") {
                    if (v.getString("status") != "completed") {
                        val content = v.getString("content")
                        v.put("status", "completed").put("videoUrl", "$origin/media/$id.mp4")
                            .put("title", content.lineSequence().first().take(60)).put("description", content)
                    }
                    return JSONObject().put("status", v.getString("status")).put("video", v).put("balance", balance())
                }
                if (method != "POST" || video.groupValues[2].isEmpty()) fail(404, "Not found")
                if (v.getString("status") != "completed") fail(409, "Video is not ready")
                val platforms = body.optJSONArray("platforms") ?: JSONArray()
                if (platforms.length() == 0) fail(400, "platforms are required")
                val names = (0 until platforms.length()).map { platforms.getString(it) }
                names.firstOrNull { it !in op.authorized }?.let { fail(403, "$it authorization required") }
                val mode = target(body)
                spend(key, publishCost)
                names.forEach { v.getJSONArray("published").put(JSONObject().put("platform", it).put("mode", mode)) }
                JSONObject().put("ok", true).put("mode", mode).put("video", v).put("balance", balance())
            }
            else -> fail(404, "Not found")
        }
    }

    private fun session(op: Operator): JSONObject {
        val token = UUID.randomUUID().toString()
        tokens[token] = op
        return JSONObject().put("token", token).put("name", op.name).put("email", op.email)
    }

    private fun question(body: JSONObject) = body.optString("question").trim().ifEmpty { fail(400, "question is required") }

    private fun intent(q: String) = when {
        Regex("(?i)\\b(build|develop\\w*|apps?|websites?)\\b|开发").containsMatchIn(q) -> "development"
        Regex("(?i)\\b(delete|reset|restart|shutdown)\\b|删除|重启").containsMatchIn(q) -> "device_control"
        else -> "chat"
    }

    private fun checkout(provider: String, price: JSONObject?, order: Order, item: String): JSONObject {
        if (price == null) fail(400, "Unsupported provider")
        val id = nextId("order")
        orders[id] = order
        val sdk = if (provider == "paypal") {
            JSONObject().put("order_id", id).put("client_id", "stub-client").put("environment", "sandbox")
                .put("return_url", "aicamera://paypalpay")
        } else {
            JSONObject().put("order_info", "out_trade_no=$id&subject=$item&total_amount=${price.getString("amount")}")
        }
        return JSONObject().put("order_id", id).put("provider", provider).put("amount", price.getString("amount"))
            .put("currency", price.getString("currency")).put("sdk", sdk)
    }

    private fun order(body: JSONObject, key: String): Order =
        listOf("order_id", "local_order_id").mapNotNull { orders[body.optString(it)] }
            .firstOrNull { it.email == key } ?: fail(404, "Unknown order")

    private fun target(body: JSONObject): String {
        if (!body.has("targetAmount")) return "once"
        val amount = body.optString("targetAmount").toDoubleOrNull()
        if (amount == null || amount <= 0) fail(400, "Invalid revenue target")
        return "daily_until_target"
    }

    private fun spend(key: String, cost: Double) {
        val balance = balances[key] ?: 0.0
        if (balance < cost) fail(402, "Insufficient credits: $cost needed, $balance left")
        balances[key] = balance - cost
    }
}

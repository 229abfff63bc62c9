/*
 * Forwards the URL, token, request body, realtime flag and timeout in milliseconds to the
 * activity's postJsonWithTimeout, in that order. It returns the JSONObject from that call.
 */
package com.telvonex.aicamera

import org.json.JSONObject

internal class MainActivityPostJsonWithTimeoutRef21(private val activity: MainActivity) : (String, String, String, Boolean, Int) -> JSONObject {
    override fun invoke(url: String, token: String, body: String, realtime: Boolean, timeoutMs: Int): JSONObject =
        activity.postJsonWithTimeout(url, token, body, realtime, timeoutMs)
}

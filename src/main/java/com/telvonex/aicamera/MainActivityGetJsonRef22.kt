/*
 * Forwards a URL, token and realtime flag to the activity's getJson and returns the JSONObject it
 * produces.
 */
package com.telvonex.aicamera

import org.json.JSONObject

internal class MainActivityGetJsonRef22(private val activity: MainActivity) : (String, String, Boolean) -> JSONObject {
    override fun invoke(url: String, token: String, realtime: Boolean): JSONObject =
        activity.getJson(url, token, realtime)
}

/*
 * Wraps MainActivity.postJson as a four-argument function value (url, token, body, realtime) ->
 * JSONObject; invoke casts the stored receiver back to MainActivity and forwards every argument
 * unchanged.
 */
@file:Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")

package com.telvonex.aicamera

import kotlin.jvm.internal.FunctionReferenceImpl
import org.json.JSONObject

internal class PostJsonRef(receiver: Any) : FunctionReferenceImpl(4, receiver, MainActivity::class.java, "postJson", "postJson(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Z)Lorg/json/JSONObject;", 0), (String, String, String, Boolean) -> JSONObject {
    override fun invoke(url: String, token: String, body: String, realtime: Boolean): JSONObject = (receiver as MainActivity).postJson(url, token, body, realtime)
}

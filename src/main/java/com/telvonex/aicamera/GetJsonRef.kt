/*
 * Wraps MainActivity.getJson as a three-argument function value of type (url, token, realtime) ->
 * JSONObject, forwarding each call to the activity passed in.
 */
@file:Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")

package com.telvonex.aicamera

import kotlin.jvm.internal.FunctionReferenceImpl
import org.json.JSONObject

internal class GetJsonRef(receiver: Any) : FunctionReferenceImpl(3, receiver, MainActivity::class.java, "getJson", "getJson(Ljava/lang/String;Ljava/lang/String;Z)Lorg/json/JSONObject;", 0), (String, String, Boolean) -> JSONObject {
    override fun invoke(url: String, token: String, realtime: Boolean): JSONObject = (receiver as MainActivity).getJson(url, token, realtime)
}

package com.telvonex.aicamera

import org.json.JSONArray
import org.json.JSONObject

internal object ChatPayloadFactory {
    fun build(streamId: String, question: String, history: List<ChatMessage>): JSONObject =
        JSONObject()
            .put("stream_id", streamId)
            .put("question", question)
            .put("history", JSONArray(history.map { JSONObject().put("role", it.role).put("content", it.text) }))
}

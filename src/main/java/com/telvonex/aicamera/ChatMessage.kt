package com.telvonex.aicamera

data class ChatMessage(
    val role: String,
    val text: String
)

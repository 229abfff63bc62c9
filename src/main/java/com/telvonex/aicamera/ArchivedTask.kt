package com.telvonex.aicamera

data class ArchivedTask(
    val id: String,
    val title: String,
    val messages: List<ChatMessage>,
    val archivedAt: Long
)

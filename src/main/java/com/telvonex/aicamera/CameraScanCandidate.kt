package com.telvonex.aicamera

data class CameraScanCandidate(
    val host: String,
    val openPorts: List<Int>,
    val fingerprint: HttpFingerprint
)

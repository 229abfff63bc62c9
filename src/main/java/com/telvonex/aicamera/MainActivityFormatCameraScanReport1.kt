package com.telvonex.aicamera

internal object MainActivityFormatCameraScanReport1 : (String) -> CharSequence {
    override fun invoke(prefix: String): CharSequence = "$prefix.0/24"
}

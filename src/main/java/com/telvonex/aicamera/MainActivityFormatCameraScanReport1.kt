package com.telvonex.aicamera

internal object MainActivityFormatCameraScanReport1 : (String) -> CharSequence {
    override fun invoke(it: String): CharSequence = "$it.0/24"
}

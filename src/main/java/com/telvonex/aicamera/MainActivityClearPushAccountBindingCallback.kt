/*
 * Logs the result of a TPNS operation that clears push account bindings: an info line on success,
 * or an error line with code, message and data on failure.
 */
package com.telvonex.aicamera

import android.util.Log
import com.tencent.android.tpush.XGIOperateCallback

internal class MainActivityClearPushAccountBindingCallback : XGIOperateCallback {
    override fun onSuccess(data: Any?, flag: Int) {
        Log.i("CameraViewer", "TPNS account bindings cleared")
    }

    override fun onFail(data: Any?, errCode: Int, msg: String?) {
        Log.e(
            "CameraViewer",
            "TPNS clear account bindings failed code=$errCode msg=$msg data=$data"
        )
    }
}

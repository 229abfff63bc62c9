/*
 * Receives the outcome of a TPNS email binding for one address and only logs it under the
 * CameraViewer tag, at info level on success and error level on failure.
 */
package com.telvonex.aicamera

import android.util.Log
import com.tencent.android.tpush.XGIOperateCallback

class PushAccountBindingCallback(private val email: String) : XGIOperateCallback {
    override fun onSuccess(data: Any?, flag: Int) {
        Log.i("CameraViewer", "TPNS email binding success for $email")
    }

    override fun onFail(data: Any?, errCode: Int, msg: String?) {
        Log.e("CameraViewer", "TPNS email binding failed for $email code=$errCode msg=$msg data=$data")
    }
}

/*
 * Registers the app with the TPNS push service when the process starts. Once registration
 * succeeds, it binds the device to the email in the stored operator session. The flow runs through
 * callbacks: onCreate starts registration, the success callback reads the shared preferences, and
 * only then is the account bind requested, so binding never runs before registration reports
 * success. A failure at either step is only logged, and nothing is retried.
 */
package com.telvonex.aicamera

import android.app.Application
import android.util.Log
import com.tencent.android.tpush.XGIOperateCallback
import com.tencent.android.tpush.XGPushConfig
import com.tencent.android.tpush.XGPushManager
import org.json.JSONObject

class AiCameraApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        initializeTpns()
    }

    private fun initializeTpns() {
        XGPushConfig.enableDebug(this, false)
        XGPushManager.registerPush(
            this,
            object : XGIOperateCallback {
                override fun onSuccess(data: Any?, flag: Int) {
                    Log.i(TAG, "TPNS register success, flag=$flag")
                    // The bind runs only inside the success callback, so an app with no stored
                    // session still registers but binds no account.
                    bindStoredOperatorAccount()
                }

                override fun onFail(data: Any?, errCode: Int, msg: String?) {
                    Log.e(TAG, "TPNS register failed code=$errCode msg=$msg data=$data")
                }
            },
        )
    }

    private fun bindStoredOperatorAccount() {
        val preferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
        // With no saved session there is no account to bind, and the method returns quietly.
        val sessionJson = preferences.getString(KEY_OPERATOR_SESSION, null) ?: return
        // Malformed session JSON is caught by runCatching and becomes an empty string. A missing
        // "email" key also gives an empty string through optString, and the blank check below
        // rejects both.
        val email = runCatching { JSONObject(sessionJson).optString("email").trim() }.getOrDefault("")
        if (email.isBlank()) {
            return
        }
        XGPushManager.bindAccount(
            this,
            email,
            XGPushManager.AccountType.EMAIL.value,
            object : XGIOperateCallback {
                override fun onSuccess(data: Any?, flag: Int) {
                    Log.i(TAG, "TPNS account bound for $email")
                }

                override fun onFail(data: Any?, errCode: Int, msg: String?) {
                    Log.e(TAG, "TPNS account bind failed for $email code=$errCode msg=$msg data=$data")
                }
            },
        )
    }

    companion object {
        private const val TAG = "AiCameraApplication"
        /**
         * The preferences file and key that bindStoredOperatorAccount reads the operator session
         * from.
         */
        private const val PREFS_NAME = "ai_operator_app"
        private const val KEY_OPERATOR_SESSION = "operator_session"
    }
}

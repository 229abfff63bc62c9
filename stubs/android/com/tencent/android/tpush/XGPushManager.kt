// Stand-in for the Tencent TPNS push SDK: the calls the app makes, with the state kept in memory for tests.
package com.tencent.android.tpush

import android.content.Context
import java.util.UUID

interface XGIOperateCallback {
    fun onSuccess(data: Any?, flag: Int)
    fun onFail(data: Any?, errCode: Int, msg: String?)
}

object XGPushConfig {
    @JvmStatic var debug = false

    @JvmStatic fun enableDebug(context: Context, debug: Boolean) {
        this.debug = debug
    }
}

object XGPushManager {
    enum class AccountType(val value: Int) { EMAIL(1) }

    @JvmStatic var token: String? = null
        private set
    private val accounts = linkedSetOf<String>()

    @JvmStatic @Synchronized fun registerPush(context: Context, callback: XGIOperateCallback) {
        // The token is a local random UUID and onSuccess fires at once, whereas the TPNS SDK gets
        // its token from the push service and answers asynchronously.
        val t = token ?: UUID.randomUUID().toString().replace("-", "").also { token = it }
        callback.onSuccess(t, 0)
    }

    @JvmStatic @Synchronized fun bindAccount(context: Context, account: String, accountType: Int, callback: XGIOperateCallback) {
        when {
            token == null -> callback.onFail(account, -1, "push not registered")
            account.isBlank() -> callback.onFail(account, -2, "blank account")
            else -> {
                accounts += account
                callback.onSuccess(account, 0)
            }
        }
    }

    @JvmStatic @Synchronized fun clearAccounts(context: Context, callback: XGIOperateCallback) {
        accounts.clear()
        callback.onSuccess(null, 0)
    }

    @JvmStatic @Synchronized fun boundAccounts(): Set<String> = accounts.toSet()

    @JvmStatic @Synchronized fun reset() {
        token = null
        accounts.clear()
    }
}

/*
 * Checks for an app update with two chained configuration lookups. The version value is compared
 * with the installed version name. Only when it is higher is the address value fetched and handed
 * to the listener. Each lookup runs on the io scheduler and delivers its result on the main
 * thread.
 */
package com.beldador.smartpark.down

import com.beldador.commonlib.app.App
import com.beldador.commonlib.module.base.BaseObserver
import com.beldador.commonlib.module.http.NetWorkFactory
import com.beldador.smartpark.api.AppServerApi
import com.beldador.smartpark.api.ValueByKeyVo

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 版本更新: the latest version ("app_version") and its download address ("app_install_url") come from the
 * configuration keys.
 */
class DownloadUtil {

    /**
     * 获取最新版本; only a newer version asks for its download address.
     */
    fun getApkInfo(listener: UpdateApkListener) {
        selectValue("app_version") { latest ->
            if (isNewer(latest, getVersionName())) {
                selectValue("app_install_url") { listener.onUpdate(true, it) }
            } else {
                listener.onUpdate(false, "")
            }
        }
    }

    private fun selectValue(key: String, onValue: (String) -> Unit) {
        NetWorkFactory.get().create(AppServerApi::class.java)
            .selectValueByKey(key)
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ValueByKeyVo>() {
                override fun doOnNext(data: ValueByKeyVo?, code: String, msg: String) {
                    // Null data leaves onValue uncalled, and so does the empty doOnNoData, so
                    // onUpdate never fires in those cases.
                    data?.let { onValue(data.configValue) }
                }

                override fun doOnNoData() {
                }
            })
    }

    private fun getVersionName(): String =
        App.sContext.packageManager.getPackageInfo(App.sContext.packageName, 0).versionName ?: ""

    /**
     * Compares "1.0.10" with "1.0.9" part by part as numbers; a missing or non-numeric part counts as 0.
     */
    private fun isNewer(latest: String?, current: String): Boolean {
        val l = latest.orEmpty().trim().split(".").map { it.toIntOrNull() ?: 0 }
        val c = current.trim().split(".").map { it.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(l.size, c.size)) {
            val a = l.getOrElse(i) { 0 }
            val b = c.getOrElse(i) { 0 }
            // The first differing part decides. "1.0.10" against "1.0.9" stops at 10 > 9. "1.2"
            // against "1.2.0" pads to equal and returns false.
            if (a != b) return a > b
        }
        return false
    }
}

package com.beldador.smartpark.down

/**
 * 版本检查结果: update = 有新版本, installUrl = 新版本的下载地址
 */
interface UpdateApkListener {
    fun onUpdate(update: Boolean, installUrl: String)
}

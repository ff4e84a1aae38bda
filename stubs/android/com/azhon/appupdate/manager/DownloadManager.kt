// Stand-in for the app-update library's DownloadManager (com.azhon.appupdate), which no registry serves:
// download() fetches the APK from the URL on a background thread into the app's own storage, then hands it
// to the package installer. It shows no notification or progress.
package com.azhon.appupdate.manager

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import androidx.core.content.FileProvider
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

class DownloadManager private constructor(private val context: Context) {

    private var apkName = "update.apk"
    private var apkUrl = ""
    @Volatile
    private var downloading = false

    fun setApkName(apkName: String): DownloadManager {
        this.apkName = apkName
        return this
    }

    fun setApkUrl(apkUrl: String): DownloadManager {
        this.apkUrl = apkUrl
        return this
    }

    /** Accepted for the callers: the icon of a progress notification, which this stand-in does not show. */
    fun setSmallIcon(smallIcon: Int): DownloadManager = this

    /** Starts the download unless one is running; when it finishes the installer opens. */
    fun download() {
        if (downloading || apkUrl.isEmpty()) return
        downloading = true
        val url = apkUrl
        val target = File(context.getExternalFilesDir(null) ?: context.cacheDir, apkName)
        Thread {
            val ok = try {
                fetch(url, target)
                true
            } catch (e: Exception) {
                Log.e(TAG, "download of $url failed", e)
                false
            }
            Handler(Looper.getMainLooper()).post {
                downloading = false
                if (ok) install(target) else Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show()
            }
        }.start()
    }

    private fun fetch(url: String, target: File) {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.connectTimeout = 15_000
            connection.readTimeout = 30_000
            if (connection.responseCode !in 200..299) {
                throw IllegalStateException("HTTP ${connection.responseCode}")
            }
            val partial = File(target.parentFile, target.name + ".part")
            connection.inputStream.use { input -> partial.outputStream().use { input.copyTo(it) } }
            if (target.exists()) target.delete()
            if (!partial.renameTo(target)) throw IllegalStateException("cannot write $target")
        } finally {
            connection.disconnect()
        }
    }

    private fun install(apk: File) {
        val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(context, context.packageName + AUTHORITY_SUFFIX, apk)
        } else {
            Uri.fromFile(apk)
        }
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, "application/vnd.android.package-archive")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(intent)
    }

    companion object {
        private const val TAG = "DownloadManager"

        /** The FileProvider that shares the APK with the installer is declared as packageName + this. */
        const val AUTHORITY_SUFFIX = ".appupdate.fileprovider"

        @Volatile
        private var instance: DownloadManager? = null

        @JvmStatic
        fun getInstance(context: Context): DownloadManager =
            instance ?: synchronized(this) {
                instance ?: DownloadManager(context.applicationContext).also { instance = it }
            }
    }
}

/*
 * Settings screen that shows the app version and routes taps to logout, password change,
 * dictionary-backed web pages and an update check. The about and agreement rows both go through
 * getSysData, which fetches a dictionary entry off the main thread and opens BaseWebActivity with
 * its value. The version row first asks Gota for write-storage permission. Only after that does it
 * call initDownLoadFile, which asks DownloadUtil whether a newer APK exists and, once the user
 * confirms, hands its URL to DownloadManager.
 */
package com.beldador.smartpark.ui.activity

import android.Manifest
import android.content.Intent
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.azhon.appupdate.manager.DownloadManager
import com.beldador.commonlib.app.AppManage
import com.beldador.commonlib.base.BaseActivity
import com.beldador.commonlib.base.BaseWebActivity
import com.beldador.commonlib.extension.onMClick
import com.beldador.commonlib.module.base.BaseObserver
import com.beldador.commonlib.module.http.NetWorkFactory
import com.beldador.commonlib.utils.ToastMgr
import com.beldador.smartpark.R
import com.beldador.smartpark.api.AppServerApi
import com.beldador.smartpark.api.ValueByKeyVo
import com.beldador.smartpark.down.DownloadUtil
import com.beldador.smartpark.down.UpdateApkListener
import com.beldador.smartpark.extension.cleanToken
import com.beldador.smartpark.ui.login.LoginActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.setting_activity.*
import net.alhazmy13.gota.Gota

/**
 * Description 设置界面
 */
class SettingActivity : BaseActivity() {


    override fun getLayoutRes(): Int {
        return R.layout.setting_activity
    }

    override fun initView() {
        titleText = "设置"


        // getVersion may return null, and the string template then renders the literal text null.
        bbh.setContent("${getVersion()}")

        tv_tc_btn.onMClick {
            //退出登录
            cleanToken()
            // The login screen is started before finishAllActivity is called, so the launch is
            // issued while this activity still exists.
            val intent = Intent(this@SettingActivity, LoginActivity::class.java)
            startActivity(intent)
            AppManage.INSTANT.finishAllActivity()
        }

        //修改密码
        tv_xgmm.onMClick {
            val intent = Intent(this@SettingActivity, ModifyActivity::class.java)
            startActivity(intent)
        }

        //关于我们
        tv_gywm.onMClick {
            // The first argument is passed on to BaseWebActivity.start; the second is the
            // dictionary type key sent to the server.
            getSysData("关于我们", "about")
        }

        //用户协议
        tv_yhxy.onMClick {
            getSysData("用户协议", "agreement")
        }

        bbh.onMClick {
            Gota.Builder(this@SettingActivity)
                .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .requestId(1)
                .setListener { requestCode, gotaResponse ->
                    if (gotaResponse.isAllGranted) {
                        // The update check runs only when every requested permission, here just
                        // external-storage write, is granted.
                        initDownLoadFile()
                    } else {
                        ToastMgr.show("您已经拒绝了此权限")
                    }

                }
                .check()
        }

    }

    fun initDownLoadFile() {
        DownloadUtil().getApkInfo(object : UpdateApkListener {
            override fun onUpdate(update: Boolean, installUrl: String) {
                // installUrl is used only when update is true, and it becomes the download source
                // after the user taps the confirm button.
                if (update) {
                    AlertDialog.Builder(this@SettingActivity)
                            .setTitle("更新")
                            .setMessage(
                                    "有新版本"
                            )
                            .setPositiveButton("确定") { dialog, which ->
                                val manager = DownloadManager.getInstance(this@SettingActivity)
                                // The saved file is named after the app_name string plus .apk, so
                                // a name of Park gives Park.apk.
                                manager.setApkName(resources.getString(R.string.app_name) + ".apk")
                                        .setApkUrl(installUrl)
                                        .setSmallIcon(R.mipmap.ic_launcher)
                                        .download()
                            }
                            .create()
                            .show()

                } else {
                    Toast.makeText(this@SettingActivity, "已经是最新版本了", Toast.LENGTH_SHORT).show()


                }

            }

        })


    }

    /**
     * Reads versionName from this package's own PackageInfo; any lookup failure is printed and
     * turns into null.
     */
    private fun getVersion(): String? {
        try {
            val pm = this.packageManager
            val pi = pm.getPackageInfo(this.packageName, 0)
            return pi.versionName
        } catch (e: Exception) {
            e.printStackTrace()

        }

        return null
    }

    /**
     * 数据字典查找
     */
    private fun getSysData(name: String, type: String) {
        val observable =
            NetWorkFactory.get().create(AppServerApi::class.java).selectDictionaryByType(type)
        val baseObserver = object : BaseObserver<ValueByKeyVo>() {
            override fun doOnNext(data: ValueByKeyVo?, code: String, msg: String) {
                // A null response or a null value becomes an empty string, so the web activity is
                // still started.
                BaseWebActivity.start(this@SettingActivity, name, data?.value.orEmpty(), 1)
            }

            // This override does nothing, so the no-data case starts no activity.
            override fun doOnNoData() {

            }


        }
        // The request runs and is disposed on the IO scheduler, while the callback, which starts
        // an activity, is delivered on the main thread.
        observable.subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(baseObserver)
    }

    override fun initData() {

    }

}

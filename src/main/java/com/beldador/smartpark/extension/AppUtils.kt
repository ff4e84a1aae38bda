/*
 * Helpers for distance text, a fade-in effect, list joining, opening the selection screen, and
 * handing a destination to an installed navigation app. showNavigationDialog ties the navigation
 * part together. Each dialog button checks isInstallApk with a fixed package name. If the app is
 * there, it builds a URI intent with toGaoDeMap, toBaiDuMap or toTenXunMap and starts it;
 * otherwise it shows a toast. The other helpers work alone and share no state.
 */
package com.beldador.smartpark.extension

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.view.animation.AlphaAnimation
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.beldador.commonlib.utils.DialogViewUtil
import com.beldador.commonlib.utils.ToastMgr
import com.beldador.smartpark.R
import com.beldador.smartpark.modle.SelDataBean
import com.beldador.smartpark.ui.sellist.SelListActivity
import java.io.Serializable

/**
 * Measures the straight-line distance from the location given by getLatLng to latLng, cut to whole
 * metres. Up to three digits it is shown in metres; otherwise integer division gives whole
 * kilometres, so 999 gives "999m" and 1500 gives "1km".
 */
fun Context.getDistance(latLng: LatLng) = run {
    val distance = AMapUtils.calculateLineDistance(this.getLatLng(), latLng).toInt()
    if (distance.toString().length < 4) {
        distance.toString() + "m"
    } else {
        distance.div(1000).toString() + "km"
    }
}


/**
 *view 扩展函数 透明度动画
 */
fun View.setAlphaAnimation(startAlpha: Float = 0.3f, endAlpha: Float = 1f) {
    val alphaAnimation = AlphaAnimation(startAlpha, endAlpha)
    // Runs for 1000 ms; without fillAfter the view goes back to its own alpha when the animation
    // ends.
    alphaAnimation.duration = 1000
    this.startAnimation(alphaAnimation)
}

/**
 *去除ArrayList toString 中逗号后的空格和中括号
 */
fun ArrayList<String>.toSpendString() = run {
    // Example: [a, b] becomes a,b, and an empty list gives an empty string. Brackets and ", "
    // inside elements are changed as well.
    this.toString().replace(", ", ",").replace("[", "").replace("]", "")
}

fun jumpSelListActivity(activity: Activity, type: String, list: ArrayList<SelDataBean> = ArrayList()) {
    val i = Intent(activity, SelListActivity::class.java)
    i.putExtra("type", type)
    // With an empty list the extra is left out, so the receiving screen finds no list_data_bean
    // entry. Results come back to the caller's onActivityResult with request code 3.
    if (list.isNotEmpty()) {
        i.putExtra("list_data_bean", list as Serializable)
    }
    activity.startActivityForResult(i, 3)
}

/**
 *<br> 判断是否安装app
 *<br> @param context 上下文
 * @param name app包名
 *<br> @return true=已安装,false=未安装
 */
fun isInstallApk(context: Context, name: String): Boolean {
    // Flag 0 asks only for basic package info; the loop returns on the first exact package-name
    // match.
    val packageInfoList = context.packageManager.getInstalledPackages(0)
    for (i in packageInfoList.indices) {
        if (packageInfoList[i].packageName == name) {
            return true
        }
    }
    return false
}

//高德导航跳转，lat：终点纬度，lon：终点经度
fun toGaoDeMap(latitude: String, longitude: String): Intent {
    // The intent carries only a data URI; the coordinates go in unescaped, and dev and style are
    // fixed.
    val intent = Intent()
    intent.data = Uri.parse("androidamap://navi?sourceApplication=nyx_super" + "&lat=" + latitude
            + "&lon=" + longitude + "&dev=" + 0 + "&style=" + 2)
    return intent
}

fun toBaiDuMap(latitude: String?, longitude: String?): Intent {
    // Null arguments are appended as the text null; the destination is written as
    // latitude,longitude.
    val stringBuffer = StringBuffer("baidumap://map/navi?location=")
    stringBuffer.append(latitude)
    stringBuffer.append(",")
    stringBuffer.append(longitude)
    stringBuffer.append("&type=TIME")
    val intent = Intent()
    intent.data = Uri.parse(stringBuffer.toString())
    return intent
}

fun toTenXunMap(latitude: String?, longitude: String?): Intent {
    val stringBuffer = StringBuffer("qqmap://map/routeplan?type=drive")
    stringBuffer.append("&tocoord=")
    stringBuffer.append(latitude)
    stringBuffer.append(",")
    stringBuffer.append(longitude)
    // The to parameter stays empty; only tocoord carries the destination.
    stringBuffer.append("&to=")
    val intent = Intent()
    intent.data = Uri.parse(stringBuffer.toString())
    return intent
}

/**
 *用户导航的弹框 高德 百度 腾讯
 */
fun Context.showNavigationDialog(latLng: LatLng) {
    DialogViewUtil(this).setDialogView(R.layout.map_sel_item_layout)
            .setGravity(Gravity.CENTER)
            .setDismissOnClickListenerById(R.id.tv_gd, object : DialogViewUtil.onDialogViewListener {
                override fun OnDialogViewListener(view: View) {
                    // Each button follows the same pattern: check the package, then start the
                    // intent on this context or toast that the app is missing.
                    if (isInstallApk(this@showNavigationDialog, "com.autonavi.minimap")) {
                        startActivity(toGaoDeMap(latLng.latitude.toString(), latLng.longitude.toString()))
                    } else {
                        ToastMgr.show("未安装高德地图")
                    }
                }
            }).setDismissOnClickListenerById(R.id.tv_bd, object : DialogViewUtil.onDialogViewListener {
                override fun OnDialogViewListener(view: View) {
                    if (isInstallApk(this@showNavigationDialog, "com.baidu.BaiduMap")) {
                        //转换为百度坐标
                        val x = latLng.longitude
                        // The point becomes a radius z and an angle theta, each nudged by a small
                        // sine or cosine term, then is projected back and shifted by fixed
                        // offsets. Only this branch changes coordinates; the other two pass latLng
                        // unchanged.
                        val y = latLng.latitude
                        val z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * 52.35987755982988)
                        val theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * 52.35987755982988)
                        val lng = z * Math.cos(theta) + 0.0065 //百度的
                        val lat = z * Math.sin(theta) + 0.006
                        startActivity(toBaiDuMap(lat.toString(), lng.toString()))
                    } else {
                        ToastMgr.show("未安装百度地图")
                    }
                }
            }).setDismissOnClickListenerById(R.id.tv_tx, object : DialogViewUtil.onDialogViewListener {
                override fun OnDialogViewListener(view: View) {
                    if (isInstallApk(this@showNavigationDialog, "com.tencent.map")) {
                        startActivity(toTenXunMap(latLng.latitude.toString(), latLng.longitude.toString()))
                    } else {
                        ToastMgr.show("未安装腾讯地图")
                    }
                }
            }).show()
}

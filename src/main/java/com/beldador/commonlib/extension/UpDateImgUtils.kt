/*
 * Uploads a list of local image files and passes the server's returned list to a callback. The
 * extension shows a blocking message dialog first, then builds a deferred request whose multipart
 * parts come from upload(), which compresses each file. The request runs on the io scheduler and
 * delivers on the main thread, where the BaseObserver hooks close the dialog and invoke the
 * listener. The dialog is created and shown on the calling thread, so the extension is meant to be
 * called from the UI thread.
 */
package com.beldador.commonlib.extension

import android.content.Context

import com.beldador.commonlib.module.api.CommonApiServer
import com.beldador.commonlib.module.base.BaseObserver
import com.beldador.commonlib.module.bean.UpDateImgVo
import com.beldador.commonlib.module.http.NetWorkFactory
import com.beldador.commonlib.utils.AppUtils
import com.beldador.commonlib.utils.FileUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * 上传图片工具类
 *
 */

fun Context.upDateImgList(arrayList: ArrayList<String>, name: String, onUpdateImgListener: OnUpdateImgListListener) {

    val dialog = AppUtils.toShowMessageDialog(this)
    dialog.setMessage("上传图片中")
    dialog.show()
    // Deferred, so upload() compresses the files on the io thread that subscribeOn picks.
    val observable = Observable.defer { NetWorkFactory.get().create(CommonApiServer::class.java).upDateImagList(name, upload(arrayList, this)) }

    // The overridden hooks run on the main thread because of observeOn, so they may touch the
    // dialog directly.
    val observer = object : BaseObserver<UpDateImgVo>() {

        override fun doOnNext(result: UpDateImgVo?, code: String, msg: String) {
            if (result != null) {
                dialog.dismiss()
                // Only the list from the response body reaches the listener; the code and msg
                // arguments are not passed on.
                onUpdateImgListener.updateImgListener(result.list)
            }
        }


        override fun doOnNoData() {
            dialog.dismiss()
        }

        override fun doOnError(msg: String) {
            // Base error handling runs before the dialog is closed.
            super.doOnError(msg)
            dialog.dismiss()
        }

    }

    // unsubscribeOn(io) moves disposal work off the main thread; observeOn(main) places the dialog
    // and listener calls on the UI thread.
    observable.subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)

}

/**
 * 上传
 */
private fun upload(path: ArrayList<String>, context: Context): ArrayList<MultipartBody.Part> {
    val parts = ArrayList<MultipartBody.Part>()
    // Parts keep the input order; an empty path list still sends the request with no file parts.
    path.forEach {
        val compressed = FileUtils.compressFile(context, it)
        val file = File(compressed.absolutePath)

        //创建RequestBody对象，用于封装构建RequestBody
        val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        // Every part shares the form field name "files" and carries the compressed file's own
        // name, not the original path's.
        val body = MultipartBody.Part.createFormData("files", file.name, requestFile)
        parts.add(body)

    }
    return parts
}

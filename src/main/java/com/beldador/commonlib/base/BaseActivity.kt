/*
 * Base activity for the library's screens: on creation it registers with AppManage, locks
 * portrait, inflates the subclass layout, sets up an optional toolbar and the status bar, and only
 * then calls initView. It also runs a one-photo upload. getPhoto stores a listener and name and
 * asks for storage and camera permissions through Gota, then opens BGAPhotoPickerActivity. The
 * next onActivityResult uploads the chosen photo, and the returned file URL goes to the listener
 * on the main thread.
 */
package com.beldador.commonlib.base

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity

import com.beldador.commonlib.R
import com.beldador.commonlib.app.AppManage
import com.beldador.commonlib.key.RC_CHOOSE_PHOTO
import com.beldador.commonlib.module.api.CommonApiServer
import com.beldador.commonlib.module.base.BaseObserver
import com.beldador.commonlib.module.bean.UpDateImgVo
import com.beldador.commonlib.module.http.NetWorkFactory
import com.beldador.commonlib.utils.FileUtils
import com.beldador.commonlib.utils.ToastMgr
import com.gyf.immersionbar.ImmersionBar

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import net.alhazmy13.gota.Gota
import net.alhazmy13.gota.GotaResponse

import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * Activity基类
 */
abstract class BaseActivity : AppCompatActivity() {

    /**
     * Set by getPhoto and cleared by the very next onActivityResult, whatever its request code, so
     * only a result that follows a photo request can start an upload.
     */
    private var isUpdateImag = false
    /**
     * Kept from getPhoto until the upload response arrives, so the latest getPhoto call decides
     * who gets the URL and which name is sent.
     */
    private var mListener: OnUpdateImgListener? = null
    private var mName=""
    /**
     * Assigned in setStateBar during onCreate, so reading it before onCreate throws
     * UninitializedPropertyAccessException.
     */
    lateinit var immersionBar: ImmersionBar
    abstract fun getLayoutRes(): Int
    abstract fun initView()
    abstract fun initData()
    interface OnUpdateImgListener {
        fun updateImgListener(path: String)
    }

    /**
     * setToolbar and setStateBar look up views, so they must run after setContentView; initView
     * runs last so subclasses find the toolbar already set up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        doBeforeSetContentView()
        setContentView(getLayoutRes())
        setToolbar()
        setStateBar()
        init()
    }

    private fun init() {
        initView()
    }
    /**
     * The current layout must contain toolbar_rigth, because the lookup is used as a non-null
     * TextView.
     */
    fun setRigthTitleText(title: String, listener: View.OnClickListener){
        findViewById<TextView>(R.id.toolbar_rigth).text=title
        findViewById<TextView>(R.id.toolbar_rigth).setOnClickListener(listener)
    }
    fun setRightTitle(title: String){
        findViewById<TextView>(R.id.toolbar_rigth).text=title
    }
    /**
     * The toolbar is optional; when it is present, toolbarBack must exist too. The navigation icon
     * goes through onBackPressed, while toolbarBack finishes the activity directly.
     */
    private fun setToolbar() {
        val toolbar: Toolbar? = findViewById(R.id.toolbar)
        toolbar?.let {
            // The built-in title is cleared so that only the toolbar_title TextView behind
            // titleText shows text.
            it.title = ""
            setSupportActionBar(it)
            it.setNavigationOnClickListener { onBackPressed() }
            toolbarBack.setOnClickListener { finish() }
        }


    }
    var titleText: String
        get() = findViewById<TextView>(R.id.toolbar_title).text.toString()
        set(title) {
            findViewById<TextView>(R.id.toolbar_title).text = title
        }
    val toolbarBack: ImageView
        get() = findViewById(R.id.toolbarBack)
    /**
     * Sets a white status bar with dark icons; fitsSystemWindows keeps the content below the
     * status bar.
     */
    private fun setStateBar() {
        immersionBar = ImmersionBar.with(this)
                .statusBarColor(R.color.color_white)
                .statusBarDarkFont(true)
                .keyboardEnable(false)
                .fitsSystemWindows(true)
        immersionBar.init()
    }
    private fun doBeforeSetContentView() {
        // Paired with removeActivity in onDestroy, so AppManage only holds activities that have
        // not been destroyed.
        AppManage.INSTANT.addActivity(this)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onDestroy() {
        super.onDestroy()
        AppManage.INSTANT.removeActivity(this)
    }
    fun getPhoto(name:String,onUpdateImgListener: OnUpdateImgListener) {
        // Stored before the permission check because the picker result comes back later in
        // onActivityResult, which needs them.
        mListener=onUpdateImgListener
        isUpdateImag=true
        mName=name
        Gota.Builder(this)
                .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA)
                .requestId(1)
                .setListener(object : Gota.OnRequestPermissionsBack {
                    override fun onRequestBack(requestId: Int, gotaResponse: GotaResponse) {
                        if (gotaResponse.isAllGranted) {
                            // Photos taken with the camera are saved in this folder under the
                            // external storage root.
                            val takePhotoDir = File(Environment.getExternalStorageDirectory(),"BGAPhotoPickerTakePhoto")
                            val photoPickerIntent = BGAPhotoPickerActivity.IntentBuilder(this@BaseActivity)
                                    .cameraFileDir(takePhotoDir) // 拍照后照片的存放目录，如果不传递该参数的话就没有拍照功能
                                    .maxChooseCount(1) // 图片选择张数的最大值
                                    .selectedPhotos(null) // 当前已选中的图片路径集合
                                    .pauseOnScroll(false) // 滚动列表时是否暂停加载图片
                                    .build()
                            startActivityForResult(photoPickerIntent,RC_CHOOSE_PHOTO)
                        } else {
                            ToastMgr.show("您已经拒绝了此权限")
                        }

                    }

                }).check()
    }

    private fun updateImag(path: String,name:String){
        // Deferred, so the photo is compressed on the io thread, not on the main thread.
        val upDateImg = Observable.defer { NetWorkFactory.get().create(CommonApiServer::class.java).upDateImag(upload(path, this,name)) }
        val baseObserver=object:BaseObserver<UpDateImgVo>(){
            // A response with null data is skipped, so the listener only ever gets a real fileUrl.
            override fun doOnNext(data: UpDateImgVo?, code: String, msg: String) {
                data?.let {
                    mListener?.updateImgListener(data.fileUrl)
                }
            }

            override fun doOnNoData() {
            }

        }
        upDateImg.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseObserver)
    }
    /**
     * Builds two parts: the given name as text and the compressed photo as the file part.
     */
    private fun upload(path: String, context: Context,name:String): HashMap<String, RequestBody> {
        val params = HashMap<String, RequestBody>()
        val avatar = RequestBody.create(MediaType.parse("multipart/form-data"), name)
        params["name"] = avatar
        // 压缩图片  再处理
        val file = File(FileUtils.compressFile(context, path).absolutePath)
        // 转为RequestBody  requestBody
        val fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        // The key puts the filename inside the part name. For photo.jpg the key is
        // file";filename="photo.jpg, so a header written as name="<key>" reads
        // name="file";filename="photo.jpg".
        params["file\";filename=\"" + file.name] = fileBody
        return params
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
            // A cancelled pick or null data still clears the flag, so no upload starts until
            // getPhoto is called again.
            if(isUpdateImag){
                isUpdateImag=false
                // 回调方法中必须写判断，不然会乱掉
                if (data != null && resultCode == RESULT_OK) {
                    if (requestCode == RC_CHOOSE_PHOTO) {
                        // Index 0 is the only entry, because the picker was limited to one photo
                        // with maxChooseCount(1).
                        val selectedPhoto = BGAPhotoPickerActivity.getSelectedPhotos(data)[0]
                        updateImag(selectedPhoto as String,mName)
                    }
                }
            }


    }
}

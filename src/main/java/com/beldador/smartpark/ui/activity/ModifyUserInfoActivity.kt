/*
 * Lets the user edit their profile name, sex, address and avatar, then submits the changes to the
 * server. initView fills the fields from getUserInfo() and wires up the click handlers. The sex
 * and address pickers write straight into their TextViews, and updateUserInfo later reads those
 * views back as the values to send. Picking an avatar runs a permission check, then the photo
 * picker, then onActivityResult, which stores the chosen file in mPath. On submit, a non-empty
 * mPath is uploaded first and its returned path is sent; a successful update posts a refresh event
 * and closes the screen.
 */
package com.beldador.smartpark.ui.activity

import android.Manifest
import android.content.Intent
import android.os.Environment
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity

import com.airsaid.pickerviewlibrary.CityPickerView
import com.airsaid.pickerviewlibrary.OptionsPickerView
import com.airsaid.pickerviewlibrary.listener.OnSimpleCitySelectListener
import com.beldador.commonlib.app.AppManage
import com.beldador.commonlib.base.BaseActivity
import com.beldador.commonlib.bean.RxSubinfo
import com.beldador.commonlib.extension.onMClick
import com.beldador.commonlib.extension.OnUpdateImgListListener
import com.beldador.commonlib.extension.upDateImgList
import com.beldador.commonlib.key.RC_CHOOSE_PHOTO
import com.beldador.commonlib.key.REFRESH_ME_BALANCE
import com.beldador.commonlib.module.base.BaseObserver
import com.beldador.commonlib.module.http.NetWorkFactory
import com.beldador.commonlib.utils.setCircleUrl
import com.beldador.commonlib.utils.IMEUtil
import com.beldador.commonlib.utils.RxBus
import com.beldador.commonlib.utils.ToastMgr
import com.beldador.smartpark.R
import com.beldador.smartpark.api.AppServerApi
import com.beldador.smartpark.api.UpdateUserInfo
import com.beldador.smartpark.extension.getUserInfo
import com.beldador.smartpark.extension.toSpendString

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import net.alhazmy13.gota.Gota
import net.alhazmy13.gota.GotaResponse

class ModifyUserInfoActivity : BaseActivity() {


    private var mUserLoginUrl = ""

    /**
     * Local path of the avatar picked on this screen, set only in onActivityResult; while empty,
     * submitting keeps the existing headImg and uploads nothing.
     */
    var mPath = ""

    override fun initView() {
        titleText = "个人资料"
        val userInfoVo = getUserInfo()


        userInfoVo.headImg?.let {
            if (it.isNotEmpty()) {
                findViewById<ImageView>(R.id.iv_user_icon).setCircleUrl(it)

            }
        }

        findViewById<EditText>(R.id.ed_name).setText(userInfoVo.userName)
        findViewById<TextView>(R.id.tv_sex).let {
            // Sex code "1" shows 男, and any other value, including null, shows 女; updateUserInfo
            // maps the label back to a code.
            it.text = if (userInfoVo.sex == "1") {
                "男"
            } else {
                "女"
            }


        }

        findViewById<TextView>(R.id.tv_address).let {
            it.text = userInfoVo.address
        }

        findViewById<TextView>(R.id.tv_submit_btn).onMClick {

            // The name must be non-empty before any upload or update request starts.
            if (findViewById<EditText>(R.id.ed_name).text.toString().isEmpty()) {
                ToastMgr.show("名字不能为空")
            } else {
                if (mPath.isNullOrEmpty()) {
                    updateUserInfo(getUserInfo().headImg)
                } else {
                    // Uploads the single picked file under the "headImg" key; the listener gets
                    // the resulting paths, which toSpendString turns into the avatar string sent
                    // with the update.
                    upDateImgList(arrayListOf(mPath), "headImg", object : OnUpdateImgListListener {
                        override fun updateImgListener(path: ArrayList<String>) {
                            //上传成功后的操作代码
                            updateUserInfo(path.toSpendString())

                        }

                    })


                }

            }




        }

        findViewById<RelativeLayout>(R.id.rl_sex).onMClick {
            //性别选择布局被点击,先判断键盘时显示状态,关闭键盘
            if (IMEUtil.isSysKeyboardVisiable(AppManage.INSTANT.currentActivity())) {
                //强制关闭键盘
                IMEUtil.hideIme(AppManage.INSTANT.currentActivity())
            }
            //调用性别数据选择器
            showSexSelDialog()
        }

        findViewById<RelativeLayout>(R.id.rl_address).onMClick {
            //关闭键盘并打开地址选择器
            //键盘是显示得的
            if (IMEUtil.isSysKeyboardVisiable(AppManage.INSTANT.currentActivity())) {
                //强制关闭键盘
                IMEUtil.hideIme(AppManage.INSTANT.currentActivity())
            }
            showCitySelDialog()
        }

        findViewById<ImageView>(R.id.iv_user_icon).onMClick {
            choicePhotoWrapper()
        }
    }


    /**
     * 修改用户信息
     * @param path 头像地址
     */
    fun updateUserInfo(path: String) {
        val address = findViewById<TextView>(R.id.tv_address).text.toString()
        val sex = findViewById<TextView>(R.id.tv_sex).text.toString()
        // The label is the only record of the choice: "男" becomes "1" and anything else becomes
        // "0", so a stored code such as "2" shows as 女 and is sent back as "0".
        var sexInt = "0"
        if (sex == "男") {
            sexInt = "1"
        }
        val name = findViewById<EditText>(R.id.ed_name).text.toString()


        // Every field is taken from the screen as currently shown, so the address is whatever text
        // the city picker last wrote, or the original value if it was never opened.
        val updateUserInfo = UpdateUserInfo(address, path, sexInt, name)

        val observable = NetWorkFactory.get().create(AppServerApi::class.java).updateUserInfo(updateUserInfo)
        val observer = object : BaseObserver<Any>() {
            // On success, posts REFRESH_ME_BALANCE on RxBus so subscribers reload the user info,
            // then closes this screen.
            override fun doOnNext(data: Any?, code: String, msg: String) {
                RxBus.get().post(RxSubinfo(REFRESH_ME_BALANCE, "刷新我的用户信息", "刷新用户信息"))
                this@ModifyUserInfoActivity.finish()
            }

            override fun doOnNoData() {

            }
        }

        // The request runs on the io scheduler, and the result is delivered on the main thread
        // because the observer finishes the activity.
        observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer)

    }

    override fun getLayoutRes(): Int = R.layout.modify_user_info_activity

    override fun initData() {

    }

    private fun showSexSelDialog() {
        val sexList = arrayListOf("男", "女")
        val pickerView = OptionsPickerView<String>(this)
        pickerView.setPicker(sexList)
        // options1 indexes sexList, so 0 sets 男 and 1 sets 女.
        pickerView.setOnOptionsSelectListener { options1, _, _ ->
            findViewById<TextView>(R.id.tv_sex).text = sexList[options1]
        }
        pickerView.show()
    }

    private fun showCitySelDialog() {
        val cityPickerView = CityPickerView(this)
        cityPickerView.setOnCitySelectListener(object : OnSimpleCitySelectListener() {
            override fun onCitySelect(prov: String, city: String, area: String) {
                // Stores the address as three parts joined by hyphens, for example
                // "prov-city-area"; the single-string callback below leaves the view unchanged.
                findViewById<TextView>(R.id.tv_address).text = "$prov-$city-$area"
            }

            override fun onCitySelect(str: String) {

            }
        })
        cityPickerView.show()
    }


    private fun choicePhotoWrapper() {
        // Both storage and camera permissions must be granted before the picker opens; if either
        // is refused, only a toast is shown.
        Gota.Builder(this)
                .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .requestId(1)
                .setListener(object : Gota.OnRequestPermissionsBack {
                    override fun onRequestBack(requestCode: Int, response: GotaResponse) {

                        if (response.isAllGranted) {
                            // Photos taken with the camera from inside the picker are saved under
                            // this directory on external storage.
                            val takePhotoDir = File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerTakePhoto")

                            val photoPickerIntent = BGAPhotoPickerActivity.IntentBuilder(this@ModifyUserInfoActivity)
                                    .cameraFileDir(takePhotoDir) // 拍照后照片的存放目录
                                    .maxChooseCount(1) // 图片选择张数的最大值
                                    .selectedPhotos(null) // 当前已选中的图片路径集合
                                    .pauseOnScroll(false) // 滚动列表时是否暂停加载图片
                                    .build()
                            // RC_CHOOSE_PHOTO is the code onActivityResult checks to recognise
                            // this picker's result.
                            startActivityForResult(photoPickerIntent, RC_CHOOSE_PHOTO)
                        } else {
                            ToastMgr.show("您已经拒绝了此权限")
                        }


                    }

                }).check()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful picker result that carries data is handled; a cancelled pick leaves
        // mPath and the shown avatar as they were.
        if (data != null && resultCode == RESULT_OK && requestCode == RC_CHOOSE_PHOTO) {
            val mPhotos = BGAPhotoPickerActivity.getSelectedPhotos(data)

            // maxChooseCount(1) limits the picker to one photo, so only the first entry is used;
            // the preview updates now, but nothing is uploaded until submit.
            mPath = mPhotos[0]
            findViewById<ImageView>(R.id.iv_user_icon).setCircleUrl(mPath)

        }
    }
}

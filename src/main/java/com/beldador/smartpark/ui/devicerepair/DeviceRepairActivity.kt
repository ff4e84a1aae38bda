/*
 * Lets a user file a repair report for one parking seat. The seat comes from the serialized detail
 * in the launching intent, the fault device type and the device are picked from a selection list,
 * and photos are gathered in a sortable grid. On submit the photos are uploaded first, then their
 * joined paths and the chosen ids go to the presenter. Results from the selection list, the photo
 * picker and the preview all return through onActivityResult, which also refreshes the photo
 * counter. The presenter's success callback opens the main screen and closes this one.
 */
package com.beldador.smartpark.ui.devicerepair

import android.Manifest
import android.content.Intent
import android.os.Environment
import android.view.View

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout

import com.beldador.commonlib.extension.OnUpdateImgListListener
import com.beldador.commonlib.extension.onMClick
import com.beldador.commonlib.extension.upDateImgList
import com.beldador.commonlib.key.RC_CHOOSE_PHOTO
import com.beldador.commonlib.key.RC_PHOTO_PREVIEW
import com.beldador.commonlib.utils.ToastMgr
import com.beldador.smartpark.MainActivity
import com.beldador.smartpark.R
import com.beldador.smartpark.api.InsertParkingBroken
import com.beldador.smartpark.api.OrderParkDetailVO
import com.beldador.smartpark.basemvp.MVPBaseActivity
import com.beldador.smartpark.extension.jumpSelListActivity
import com.beldador.smartpark.extension.toSpendString
import com.beldador.smartpark.modle.SelDataBean

import java.io.File

import kotlinx.android.synthetic.main.device_repair_activity.*

import net.alhazmy13.gota.Gota
import net.alhazmy13.gota.GotaResponse

class DeviceRepairActivity :
    MVPBaseActivity<DeviceRepairContract.View, DeviceRepairPresenter>(),
    DeviceRepairContract.View, BGASortableNinePhotoLayout.Delegate {

    /**
     * Read from the intent on first use. The non-null cast throws if "data_bean" is missing or
     * holds another type.
     */
    private val mDataBean by lazy { intent.getSerializableExtra("data_bean") as OrderParkDetailVO }

    /**
     * Set only by a selection result of type "6". It stays empty if the user never picks, and is
     * then sent empty.
     */
    private var mTypeId = ""
    /**
     * Set only by a selection result of type "5". It is likewise sent empty if never chosen.
     */
    private var mDeviceId = ""


    override fun initData() {
        // The "6" or "5" tag comes back as selDataBean.type in onActivityResult and decides which
        // label and id are filled.
        rl_fault_device_type.onMClick {
            jumpSelListActivity(this@DeviceRepairActivity, "6")
        }

        rl_fault_device.onMClick {
            jumpSelListActivity(this@DeviceRepairActivity, "5")
        }

        snpl_moment_add_photos.setDelegate(this)

        // The content is checked before the photos, and each failed check shows a toast and stops
        // the submit.
        tv_qd_btn.onMClick {
            val content = tv_content.text.toString()
            if (content.isEmpty()) {
                ToastMgr.show("意见不能为空")
                return@onMClick
            }

            if (snpl_moment_add_photos.data.size < 1) {
                ToastMgr.show("至少选择一张图片")
                return@onMClick
            }

            // The report is sent only from this callback, after the upload, using the uploaded
            // paths joined by toSpendString.
            upDateImgList(snpl_moment_add_photos.data!!, "DeviceRepair",object : OnUpdateImgListListener {
                override fun updateImgListener(path: ArrayList<String>) {
                    insertParkingBroken(path.toSpendString())
                }
            })
        }
    }

    /**
     * The text is read again here, so edits made while the upload runs are what gets sent.
     */
    fun insertParkingBroken(path: String) {
        mPresenter?.insertParkingBroken(InsertParkingBroken(
            mDataBean.seatNum, mTypeId, path, tv_content.text.toString(),
            mDeviceId
        ))
    }


    override fun initView() {
        titleText = "设备报修"

        // This first access to mDataBean triggers the lazy read of the intent extra.
        tv_park_name.text = mDataBean.parkName
        tv_address.text = mDataBean.parkingPosition
        tv_seatNum.text = "车位编号：${mDataBean.seatNum}"
    }

    override fun getLayoutRes(): Int {
        return R.layout.device_repair_activity
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only the first matching branch runs.
        when {
            // 选择列表返回
            requestCode == 3 && resultCode == 1 -> {
                // The non-null cast throws if no intent came back. A type other than "6" or "5"
                // leaves both fields unchanged.
                val selDataBean = data?.getSerializableExtra("data_bean") as SelDataBean
                when(selDataBean.type) {
                    "6" -> {
                        tv_fault_device_type.text = selDataBean.name
                        mTypeId = selDataBean.id
                    }

                    "5" -> {
                        tv_fault_device.text = selDataBean.name
                        mDeviceId = selDataBean.id
                    }
                }

            }

            // RC_CHOOSE_PHOTO is the picker launched in choicePhotoWrapper; its photos are appended
            // to those already chosen.
            resultCode == RESULT_OK && requestCode == RC_CHOOSE_PHOTO -> {
                // 从相册选择照片
                snpl_moment_add_photos.addMoreData(BGAPhotoPickerActivity.getSelectedPhotos(data))
            }
            // This runs whatever the result code is, and it replaces the whole photo set with the
            // preview's selection.
            requestCode == RC_PHOTO_PREVIEW -> {
                //预览图片返回
                snpl_moment_add_photos.setData(BGAPhotoPickerPreviewActivity.getSelectedPhotos(data))
            }
        }

        // Runs after every result, even unrelated ones. The "/3" is fixed text and is not read
        // from maxItemCount.
        tv_hint.text = "${snpl_moment_add_photos.data.size}/3"
    }

    override fun onClickNinePhotoItem(
        sortableNinePhotoLayout: BGASortableNinePhotoLayout?,
        view: View?,
        position: Int,
        model: String?,
        models: ArrayList<String>?
    ) {
        // The same list is passed as both the preview set and the selected set, so the preview
        // returns what is still selected.
        startActivityForResult(BGAPhotoPickerPreviewActivity.IntentBuilder(this) // 上下文
            .previewPhotos(models) // 当前预览的图片路径集合
            .selectedPhotos(models) // 当前已选中的图片路径集合
            .maxChooseCount(snpl_moment_add_photos.maxItemCount) // 图片选择张数的最大值
            .currentPosition(position) // 当前预览图片的索引
            .isFromTakePhoto(false) // 是否是拍完照后跳转过来
            .build(), RC_PHOTO_PREVIEW)
    }

    override fun onNinePhotoItemExchanged(
        sortableNinePhotoLayout: BGASortableNinePhotoLayout?,
        fromPosition: Int,
        toPosition: Int,
        models: ArrayList<String>?
    ) {

    }


    override fun onClickAddNinePhotoItem(
        sortableNinePhotoLayout: BGASortableNinePhotoLayout?,
        view: View?,
        position: Int,
        models: ArrayList<String>?
    ) {
        choicePhotoWrapper()
    }

    override fun onClickDeleteNinePhotoItem(
        sortableNinePhotoLayout: BGASortableNinePhotoLayout?,
        view: View?,
        position: Int,
        model: String?,
        models: ArrayList<String>?
    ) {
        // The counter must be refreshed here because a deletion never passes through
        // onActivityResult.
        snpl_moment_add_photos.removeItem(position)
        tv_hint.text = "${snpl_moment_add_photos.data.size}/3"
    }

    private fun choicePhotoWrapper() {
        Gota.Builder(this)
            .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
            .requestId(1)
            .setListener(object : Gota.OnRequestPermissionsBack {
                override fun onRequestBack(requestID: Int, response: GotaResponse) {
                    if (response.isAllGranted) {
                        // Photos taken with the camera are saved in this folder on external
                        // storage.
                        val takePhotoDir = File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerTakePhoto")

                        val photoPickerIntent = BGAPhotoPickerActivity.IntentBuilder(this@DeviceRepairActivity)
                            .cameraFileDir(
                            takePhotoDir
                        )
                            .maxChooseCount(snpl_moment_add_photos.maxItemCount - snpl_moment_add_photos.itemCount)
                            .selectedPhotos(null)
                            .pauseOnScroll(false)
                            .build()

                        this@DeviceRepairActivity.startActivityForResult(photoPickerIntent, RC_CHOOSE_PHOTO)
                    } else {
                        // If any permission is refused, the picker is not opened.
                        ToastMgr.show("您已经拒绝了此权限")
                    }

                }
            })
            .check()

    }

    override fun onSuccessData() {
        val intent = Intent(this, MainActivity::class.java)
        startActivity(intent)
        finish()
    }

}

/*
 * Runs the screen where a user writes an opinion, attaches photos and submits both. The photo
 * grid's delegate callbacks open either the photo picker, behind a storage and camera permission
 * check, or a preview screen. onActivityResult merges what those screens return back into the grid
 * and refreshes the count hint. Submitting checks the text and photo count, uploads the photos,
 * and only then asks the presenter to send the suggestion. The presenter's onInsertSuggestion
 * callback then closes the screen.
 */
package com.beldador.smartpark.ui.issueopinion

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.view.View

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout

import com.beldador.commonlib.extension.OnUpdateImgListListener
import com.beldador.commonlib.extension.onMClick
import com.beldador.commonlib.extension.upDateImgList
import com.beldador.commonlib.utils.ToastMgr
import com.beldador.smartpark.R
import com.beldador.smartpark.api.SuggestionRo
import com.beldador.smartpark.basemvp.MVPBaseActivity
import com.beldador.smartpark.extension.toSpendString

import java.io.File
import java.util.ArrayList

import kotlinx.android.synthetic.main.issue_opinion_activity.*

import net.alhazmy13.gota.Gota
import net.alhazmy13.gota.GotaResponse

class IssueOpinionActivity:MVPBaseActivity<IssueOpinionContract.View,IssueOpinionPresenter>(),IssueOpinionContract.View, BGASortableNinePhotoLayout.Delegate {
    override fun getLayoutRes(): Int {
        return R.layout.issue_opinion_activity
    }


    override fun initData() {


        // The text is checked before the photos, so an empty opinion is reported first. The text
        // is not trimmed, so whitespace alone passes this check.
        tv_qd_btn.onMClick {
            if(tv_content.text.toString().isEmpty())
            {
                ToastMgr.show("意见不能为空")
                return@onMClick
            }
            if (snpl_moment_add_photos.data.size<1){
                ToastMgr.show("至少选择一张图片")
                return@onMClick
            }
            // The suggestion is sent only from inside this listener, using the path list it
            // delivers rather than the grid's own paths. As a result, nothing reaches the
            // presenter until the upload step reports back.
            upDateImgList(snpl_moment_add_photos.data, "Feedback",object : OnUpdateImgListListener{
                override fun updateImgListener(imgPath: ArrayList<String>) {
                    mPresenter?.insertSuggestion(SuggestionRo(tv_content.text.toString(),imgPath.toSpendString()
                            ))
                }

            })

        }
    }

    override fun initView() {



        titleText = "发表意见"
        // Without this registration, taps on the grid never reach the four delegate callbacks
        // below, so adding, previewing and deleting photos would do nothing.
        snpl_moment_add_photos.setDelegate(this)
    }

    override fun onClickNinePhotoItem(sortableNinePhotoLayout: BGASortableNinePhotoLayout?, view: View?, position: Int, model: String?, models: ArrayList<String>?) {
        // The same list is passed as both the previewed and the selected photos. Whatever the
        // preview returns then replaces the grid's data in onActivityResult.
        startActivityForResult(BGAPhotoPickerPreviewActivity.IntentBuilder(this)
                .previewPhotos(models) // 当前预览的图片路径集合
                .selectedPhotos(models) // 当前已选中的图片路径集合
                .maxChooseCount(snpl_moment_add_photos.maxItemCount) // 图片选择张数的最大值
                .currentPosition(position) // 当前预览图片的索引
                .isFromTakePhoto(false) // 是否是拍完照后跳转过来
                .build(), REQUEST_CODE_PHOTO_PREVIEW)
    }

    override fun onClickAddNinePhotoItem(sortableNinePhotoLayout: BGASortableNinePhotoLayout?, view: View?, position: Int, models: ArrayList<String>?) {
        choicePhotoWrapper()
    }

    override fun onClickDeleteNinePhotoItem(sortableNinePhotoLayout: BGASortableNinePhotoLayout?, view: View?, position: Int, model: String?, models: ArrayList<String>?) {
        // A delete does not pass through onActivityResult, so the count hint has to be refreshed
        // here by hand.
        snpl_moment_add_photos.removeItem(position)
        tv_hint.text=""+snpl_moment_add_photos.data.size+"/3"
    }

    /**
     * Nothing needs updating here, because the hint shows only the count and a swap does not
     * change it.
     */
    override fun onNinePhotoItemExchanged(sortableNinePhotoLayout: BGASortableNinePhotoLayout?, fromPosition: Int, toPosition: Int, models: ArrayList<String>?) {

    }

    private fun choicePhotoWrapper() {
        // This requestId belongs to the permission request and is kept apart from the activity
        // request codes in the companion object.
        Gota.Builder(this)
                .withPermissions( Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA)
                .requestId(1)
                .setListener(object : Gota.OnRequestPermissionsBack {
                    override fun onRequestBack(requestCode: Int, response: GotaResponse) {
                        if (response.isAllGranted) {
                            val takePhotoDir = File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerTakePhoto")
                            val photoPickerIntent = BGAPhotoPickerActivity.IntentBuilder(this@IssueOpinionActivity)
                                    .cameraFileDir(takePhotoDir) // 拍照后照片的存放目录，改成你自己拍照后要存放照片的目录。如果不传递该参数的话就没有拍照功能
                                    .maxChooseCount(snpl_moment_add_photos.maxItemCount - snpl_moment_add_photos.itemCount) // 图片选择张数的最大值
                                    .selectedPhotos(null) // 当前已选中的图片路径集合
                                    .pauseOnScroll(false) // 滚动列表时是否暂停加载图片
                                    .build()
                            startActivityForResult(photoPickerIntent, REQUEST_CODE_CHOOSE_PHOTO)

                        } else {
                            ToastMgr.show("您已经拒绝了此权限")
                        }
                    }
                }).check()

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Picked photos are appended only when the picker returns RESULT_OK. The preview branch
        // replaces the whole list instead of appending to it.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_CHOOSE_PHOTO) {
            snpl_moment_add_photos.addMoreData(BGAPhotoPickerActivity.getSelectedPhotos(data))
        } else if (requestCode == REQUEST_CODE_PHOTO_PREVIEW) {
            snpl_moment_add_photos.data = BGAPhotoPickerPreviewActivity.getSelectedPhotos(data)
        }

        // The hint is refreshed after every result, including cancelled ones.
        tv_hint.text=""+snpl_moment_add_photos.data.size+"/3"

    }

    override fun onInsertSuggestion() {
        // The presenter calls this only after the server call reports data, so a failed request
        // leaves the screen open.
        finish()
    }


    companion object {
        /**
         * These codes tell the picker's result apart from the preview's result in
         * onActivityResult.
         */
        private val REQUEST_CODE_CHOOSE_PHOTO = 1
        private val REQUEST_CODE_PHOTO_PREVIEW = 2
    }
}

/*
 * Runs the vehicle recovery screen. The user picks a driving licence photo, then taps next to
 * submit the plate from the launching intent together with the returned image path. initView wires
 * the photo picker, which shows a dialog, stores the path in mPath and displays the image.
 * initData wires the submit button, which refuses to send while mPath is empty. When the presenter
 * reports success, onSuccessData shows a toast and closes the screen.
 */
package com.beldador.smartpark.ui.retrievelicenseplate

import android.app.AlertDialog
import android.widget.ImageView
import android.widget.TextView

import com.beldador.commonlib.base.BaseActivity
import com.beldador.commonlib.extension.onMClick
import com.beldador.commonlib.utils.AppUtils
import com.beldador.commonlib.utils.ToastMgr
import com.beldador.commonlib.utils.setUrl
import com.beldador.smartpark.R
import com.beldador.smartpark.api.CarApprovalInfo
import com.beldador.smartpark.basemvp.MVPBaseActivity

/**
 * 车辆申诉
 */
class RetrieveLicensePlateActivity : MVPBaseActivity<RetrieveLicensePlateContract.View, RetrieveLicensePlatePresenter>(), RetrieveLicensePlateContract.View {
    /**
     * Built on first use and reused for every later photo request.
     */
    private val mDialog: AlertDialog by lazy {
        AppUtils.toShowMessageDialog(this)
    }
    /**
     * Stays empty until a photo callback arrives, which keeps the next button blocked.
     */
    var mPath = ""

    override fun getLayoutRes(): Int {
        return R.layout.retrieve_license_plate_activity
    }

    override fun initData() {
        findViewById<TextView>(R.id.tv_btn_next).onMClick {
            if (mPath.isEmpty()) {
                ToastMgr.show("请上传你的行驶证")
                return@onMClick
            }
            // This is the same extra that initView shows in the hint text.
            val plate = intent.getStringExtra("title")

            mPresenter?.insertCarApprovalInfo(CarApprovalInfo(plate,mPath))
        }
    }

    override fun initView() {
        titleText = "车辆找回"
        val title = intent.getStringExtra("title")
        val hintTextTv = findViewById<TextView>(R.id.tv_hint_text)
        hintTextTv.text = "请上传驾驶证件，为您的${title}进行绑定"
        findViewById<ImageView>(R.id.iv_card_zm).onMClick {
            mDialog.setMessage("上传行驶证图片")
            mDialog.show()
            getPhoto("行驶证", object : BaseActivity.OnUpdateImgListener {
                override fun updateImgListener(path: String) {
                    findViewById<ImageView>(R.id.iv_card_zm).setUrl(path)
                    mPath = path
                    mDialog.dismiss()
                }
            })
        }
    }

    override fun onSuccessData() {

        ToastMgr.show("申诉已经提交,请等待")
        finish()
    }
}

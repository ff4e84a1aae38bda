/*
 * Shows one parking record passed in through the intent: plate, car park, amount, length of stay,
 * entry and exit times, and the entry and exit photos. initView sets the title and calls initData,
 * which fills each view once from the record; an is_not_pay flag picks the arrears or the paid
 * amount, and each photo is shown and made tappable only when its URL is not empty.
 */
package com.beldador.smartpark.ui.activity

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.TimeUtils
import com.beldador.commonlib.base.BaseActivity
import com.beldador.commonlib.extension.isShow
import com.beldador.commonlib.extension.onMClick
import com.beldador.commonlib.utils.setUrl
import com.beldador.commonlib.widget.PhotoViewActivity
import com.beldador.smartpark.R
import com.beldador.smartpark.api.ParkingRecord

import java.text.DecimalFormat

/**
 * @Description: 停车记录 详情页面
 */
class ParkingRecordsDetailsActivity : BaseActivity() {

    /**
     * Cast on first access, so a missing or differently typed "data_bean" extra throws here rather
     * than at launch.
     */
    private val mDataBean by lazy { intent.getSerializableExtra("data_bean") as ParkingRecord }

    override fun initData() {

        findViewById<TextView>(R.id.tv_car_num).text = mDataBean.plate
        findViewById<TextView>(R.id.tv_park_name).text = mDataBean.parkName

        if (intent.getBooleanExtra("is_not_pay", false)) {
            // Both branches format to two decimals and turn an exact zero into "0": an amount of
            // 12.5 shows as "-¥12.50", and 0 shows as "-¥0".
            findViewById<TextView>(R.id.tv_money).text = "-" + "¥${
                DecimalFormat("#0.00").format(mDataBean.arrearsAmount.toDouble()).takeIf { it != "0.00" } ?: "0"
            }"
        } else {
            findViewById<TextView>(R.id.tv_money).text = "-" + "¥${
                DecimalFormat("#0.00").format(mDataBean.payAmount.toDouble()).takeIf { it != "0.00" } ?: "0"
            }"
        }
        // Span between the two time strings, leave time first, with precision 4 limiting how many
        // time units appear.
        findViewById<TextView>(R.id.tv_tc_time).text = TimeUtils.getFitTimeSpan(mDataBean.leaveTime, mDataBean.enterTime,4)
        findViewById<TextView>(R.id.tv_in_time).text = "进场时间:" + mDataBean.enterTime
        findViewById<TextView>(R.id.tv_out_time).text = "离场时间:" + mDataBean.leaveTime
        // The photo row is hidden only when both URLs are empty; otherwise each image below is
        // shown on its own.
        if (mDataBean.inPic.isNullOrEmpty() && mDataBean.outPic.isNullOrEmpty()){
            findViewById<LinearLayout>(R.id.ll_img).isShow(false)
        }
        if (!mDataBean.outPic.isNullOrEmpty()){
            findViewById<TextView>(R.id.tv_out_title).isShow(true)
            findViewById<ImageView>(R.id.tv_out_image).isShow(true)
            findViewById<ImageView>(R.id.tv_out_image).setUrl(mDataBean.outPic)
            // Tapping opens the full-screen viewer with a one-item list holding this photo.
            findViewById<ImageView>(R.id.tv_out_image).onMClick {
                PhotoViewActivity.startPhotoView(this@ParkingRecordsDetailsActivity, arrayListOf(mDataBean.outPic), 1, "", 1)
            }
        }
        if (!mDataBean.inPic.isNullOrEmpty()){
            findViewById<ImageView>(R.id.tv_in_image).isShow(true)
            findViewById<ImageView>(R.id.tv_in_image).setUrl(mDataBean.inPic)
            findViewById<ImageView>(R.id.tv_in_image).onMClick {
                PhotoViewActivity.startPhotoView(this@ParkingRecordsDetailsActivity, arrayListOf(mDataBean.inPic), 1, "", 1)
            }
        }
    }

    override fun initView() {
        titleText = "详情"
        initData()
    }

    override fun getLayoutRes(): Int {
        return R.layout.parking_records_details_activity
    }
}

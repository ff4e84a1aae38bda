/*
 * Binds parking record rows in one of three modes fixed at construction: 1 for cars now in the
 * lot, 2 for reservations, 3 for cars that have left. Entry photo, plate, lot name and seat label
 * are set in every mode, with fallback text when they are null. The mode then decides which
 * buttons and time labels are visible and how the duration line is built.
 */
package com.beldador.smartpark.adapter

import android.view.View
import android.widget.ImageView
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.beldador.commonlib.extension.isShow
import com.beldador.commonlib.utils.setUrl
import com.beldador.smartpark.R
import com.beldador.smartpark.api.CarInfoItemVo

class ParkingInfoItemAdapter(private val mType: Int) :
    BaseQuickAdapter<CarInfoItemVo, BaseViewHolder>(R.layout.parking_info_item_view, arrayListOf()) {
    override fun convert(holder: BaseViewHolder, item: CarInfoItemVo) {
        val img = holder.getView<ImageView>(R.id.iv_img)
        // A null inPic is passed on as an empty URL.
        img.setUrl(item.inPic ?: "")
        holder.setText(R.id.tv_park_car_number, item.plate ?: "暂无车牌")
        holder.setText(R.id.tv_park_name, item.parkingName ?: "未知停车场")
        holder.setText(
            R.id.tv_park_number,
            if (item.seatNum.isNullOrEmpty()) "道闸停车场" else "SN:" + item.seatNum
        )
        // Any other mode value sets only the common fields above.
        when (mType) {
            // 在场
            1 -> {
                holder.getView<View>(R.id.tv_btn_hidden).isShow(false)
                holder.getView<View>(R.id.tv_leave_time).isShow(false)
                holder.setText(R.id.tv_enter_time, item.enterTime + "进场")
                // Precision 3 asks TimeUtils for the span from enterTime to now in at most three
                // units. Both strings are parsed with its default "yyyy-MM-dd HH:mm:ss" pattern.
                // An empty result is shown as "0分钟", meaning zero minutes.
                val parkingDur = TimeUtils.getFitTimeSpan(TimeUtils.getNowString(), item.enterTime, 3)
                holder.setText(
                    R.id.tv_parking_dur, "已停" + if (parkingDur.isNullOrEmpty()) {
                        "0分钟"
                    } else TimeUtils.getFitTimeSpan(TimeUtils.getNowString(), item.enterTime, 3)
                )
            }
            //预约
            2 -> {
                // Only the first button stays visible, labelled as the cancel-reservation action.
                // The duration text is cleared.
                holder.getView<View>(R.id.tv_btn_hidden).isShow(false)
                holder.getView<View>(R.id.tv_btn_two).isShow(false)
                holder.getView<View>(R.id.tv_btn_one).isShow(true)
                holder.setText(R.id.tv_enter_time, "预约时间:" + item.appointmentTime)
                holder.setText(R.id.tv_btn_one, "取消预约")
                holder.setText(R.id.tv_btn_two, "订单支付")
                holder.getView<View>(R.id.tv_leave_time).isShow(false)
                holder.setText(R.id.tv_parking_dur, "")

            }
            //离场
            3 -> {
                holder.getView<View>(R.id.tv_leave_time).isShow(true)
                holder.getView<View>(R.id.tv_btn_hidden).isShow(false)
                holder.setText(R.id.tv_btn_one, "查看更多")
                holder.setText(R.id.tv_enter_time, item.enterTime + "进场")
                holder.setText(R.id.tv_leave_time, item.leaveTime + "离场")
                // The stay length is the span between leave and entry times at precision 4. A null
                // time is passed as an empty string.
                holder.setText(
                    R.id.tv_parking_dur,
                    "已停" + TimeUtils.getFitTimeSpan(
                        item.leaveTime ?: "",
                        item.enterTime ?: "", 4
                    )
                )
            }
        }
    }

}

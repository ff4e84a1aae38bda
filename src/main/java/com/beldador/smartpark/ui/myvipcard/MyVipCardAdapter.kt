/*
 * Fills one card row with the plate, the parking name prefixed with its fixed label, and a
 * start~end range, followed by the title and remaining days. Each time is parsed with the pattern
 * "yyyy-MM-dd HH:mm:ss" and written back as "yyyy-MM-dd", so only the date part is shown.
 */
package com.beldador.smartpark.ui.myvipcard

import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.beldador.commonlib.R
import com.beldador.smartpark.api.UserVipCard

import java.text.SimpleDateFormat
import java.util.Locale

class MyVipCardAdapter(layoutResId: Int, data: MutableList<UserVipCard>?) :
    BaseQuickAdapter<UserVipCard, BaseViewHolder>(layoutResId, data){

    override fun convert(holder: BaseViewHolder, item: UserVipCard) {
        holder.setText(R.id.tv_carname, item.plate)
        holder.setText(R.id.tv_park_name, "仅用于" + item.parkingName)
        val startTime = TimeUtils.date2String(
            TimeUtils.string2Date(item.startTime, SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())),
            SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        )
        val endTime = TimeUtils.date2String(
            TimeUtils.string2Date(item.endTime, SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())),
            SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        )
        holder.setText(R.id.tv_time, "$startTime~$endTime")
        // This id comes from the app's R class, while the other row ids come from the commonlib R
        // class imported above.
        holder.setText(com.beldador.smartpark.R.id.tv_surplus_time, item.title + "·剩余" + item.residueDays + "天")
    }
}

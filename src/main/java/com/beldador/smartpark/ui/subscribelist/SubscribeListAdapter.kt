/*
 * Binds each appointment item to a row: distance label, parking name, address, and the available
 * spaces shown beside a "/total" count.
 */
package com.beldador.smartpark.ui.subscribelist

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.beldador.smartpark.R
import com.beldador.smartpark.api.SubscribeListVO

/**
 * 预约列表适配器
 */
class SubscribeListAdapter internal constructor(layoutResId: Int, data: MutableList<SubscribeListVO>) :
    BaseQuickAdapter<SubscribeListVO, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: SubscribeListVO) {
        // Same rule as the activity's click handler: under four characters means metres, otherwise
        // kilometres truncated, so "999" shows as 999m and "1999" as 1km.
        helper.setText(
            R.id.tv_distance,
            "距离${if (item.distance.length < 4) item.distance.toInt()
                .toString() + "m" else (item.distance.toInt() / 1000).toString() + "km"}"
        )
        helper.setText(R.id.tv_parkingName, item.parkingName)
        helper.setText(R.id.tv_parking_address, item.parkingPosition)
        helper.setText(R.id.tv_sy_setNum, item.availableParkSpaces)
        helper.setText(R.id.tv_zs_setNum, "/${item.parkingSpacesNum}")
    }
}

/*
 * Binds each ParkingAreaListBean to a list row: name, address, distance from the current location
 * via getDistance, and a fixed fee placeholder. Rows with mType 2 get placeholder text for space
 * and type; other rows show their type and free/total spaces.
 */
package com.beldador.smartpark.ui.charge

import com.amap.api.maps.model.LatLng
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.beldador.smartpark.R
import com.beldador.smartpark.extension.getDistance
import com.beldador.smartpark.modle.ParkingAreaListBean

class ChargeAdapter(layoutResId: Int, data: MutableList<ParkingAreaListBean>?) : BaseQuickAdapter<ParkingAreaListBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: ParkingAreaListBean) {
        holder.setText(R.id.tv_parking_name,item.parkName)
        holder.setText(R.id.tv_distance,context.getDistance(LatLng(item.latitude.toDouble()
                , item.longitude.toDouble())).toString())
        holder.setText(R.id.tv_address ,item.position)
        holder.setText(R.id.tv_free_remaining_fee,"暂无信息")
        // mType 2 is what ChargePresenter sets on POI search results, which carry no space counts
        // or parking type.
        if (item.mType == 2){
            holder.setText(R.id.tv_free_remaining_space,"暂无信息")
            holder.setText(R.id.tv_parking_type,"未知类型")
        }else{
            holder.setText(R.id.tv_parking_type,item.parkingType)
            // Free spaces are total minus used, so "50" total and "12" used gives "38/50".
            holder.setText(R.id.tv_free_remaining_space,"${item.parkingSpacesNum.toInt() - item.parkingSpacesUsed.toInt()}/${item.parkingSpacesNum}")
        }

    }
}

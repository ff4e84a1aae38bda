/*
 * Binds nearby parking areas into a row layout chosen by the caller, so that layout must contain
 * every view id set here. Distance is computed from the area's latitude and longitude by the
 * context's getDistance extension and shown with toString.
 */
package com.beldador.smartpark.adapter

import com.amap.api.maps.model.LatLng
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.beldador.smartpark.R
import com.beldador.smartpark.api.NearbyParkingAreaVo
import com.beldador.smartpark.extension.getDistance

class ParkingListAdapter(layoutRes: Int, list: ArrayList<NearbyParkingAreaVo>) :
    BaseQuickAdapter<NearbyParkingAreaVo, BaseViewHolder>(layoutRes, list) {
    override fun convert(holder: BaseViewHolder, item: NearbyParkingAreaVo) {

        holder.setText(R.id.tv_park_name, item.parkingName)
        val distance = context.getDistance(LatLng(item.latitude, item.longitude))
        holder.setText(R.id.tv_hours, distance.toString())
        holder.setText(R.id.tv_time, item.parkingPosition)
        holder.setText(R.id.tv_sssm,"暂无信息")
        holder.setText(R.id.tv_parking_type,item.parkTypeName)
        // Shows free over total spaces. For example, 50 spaces with 12 used gives "38/50".
        holder.setText(R.id.tv_residue_num, item.parkingSpacesNum.minus(item.parkingSpacesUsed).toString() + "/" + item.parkingSpacesNum.toString())
    }
}

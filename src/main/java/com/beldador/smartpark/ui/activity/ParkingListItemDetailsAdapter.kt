/*
 * Binds each image URL string to the img ImageView of one row through setUrl, using the row layout
 * id given to the constructor.
 */
package com.beldador.smartpark.ui.activity

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.beldador.commonlib.utils.setUrl
import com.beldador.smartpark.R

class ParkingListItemDetailsAdapter(layoutResId: Int, data: MutableList<String>?) :
    BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.getView<ImageView>(R.id.img).setUrl(item)
    }

}

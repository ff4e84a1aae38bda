/*
 * Binds each GridListBean in the supplied list to a grid cell, setting the icon from the item's
 * drawable resource id and the label from its title.
 */
package com.beldador.smartpark.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.beldador.smartpark.R
import com.beldador.smartpark.modle.GridListBean

class GridListAdapter(data: ArrayList<GridListBean>) :
    BaseQuickAdapter<GridListBean, BaseViewHolder>(R.layout.grid_list_itme_layout, data) {
    override fun convert(holder: BaseViewHolder, item: GridListBean) {
        holder.getView<ImageView>(R.id.home_me_tj_item_icon).setImageResource(item.res)
        holder.setText(R.id.home_me_tj_item_text, item.title)

    }

}

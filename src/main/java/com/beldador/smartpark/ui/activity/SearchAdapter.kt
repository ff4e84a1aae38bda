/*
 * Binds each SearchBean to one row of the given layout, showing its name in tv_name and its
 * address in tv_dz; the item's coordinates are not shown.
 */
package com.beldador.smartpark.ui.activity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.beldador.smartpark.R
import com.beldador.smartpark.modle.SearchBean

class SearchAdapter(layoutResId: Int, data: MutableList<SearchBean>?) :
    BaseQuickAdapter<SearchBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: SearchBean) {
        helper.setText(R.id.tv_name,item.name)
        helper.setText(R.id.tv_dz,item.address)
    }
}

/*
 * Grid adapter with one cell per image address; it inflates the cell layout or reuses a recycled
 * cell.
 */
package com.beldador.smartpark.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import com.beldador.commonlib.utils.setUrl
import com.beldador.smartpark.R

/**
 * 图片九宫格，每格显示一张网络图片
 */
class GridViewAdapter(private val context: Context, private val urls: List<String>) : BaseAdapter() {

    override fun getCount(): Int = urls.size

    override fun getItem(position: Int): Any = urls[position]

    /**
     * The position doubles as the id.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.grid_view_image_item, parent, false)
        // This also runs for reused cells, so each bound cell gets the image for its current
        // position.
        view.findViewById<ImageView>(R.id.iv_grid_image).setUrl(urls[position])
        return view
    }
}

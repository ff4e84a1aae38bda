/*
 * A LinearLayout that inflates its layout and appends one HTML-formatted, grey, 14sp line of text
 * per string to an inner container.
 */
package com.beldador.smartpark.widget

import android.annotation.SuppressLint
import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.beldador.smartpark.R
import com.beldador.smartpark.utils.Utils

/**
 * 文字
 */
class ChargeTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.charge_text_view_item_layout, this)
    }

    @SuppressLint("SetTextI18n")
    fun setTextView(list: List<String>) {
        // A single LayoutParams instance is shared by every added TextView, so the margins set
        // inside the loop apply to all of them.
        val margin = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        for (i in list) {
            val mTv = TextView(context).apply {
                text = Html.fromHtml(i)
                layoutParams = margin
            }
            margin.leftMargin = Utils.dip2px(context, 20f)
            margin.bottomMargin = Utils.dip2px(context, 5f)
            mTv.setTextColor(resources.getColor(R.color.color_666))
            mTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            // The container is looked up again on each pass. Calling setTextView twice appends new
            // lines after the existing ones instead of replacing them.
            findViewById<LinearLayout>(R.id.ll_charge_layout).addView(mTv)
        }
    }
}

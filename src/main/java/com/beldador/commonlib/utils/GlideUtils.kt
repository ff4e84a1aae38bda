/*
 * Kotlin extensions on ImageView that start a Glide load from a URL string or resource id into the
 * receiver view, using the view's own context. The variants differ only in the options chained
 * before into: an error drawable, a CenterCrop followed by a GlideRoundTransform or
 * GlideCircleTransform, or a fixed override size.
 */
package com.beldador.commonlib.utils

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.beldador.commonlib.R

/**
 * @describe 加载图片相关
 **/

fun ImageView.setUrl(url: String) {
    Glide.with(context).load(url).error(R.drawable.moren).into(this)
}

/**
 * CenterCrop runs before GlideRoundTransform, which receives fillet (8 unless given); unlike
 * setUrl, no error drawable is set.
 */
fun ImageView.setRoundUrl(url: String, fillet: Int = 8) {
    Glide.with(context).load(url)
        .transform(
            CenterCrop(), GlideRoundTransform(
                context,
                fillet
            )
        )
        .into(this)
}

fun ImageView.setRoundUrl(res: Int, fillet: Int = 8) {
    Glide.with(context).load(res)
        .transform(
            CenterCrop(),
            GlideRoundTransform(
                context,
                fillet
            )
        )
        .into(this)
}

fun ImageView.setCircleUrl(url: String) {
    Glide.with(context).load(url)
        .error(R.drawable.user_icon)
        .transform(
            CenterCrop(),
            GlideCircleTransform(
                context
            )
        )
        .into(this)
}


/**
 * Asks Glide for a 2048 by 800 result unless other sizes are passed.
 */
fun ImageView.setSizeUrl(url: String, width: Int = 2048, height: Int = 800) {
    Glide.with(context).load(url).override(width, height)
        .into(this)
}

fun ImageView.setCircleResDrawable(res: Int) {
    Glide.with(context).load(res)
        .transform(
            CenterCrop(),
            GlideCircleTransform(context)
        )
        .into(this)
}

fun ImageView.setResDrawable(res: Int) {
    Glide.with(context).load(res).into(this)
}

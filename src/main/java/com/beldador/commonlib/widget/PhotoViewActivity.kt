/*
 * Image pager opened through startPhotoView, which packs the address list, the start index and the
 * title into the intent. initView reads them back and hides the toolbar when the title is empty.
 * It then builds a PagerAdapter that makes one ImageView per page and removes that view when the
 * pager discards the page. The start index is clamped to the list before it is applied.
 */
package com.beldador.commonlib.widget

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.beldador.commonlib.R
import com.beldador.commonlib.base.BaseActivity
import com.beldador.commonlib.module.IMAGES_PHOTO
import com.beldador.commonlib.module.POSITION_PHOTO
import com.beldador.commonlib.module.WEB_TITLE
import com.beldador.commonlib.utils.setUrl

/**
 * 查看图片: pages through the given image addresses; the header shows only with a title
 */
class PhotoViewActivity : BaseActivity() {

    companion object {
        fun startPhotoView(context: Context, urls: ArrayList<String>, position: Int, title: String, type: Int) {
            val intent = Intent(context, PhotoViewActivity::class.java)
            intent.putStringArrayListExtra(IMAGES_PHOTO, urls)
            intent.putExtra(POSITION_PHOTO, position)
            intent.putExtra(WEB_TITLE, title)
            context.startActivity(intent)
        }
    }

    override fun getLayoutRes(): Int = R.layout.photo_view_activity

    override fun initView() {
        val title = intent.getStringExtra(WEB_TITLE) ?: ""
        if (title.isEmpty()) {
            findViewById<View>(R.id.toolbar).visibility = View.GONE
        } else {
            titleText = title
        }
        // A missing list gives an empty pager with no pages.
        val urls = intent.getStringArrayListExtra(IMAGES_PHOTO) ?: ArrayList()
        val viewPager = findViewById<ViewPager>(R.id.view_pager)
        viewPager.adapter = object : PagerAdapter() {
            override fun getCount(): Int = urls.size

            // instantiateItem returns the ImageView itself as the page key, so a page matches only
            // its own view.
            override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val imageView = ImageView(this@PhotoViewActivity)
                imageView.scaleType = ImageView.ScaleType.FIT_CENTER
                imageView.setUrl(urls[position])
                // A tap on the picture closes the viewer.
                imageView.setOnClickListener { finish() }
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                return imageView
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                // Removing the view here pairs with addView in instantiateItem, so the container
                // holds only the pages the pager keeps.
                container.removeView(obj as View)
            }
        }
        // Callers may pass a position past the end of a one-picture list.
        val position = intent.getIntExtra(POSITION_PHOTO, 0)
        // Position 3 with one address becomes 0. With no addresses the upper bound is raised to 0,
        // so coerceIn still has a valid range.
        viewPager.currentItem = position.coerceIn(0, maxOf(urls.size - 1, 0))
    }

    override fun initData() {
    }
}

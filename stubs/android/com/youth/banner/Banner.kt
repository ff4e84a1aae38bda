// Stand-in for the banner library (com.youth.banner, 1.4 API), which no registry serves: a paging strip of
// images (a ViewPager of ImageViews filled by the given ImageLoader) with a dot indicator, turning pages
// every delayTime ms when auto-play is on, and telling the OnBannerListener which image was tapped.
package com.youth.banner

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.loader.ImageLoader

class Banner @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val pager = ViewPager(context)
    private val indicator = LinearLayout(context)
    private val pageTimer = Handler(Looper.getMainLooper())
    private var images: List<Any?> = emptyList()
    private var imageLoader: ImageLoader? = null
    private var listener: OnBannerListener? = null
    private var bannerStyle = BannerConfig.CIRCLE_INDICATOR
    private var indicatorGravity = BannerConfig.CENTER
    private var autoPlay = true
    private var delayTime = 2000
    private var started = false

    private val turnPage = object : Runnable {
        override fun run() {
            val count = pager.adapter?.count ?: 0
            if (count > 1) {
                // Wraps from the last page straight back to page 0. The library's own Banner
                // instead adds an extra page at each end, so auto-play scrolls forward from the
                // last image to the first.
                pager.currentItem = (pager.currentItem + 1) % count
                pageTimer.postDelayed(this, delayTime.toLong())
            }
        }
    }

    init {
        addView(pager, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        indicator.orientation = LinearLayout.HORIZONTAL
        addView(indicator)
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = showIndicator(position)
        })
    }

    fun setBannerStyle(bannerStyle: Int): Banner {
        this.bannerStyle = bannerStyle
        return this
    }

    fun setIndicatorGravity(gravity: Int): Banner {
        indicatorGravity = gravity
        return this
    }

    fun setBannerAnimation(transformer: Class<out ViewPager.PageTransformer>): Banner {
        pager.setPageTransformer(true, transformer.getDeclaredConstructor().newInstance())
        return this
    }

    fun isAutoPlay(isAutoPlay: Boolean): Banner {
        autoPlay = isAutoPlay
        return this
    }

    fun setDelayTime(delayTime: Int): Banner {
        this.delayTime = delayTime
        return this
    }

    fun setImages(imageUrls: List<*>): Banner {
        images = ArrayList(imageUrls)
        return this
    }

    fun setImageLoader(imageLoader: ImageLoader): Banner {
        this.imageLoader = imageLoader
        return this
    }

    fun setOnBannerListener(listener: OnBannerListener): Banner {
        this.listener = listener
        return this
    }

    /** Shows the images set so far from the first one on, and starts auto-play when it is on. */
    fun start(): Banner {
        pager.adapter = ImagesAdapter(images)
        pager.currentItem = 0
        indicator.layoutParams = LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            Gravity.BOTTOM or indicatorGravity
        ).apply { bottomMargin = dp(8) }
        indicator.removeAllViews()
        if (bannerStyle == BannerConfig.CIRCLE_INDICATOR && images.size > 1) {
            repeat(images.size) {
                indicator.addView(View(context), LinearLayout.LayoutParams(dp(7), dp(7)).apply {
                    leftMargin = dp(3)
                    rightMargin = dp(3)
                })
            }
        }
        showIndicator(0)
        started = true
        restartAutoPlay()
        return this
    }

    private fun restartAutoPlay() {
        pageTimer.removeCallbacks(turnPage)
        if (started && autoPlay && isAttachedToWindow) {
            pageTimer.postDelayed(turnPage, delayTime.toLong())
        }
    }

    private fun showIndicator(position: Int) {
        for (i in 0 until indicator.childCount) {
            indicator.getChildAt(i).background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(if (i == position) Color.WHITE else Color.parseColor("#88000000"))
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        restartAutoPlay()
    }

    override fun onDetachedFromWindow() {
        pageTimer.removeCallbacks(turnPage)
        super.onDetachedFromWindow()
    }

    private fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()

    private inner class ImagesAdapter(private val items: List<Any?>) : PagerAdapter() {
        override fun getCount(): Int = items.size

        override fun isViewFromObject(view: View, any: Any): Boolean = view === any

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val imageView = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
            imageLoader?.displayImage(context, items[position] ?: "", imageView)
            imageView.setOnClickListener { listener?.OnBannerClick(position) }
            container.addView(imageView)
            return imageView
        }

        override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
            container.removeView(any as View)
        }
    }
}

// Stand-in for the banner library (com.youth.banner, 1.4 API), which no registry serves: the page
// animations the app passes to Banner.setBannerAnimation.
package com.youth.banner

import android.view.View
import androidx.viewpager.widget.ViewPager

object Transformer {
    /** The page coming in grows from the back to full size while the one leaving stays. */
    @JvmField
    val BackgroundToForeground: Class<out ViewPager.PageTransformer> = BackgroundToForegroundTransformer::class.java
}

class BackgroundToForegroundTransformer : ViewPager.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        val scale = if (position > 0f) (1f - 0.25f * position).coerceAtLeast(0.75f) else 1f
        page.pivotX = page.width / 2f
        page.pivotY = page.height / 2f
        page.scaleX = scale
        page.scaleY = scale
    }
}

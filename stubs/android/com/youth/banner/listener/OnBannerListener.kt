// Stand-in for the banner library (com.youth.banner, 1.4 API), which no registry serves: told which image
// was tapped.
package com.youth.banner.listener

interface OnBannerListener {
    fun OnBannerClick(position: Int)
}

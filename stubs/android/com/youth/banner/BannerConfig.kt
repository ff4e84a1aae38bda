// Stand-in for the banner library (com.youth.banner, 1.4 API), which no registry serves: the style and
// indicator-position constants the app passes to Banner.
package com.youth.banner

import android.view.Gravity

object BannerConfig {
    /** A row of dots, one per image, the current one highlighted. */
    const val CIRCLE_INDICATOR = 1

    /** The indicator centred at the bottom. */
    const val CENTER = Gravity.CENTER_HORIZONTAL
}

// Stand-in for the banner library (com.youth.banner, 1.4 API), which no registry serves: the app's hook that
// puts each banner image into its ImageView.
package com.youth.banner.loader

import android.content.Context
import android.widget.ImageView

abstract class ImageLoader {
    abstract fun displayImage(context: Context, path: Any, imageView: ImageView)
}

// Stand-in for the BGAPhotoPicker library (cn.bingoogolapple.photopicker), which no registry serves in its
// 1.2 form: shows the photos to preview, each with a tick the user can clear or set again (up to
// maxChooseCount); the ticked paths are the result, set at once and after every change, so going back
// also returns them.
package cn.bingoogolapple.photopicker.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import cn.bingoogolapple.photopicker.util.PhotoThumbnails
import cn.bingoogolapple.photopicker.util.dp
import cn.bingoogolapple.photopicker.util.photoListScreen

class BGAPhotoPickerPreviewActivity : Activity() {

    private val photos = ArrayList<String>()
    private val selected = ArrayList<String>()
    private var maxChooseCount = 1
    private lateinit var doneButton: Button
    private lateinit var adapter: BaseAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        maxChooseCount = intent.getIntExtra(BGAPhotoPickerActivity.EXTRA_MAX_CHOOSE_COUNT, 1).coerceAtLeast(1)
        intent.getStringArrayListExtra(EXTRA_PREVIEW_PHOTOS)?.let { photos.addAll(it) }
        intent.getStringArrayListExtra(BGAPhotoPickerActivity.EXTRA_SELECTED_PHOTOS)?.let {
            selected.addAll(it.take(maxChooseCount))
        }

        val (button, list) = photoListScreen("预览") { finish() }
        doneButton = button
        adapter = PreviewAdapter()
        list.adapter = adapter
        list.setOnItemClickListener { _, _, position, _ -> toggle(photos[position]) }
        list.setSelection(intent.getIntExtra(EXTRA_CURRENT_POSITION, 0))
        selectionChanged()
    }

    private fun toggle(path: String) {
        when {
            selected.remove(path) -> Unit
            selected.size >= maxChooseCount ->
                Toast.makeText(this, "您最多只能选择${maxChooseCount}张图片", Toast.LENGTH_SHORT).show()
            else -> selected.add(path)
        }
        adapter.notifyDataSetChanged()
        selectionChanged()
    }

    private fun selectionChanged() {
        doneButton.text = "完成(${selected.size}/$maxChooseCount)"
        // Kept in the order of the previewed list.
        val result = ArrayList(photos.filter { selected.contains(it) })
        setResult(RESULT_OK, Intent().putStringArrayListExtra(BGAPhotoPickerActivity.EXTRA_SELECTED_PHOTOS, result))
    }

    private inner class PreviewAdapter : BaseAdapter() {
        override fun getCount(): Int = photos.size
        override fun getItem(position: Int): Any = photos[position]
        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val row = convertView as LinearLayout? ?: LinearLayout(this@BGAPhotoPickerPreviewActivity).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER_HORIZONTAL
                setPadding(dp(8), dp(8), dp(8), dp(8))
                addView(ImageView(context).apply {
                    scaleType = ImageView.ScaleType.FIT_CENTER
                    setBackgroundColor(Color.BLACK)
                }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(280)))
                addView(CheckBox(context).apply {
                    text = "选择"
                    isClickable = false
                    isFocusable = false
                })
            }
            val path = photos[position]
            row.tag = path
            (row.getChildAt(0) as ImageView).setImageBitmap(PhotoThumbnails.load(path, dp(280)))
            (row.getChildAt(1) as CheckBox).isChecked = selected.contains(path)
            return row
        }
    }

    class IntentBuilder(context: Context) {
        private val intent = Intent(context, BGAPhotoPickerPreviewActivity::class.java)

        fun previewPhotos(previewPhotos: ArrayList<String>?): IntentBuilder {
            intent.putStringArrayListExtra(EXTRA_PREVIEW_PHOTOS, previewPhotos)
            return this
        }

        fun selectedPhotos(selectedPhotos: ArrayList<String>?): IntentBuilder {
            intent.putStringArrayListExtra(BGAPhotoPickerActivity.EXTRA_SELECTED_PHOTOS, selectedPhotos)
            return this
        }

        fun maxChooseCount(maxChooseCount: Int): IntentBuilder {
            intent.putExtra(BGAPhotoPickerActivity.EXTRA_MAX_CHOOSE_COUNT, maxChooseCount)
            return this
        }

        /** The photo the list opens at. */
        fun currentPosition(currentPosition: Int): IntentBuilder {
            intent.putExtra(EXTRA_CURRENT_POSITION, currentPosition)
            return this
        }

        /** Accepted for the callers; this preview has no camera, so it looks the same either way. */
        fun isFromTakePhoto(isFromTakePhoto: Boolean): IntentBuilder = this

        fun build(): Intent = intent
    }

    companion object {
        private const val EXTRA_PREVIEW_PHOTOS = "EXTRA_PREVIEW_PHOTOS"
        private const val EXTRA_CURRENT_POSITION = "EXTRA_CURRENT_POSITION"

        /** The ticked paths from the preview's result intent; empty when there is none. */
        @JvmStatic
        fun getSelectedPhotos(intent: Intent?): ArrayList<String> = BGAPhotoPickerActivity.getSelectedPhotos(intent)
    }
}

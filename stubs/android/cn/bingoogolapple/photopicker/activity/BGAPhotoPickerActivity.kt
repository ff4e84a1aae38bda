// Stand-in for the BGAPhotoPicker library (cn.bingoogolapple.photopicker), which no registry serves in its
// 1.2 form: a plain list of the device's images (the camera directory it is given, then MediaStore) from
// which the user picks up to maxChooseCount; the chosen paths come back in the result intent.
package cn.bingoogolapple.photopicker.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.provider.MediaStore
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
import java.io.File

class BGAPhotoPickerActivity : Activity() {

    private val photos = ArrayList<String>()
    private val selected = ArrayList<String>()
    private var maxChooseCount = 1
    private lateinit var doneButton: Button
    private lateinit var adapter: BaseAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        maxChooseCount = intent.getIntExtra(EXTRA_MAX_CHOOSE_COUNT, 1).coerceAtLeast(1)
        intent.getStringArrayListExtra(EXTRA_SELECTED_PHOTOS)?.let { selected.addAll(it.take(maxChooseCount)) }
        photos.addAll(loadPhotos(intent.getStringExtra(EXTRA_CAMERA_FILE_DIR)?.let { File(it) }))

        val (button, list) = photoListScreen("选择图片") { finishWithSelection() }
        doneButton = button
        val empty = TextView(this).apply {
            id = android.R.id.empty
            text = "没有图片"
            gravity = Gravity.CENTER
        }
        adapter = PhotoAdapter()
        list.adapter = adapter
        list.emptyView = empty
        list.setOnItemClickListener { _, _, position, _ -> toggle(photos[position]) }
        (list.parent as ViewGroup).addView(empty, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        updateDoneButton()
    }

    private fun toggle(path: String) {
        when {
            selected.remove(path) -> Unit
            maxChooseCount == 1 -> {
                selected.clear()
                selected.add(path)
                finishWithSelection()
                return
            }
            selected.size >= maxChooseCount ->
                Toast.makeText(this, "您最多只能选择${maxChooseCount}张图片", Toast.LENGTH_SHORT).show()
            else -> selected.add(path)
        }
        adapter.notifyDataSetChanged()
        updateDoneButton()
    }

    private fun updateDoneButton() {
        doneButton.text = "完成(${selected.size}/$maxChooseCount)"
        doneButton.isEnabled = selected.isNotEmpty()
    }

    private fun finishWithSelection() {
        if (selected.isEmpty()) return
        setResult(RESULT_OK, Intent().putStringArrayListExtra(EXTRA_SELECTED_PHOTOS, ArrayList(selected)))
        finish()
    }

    /** The images in the camera directory (newest first), then those MediaStore knows of, each once. */
    private fun loadPhotos(cameraFileDir: File?): List<String> {
        val found = LinkedHashSet<String>()
        cameraFileDir?.listFiles()
            ?.filter { it.isFile && isImage(it.name) }
            ?.sortedByDescending { it.lastModified() }
            ?.forEach { found.add(it.absolutePath) }
        try {
            contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                arrayOf(MediaStore.Images.Media.DATA),
                null,
                null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC"
            )?.use { cursor ->
                while (cursor.moveToNext()) {
                    val path = cursor.getString(0) ?: continue
                    if (File(path).isFile) found.add(path)
                }
            }
        } catch (e: SecurityException) {
            // Without storage permission only the camera directory is listed.
        }
        return found.toList()
    }

    private fun isImage(name: String): Boolean {
        val lower = name.lowercase()
        return IMAGE_SUFFIXES.any { lower.endsWith(it) }
    }

    private inner class PhotoAdapter : BaseAdapter() {
        override fun getCount(): Int = photos.size
        override fun getItem(position: Int): Any = photos[position]
        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val row = convertView as LinearLayout? ?: LinearLayout(this@BGAPhotoPickerActivity).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                setPadding(dp(8), dp(4), dp(8), dp(4))
                addView(ImageView(context).apply {
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    setBackgroundColor(Color.LTGRAY)
                }, LinearLayout.LayoutParams(dp(72), dp(72)))
                addView(TextView(context).apply { setPadding(dp(8), 0, dp(8), 0) },
                    LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
                addView(CheckBox(context).apply {
                    isClickable = false
                    isFocusable = false
                })
            }
            val path = photos[position]
            row.tag = path
            (row.getChildAt(0) as ImageView).setImageBitmap(PhotoThumbnails.load(path, dp(72)))
            (row.getChildAt(1) as TextView).text = File(path).name
            (row.getChildAt(2) as CheckBox).isChecked = selected.contains(path)
            return row
        }
    }

    class IntentBuilder(context: Context) {
        private val intent = Intent(context, BGAPhotoPickerActivity::class.java)

        /** The directory whose images are listed first (camera shots). */
        fun cameraFileDir(cameraFileDir: File?): IntentBuilder {
            intent.putExtra(EXTRA_CAMERA_FILE_DIR, cameraFileDir?.absolutePath)
            return this
        }

        fun maxChooseCount(maxChooseCount: Int): IntentBuilder {
            intent.putExtra(EXTRA_MAX_CHOOSE_COUNT, maxChooseCount)
            return this
        }

        fun selectedPhotos(selectedPhotos: ArrayList<String>?): IntentBuilder {
            intent.putStringArrayListExtra(EXTRA_SELECTED_PHOTOS, selectedPhotos)
            return this
        }

        /** Accepted for the callers; this list decodes each thumbnail as its row shows, so there is nothing to pause. */
        fun pauseOnScroll(pauseOnScroll: Boolean): IntentBuilder = this

        fun build(): Intent = intent
    }

    companion object {
        internal const val EXTRA_SELECTED_PHOTOS = "EXTRA_SELECTED_PHOTOS"
        internal const val EXTRA_MAX_CHOOSE_COUNT = "EXTRA_MAX_CHOOSE_COUNT"
        private const val EXTRA_CAMERA_FILE_DIR = "EXTRA_CAMERA_FILE_DIR"
        private val IMAGE_SUFFIXES = listOf(".jpg", ".jpeg", ".png", ".webp", ".gif", ".bmp")

        /** The chosen paths from the picker's result intent; empty when there is none. */
        @JvmStatic
        fun getSelectedPhotos(intent: Intent?): ArrayList<String> =
            intent?.getStringArrayListExtra(EXTRA_SELECTED_PHOTOS) ?: ArrayList()
    }
}

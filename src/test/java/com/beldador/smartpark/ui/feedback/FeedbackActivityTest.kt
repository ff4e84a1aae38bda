package com.beldador.smartpark.ui.feedback

import android.Manifest
import android.app.Activity
import android.os.Environment
import android.os.Looper.getMainLooper
import android.widget.GridView
import android.widget.ListView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout

import com.beldador.smartpark.R
import com.beldador.smartpark.TestSupport
import com.beldador.smartpark.TestSupport.click
import com.beldador.smartpark.ui.issueopinion.IssueOpinionActivity

import kotlinx.android.synthetic.main.feedback_activity.*
import kotlinx.android.synthetic.main.issue_opinion_activity.*

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

import java.io.File
import java.time.Duration

/**
 * A photo taken with the camera and chosen in the picker: taps the add tile of the screen's nine-photo
 * grid, ticks the photo in the picker, finishes it and hands its result back. Answers the picker's limit.
 */
internal fun addPhoto(screen: Activity, photos: BGASortableNinePhotoLayout): Int {
    shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
    val dir = File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerTakePhoto").apply { mkdirs() }
    File(TestSupport.imageFile()).copyTo(File(dir, "shot.png"), true)
    click(photos.getChildAt(photos.childCount - 1))
    val started = shadowOf(screen).nextStartedActivity
    val picker = Robolectric.buildActivity(BGAPhotoPickerActivity::class.java, started).setup().get()
    picker.findViewById<ListView>(android.R.id.list).performItemClick(null, 0, 0)
    picker.findViewById<TextView>(android.R.id.button1).performClick()
    shadowOf(screen).receiveResult(started, Activity.RESULT_OK, shadowOf(picker).resultIntent)
    return started.getIntExtra("EXTRA_MAX_CHOOSE_COUNT", 0)
}

@RunWith(RobolectricTestRunner::class)
class FeedbackActivityTest {

    private lateinit var token: String

    @Before
    fun setUp() {
        TestSupport.reset()
        token = TestSupport.login()
    }

    /** Job 65: a feedback with a photo that the service desk answered: text, reply and photo are listed. */
    @Test
    fun job65_listsMyFeedbackWithReplies() {
        val id = TestSupport.call("park-service-system/customer/insertSuggestion",
                """{"suggestion":"出口道闸太慢","suggestionUrl":"/files/park_1.png"}""", token)["data"].asJsonObject["id"]
        TestSupport.call("dev/reply", """{"id":$id,"reply":"已安排检修"}""")
        val feedback = TestSupport.start(FeedbackActivity::class.java)
        TestSupport.waitFor("feedback") { feedback.recyclerview.adapter!!.itemCount == 1 }
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100))
        val row = feedback.recyclerview.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("出口道闸太慢", row.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("已安排检修", row.findViewById<TextView>(R.id.tv_kfhf).text.toString())
        assertEquals(1, row.findViewById<GridView>(R.id.gv_imgs).adapter.count)
        click(feedback.tv_sumit_btn)
        assertEquals(IssueOpinionActivity::class.java.name, shadowOf(feedback).nextStartedActivity.component?.className)
    }

    /** Job 66: text and a photo from the picker (at most 3): uploaded, sent, and the screen closes. */
    @Test
    fun job66_submitsFeedbackWithAPhoto() {
        val opinion = TestSupport.start(IssueOpinionActivity::class.java)
        opinion.tv_content.setText("充电桩无法启动")
        assertEquals(3, addPhoto(opinion, opinion.snpl_moment_add_photos))
        assertEquals("1/3", opinion.tv_hint.text.toString())
        click(opinion.tv_qd_btn)
        TestSupport.waitFor("sent") { opinion.isFinishing }
        val sent = TestSupport.call("park-service-system/customer/selectMySuggestionList", """{"page":1,"pageSize":10}""",
                token)["data"].asJsonObject["list"].asJsonArray[0].asJsonObject
        assertEquals("充电桩无法启动", sent["suggestion"].asString)
        assertEquals(1, sent["suggestionUrl"].asString.split(",").size)
    }

    /** Text first, then at least one photo. */
    @Test
    fun job66_refusesWithoutTextOrPhoto() {
        val opinion = TestSupport.start(IssueOpinionActivity::class.java)
        click(opinion.tv_qd_btn)
        assertEquals("意见不能为空", TestSupport.toast())
        opinion.tv_content.setText("充电桩无法启动")
        click(opinion.tv_qd_btn)
        assertEquals("至少选择一张图片", TestSupport.toast())
    }
}

/*
 * Robolectric tests of the feedback list and the feedback form. The listing test seeds a feedback
 * through the server API with the session token and adds a desk reply through a dev endpoint. It
 * then expects the screen's row to show the text, the reply and one photo. The submit tests drive
 * IssueOpinionActivity through the photo picker, and one of them reads the server's own list back
 * to confirm what was stored.
 */
package com.beldador.smartpark.ui.feedback

import android.widget.GridView

import com.beldador.smartpark.R
import com.beldador.smartpark.TestSupport
import com.beldador.smartpark.TestSupport.click
import com.beldador.smartpark.TestSupport.text
import com.beldador.smartpark.ui.issueopinion.IssueOpinionActivity

import kotlinx.android.synthetic.main.feedback_activity.*
import kotlinx.android.synthetic.main.issue_opinion_activity.*

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FeedbackActivityTest {

    /**
     * Token of the logged-in demo user, reused for direct server calls so that seeded and queried
     * data belong to the account the screens show.
     */
    private lateinit var token: String

    @Before
    fun setUp() {
        token = TestSupport.loggedIn()
    }

    /** Job 65: a feedback with a photo that the service desk answered: text, reply and photo are listed. */
    @Test
    fun job65_listsMyFeedbackWithReplies() {
        // The insert returns the new record's id, which the reply call below needs; it is spliced
        // into that JSON as the raw element.
        val id = TestSupport.call("park-service-system/customer/insertSuggestion",
                """{"suggestion":"出口道闸太慢","suggestionUrl":"/files/park_1.png"}""", token)["data"].asJsonObject["id"]
        TestSupport.call("dev/reply", """{"id":$id,"reply":"已安排检修"}""")
        val feedback = TestSupport.start(FeedbackActivity::class.java)
        val row = TestSupport.rows(feedback.recyclerview, 1)[0]
        assertEquals("出口道闸太慢", text(row, R.id.tv_title))
        assertEquals("已安排检修", text(row, R.id.tv_kfhf))
        assertEquals(1, row.findViewById<GridView>(R.id.gv_imgs).adapter.count)
        click(feedback.tv_sumit_btn)
        TestSupport.opened(feedback, IssueOpinionActivity::class.java)
    }

    /** Job 66: text and a photo from the picker (at most 3): uploaded, sent, and the screen closes. */
    @Test
    fun job66_submitsFeedbackWithAPhoto() {
        val opinion = TestSupport.start(IssueOpinionActivity::class.java)
        opinion.tv_content.setText("充电桩无法启动")
        // The returned 3 matches the limit shown in the 1/3 counter after one photo.
        assertEquals(3, TestSupport.pickPhoto(opinion, opinion.snpl_moment_add_photos))
        assertEquals("1/3", opinion.tv_hint.text.toString())
        click(opinion.tv_qd_btn)
        TestSupport.waitFor("sent") { opinion.isFinishing }
        val sent = TestSupport.call("park-service-system/customer/selectMySuggestionList", """{"page":1,"pageSize":10}""",
                token)["data"].asJsonObject["list"].asJsonArray[0].asJsonObject
        assertEquals("充电桩无法启动", sent["suggestion"].asString)
        // suggestionUrl holds the uploaded paths joined by commas, so one photo gives exactly one
        // segment.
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

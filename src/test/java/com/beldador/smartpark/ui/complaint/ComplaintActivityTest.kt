/*
 * Robolectric tests of the complaint form, each run as a logged-in user. The main test fills city,
 * lot and complaint type in that order, because the lot list is for the chosen city, then types
 * the text and sends. The other test checks that the city guard fires twice: once when the lot
 * list is opened and again on submit.
 */
package com.beldador.smartpark.ui.complaint

import com.beldador.smartpark.TestSupport
import com.beldador.smartpark.TestSupport.click
import com.beldador.smartpark.TestSupport.pick

import kotlinx.android.synthetic.main.complaint_activity.*

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ComplaintActivityTest {

    /**
     * Every test needs a session, and the phone field's hint is expected to carry the logged-in
     * user's mobile.
     */
    @Before
    fun setUp() {
        TestSupport.loggedIn()
    }

    /** Job 68: city, then a lot of that city, then a complaint type, each from the list screen; sent, it closes. */
    @Test
    fun job68_filesAComplaintAboutALot() {
        val complaint = TestSupport.start(ComplaintActivity::class.java)
        assertEquals(TestSupport.DEMO_MOBILE, complaint.ec_phone.hint.toString())
        click(complaint.rl_city_btn)
        pick(complaint, "杭州市")
        click(complaint.rl_park_btn)
        pick(complaint, "黄龙体育中心停车场")
        click(complaint.rl_complaint_btn)
        // Unlike the two picks above, this one has no name, so the check below only asks that some
        // type was set.
        pick(complaint)
        assertEquals("杭州市", complaint.tv_city.text.toString())
        assertEquals("黄龙体育中心停车场", complaint.tv_park_name.text.toString())
        assertFalse(complaint.tv_tslx.text.isEmpty())
        complaint.ed_content.setText("收费员态度差")
        click(complaint.tv_qd_btn)
        TestSupport.waitFor("sent") { complaint.isFinishing }
    }

    /** A lot and a complaint both need a city first. */
    @Test
    fun job68_refusesWithoutACity() {
        val complaint = TestSupport.start(ComplaintActivity::class.java)
        click(complaint.rl_park_btn)
        assertEquals("请先选择城市", TestSupport.toast())
        click(complaint.tv_qd_btn)
        assertEquals("请选择城市", TestSupport.toast())
    }
}

/*
 * Files an appeal for plate 浙A88888, passed as the title extra and shown in the hint. The main
 * path picks a licence photo and waits for the upload to fill mPath, then submits. It approves the
 * car with a dev call and checks the user's car list. Without a photo, the submit is refused and
 * the screen stays open.
 */
package com.beldador.smartpark.ui.retrievelicenseplate

import android.content.Intent

import com.beldador.smartpark.TestSupport
import com.beldador.smartpark.TestSupport.click

import kotlinx.android.synthetic.main.retrieve_license_plate_activity.*

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RetrieveLicensePlateActivityTest {

    private lateinit var token: String

    @Before
    fun setUp() {
        token = TestSupport.loggedIn()
    }

    private fun start() = TestSupport.start(RetrieveLicensePlateActivity::class.java, Intent().putExtra("title", "浙A88888"))

    /** Job 32: the licence photo is uploaded and the appeal filed; once approved the plate is mine. */
    @Test
    fun job32_filesAnAppealWithTheLicencePhoto() {
        val screen = start()
        assertEquals("请上传驾驶证件，为您的浙A88888进行绑定", screen.tv_hint_text.text.toString())
        TestSupport.pickPhoto(screen, screen.iv_card_zm)
        // Submitting before mPath is filled would meet the no-photo refusal.
        TestSupport.waitFor("uploaded") { screen.mPath.isNotEmpty() }
        click(screen.tv_btn_next)
        TestSupport.waitFor("filed") { screen.isFinishing }
        assertEquals("申诉已经提交,请等待", TestSupport.toast())
        // Approval is a separate server step; only after it does the user's car list include the
        // plate.
        TestSupport.call("dev/approveCar", """{"plate":"浙A88888"}""")
        assertTrue(TestSupport.call("park-service-user/parkingCar/selectCarInfoByUserId", token = token)
                .toString().contains("浙A88888"))
    }

    /** No photo, no appeal. */
    @Test
    fun job32_refusesWithoutAPhoto() {
        val screen = start()
        click(screen.tv_btn_next)
        assertEquals("请上传你的行驶证", TestSupport.toast())
        assertFalse(screen.isFinishing)
    }
}

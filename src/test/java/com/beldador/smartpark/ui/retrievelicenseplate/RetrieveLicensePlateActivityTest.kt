package com.beldador.smartpark.ui.retrievelicenseplate

import android.Manifest
import android.app.Activity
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RetrieveLicensePlateActivityTest {

    private lateinit var token: String

    @Before
    fun setUp() {
        TestSupport.reset()
        token = TestSupport.login()
    }

    private fun start() = TestSupport.start(RetrieveLicensePlateActivity::class.java, Intent().putExtra("title", "浙A88888"))

    /** Job 32: the licence photo is uploaded and the appeal filed; once approved the plate is mine. */
    @Test
    fun job32_filesAnAppealWithTheLicencePhoto() {
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        val screen = start()
        assertEquals("请上传驾驶证件，为您的浙A88888进行绑定", screen.tv_hint_text.text.toString())
        click(screen.iv_card_zm)
        shadowOf(screen).receiveResult(shadowOf(screen).nextStartedActivity, Activity.RESULT_OK,
                Intent().putStringArrayListExtra("EXTRA_SELECTED_PHOTOS", arrayListOf(TestSupport.imageFile())))
        TestSupport.waitFor("uploaded") { screen.mPath.isNotEmpty() }
        click(screen.tv_btn_next)
        TestSupport.waitFor("filed") { screen.isFinishing }
        assertEquals("申诉已经提交,请等待", TestSupport.toast())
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

package com.beldador.smartpark.ui.activity

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.widget.NumberPicker

import com.beldador.smartpark.TestSupport
import com.beldador.smartpark.TestSupport.click

import kotlinx.android.synthetic.main.modify_user_info_activity.*

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class ModifyUserInfoActivityTest {

    private lateinit var token: String

    @Before
    fun setUp() {
        TestSupport.reset()
        token = TestSupport.login()
    }

    /** Job 13: a new name, sex and avatar are uploaded and saved; the screen closes. */
    @Test
    fun job13_editsTheProfileAndAvatar() {
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        val screen = TestSupport.start(ModifyUserInfoActivity::class.java)
        assertEquals("演示用户", screen.ed_name.text.toString())
        screen.ed_name.setText("张三")
        click(screen.rl_sex)
        val sex = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        sex.window!!.decorView.findViewWithTag<NumberPicker>("options1").value = 1
        sex.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("女", screen.tv_sex.text.toString())
        click(screen.iv_user_icon)
        val picker = shadowOf(screen).nextStartedActivity
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK,
                Intent().putStringArrayListExtra("EXTRA_SELECTED_PHOTOS", arrayListOf(TestSupport.imageFile())))
        click(screen.tv_submit_btn)
        TestSupport.waitFor("saved") { screen.isFinishing }
        val user = TestSupport.call("park-service-user/park/userLogin/getUserInfo", token = token)["data"].asJsonObject
        assertEquals("张三", user["userName"].asString)
        assertEquals("0", user["sex"].asString)
        val avatar = user["headImg"].asString
        assertTrue(avatar, avatar.startsWith(TestSupport.server.baseUrl() + "files/u"))
    }

    /** The name must not be empty. */
    @Test
    fun refusesAnEmptyName() {
        val screen = TestSupport.start(ModifyUserInfoActivity::class.java)
        screen.ed_name.setText("")
        click(screen.tv_submit_btn)
        assertEquals("名字不能为空", TestSupport.toast())
    }
}

/*
 * Drives the profile editing screen against the logged-in session made in setUp. One test changes
 * the name, sex and avatar, then reads the profile back from the server. The other test checks
 * that an empty name is refused with a toast. The token kept by setUp lets the read-back call
 * reach this user's own profile.
 */
package com.beldador.smartpark.ui.activity

import com.beldador.smartpark.TestSupport
import com.beldador.smartpark.TestSupport.click

import kotlinx.android.synthetic.main.modify_user_info_activity.*

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ModifyUserInfoActivityTest {

    private lateinit var token: String

    @Before
    fun setUp() {
        token = TestSupport.loggedIn()
    }

    /** Job 13: a new name, sex and avatar are uploaded and saved; the screen closes. */
    @Test
    fun job13_editsTheProfileAndAvatar() {
        val screen = TestSupport.start(ModifyUserInfoActivity::class.java)
        assertEquals("演示用户", screen.ed_name.text.toString())
        screen.ed_name.setText("张三")
        click(screen.rl_sex)
        // Index 1 of the options1 wheel shows 女 on screen, yet the server stores sex as "0" below,
        // so the wheel index and the stored code differ.
        TestSupport.pickWheels("options1" to 1)
        assertEquals("女", screen.tv_sex.text.toString())
        TestSupport.pickPhoto(screen, screen.iv_user_icon)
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

/*
 * Tests the settings screen and the screens it opens, each with the user logged in by setUp.
 * Logout must clear the token. The password change is proven by logging in with the new password.
 * About-us must show the server's HTML. The update check compares the installed version with the
 * version the server is set to offer through the dev/config call.
 */
package com.beldador.smartpark.ui.activity

import android.Manifest
import android.content.DialogInterface
import android.content.Intent

import androidx.appcompat.app.AlertDialog

import com.beldador.commonlib.app.App
import com.beldador.smartpark.R
import com.beldador.smartpark.TestSupport
import com.beldador.smartpark.TestSupport.click
import com.beldador.smartpark.extension.getToken
import com.beldador.smartpark.ui.login.LoginActivity

import kotlinx.android.synthetic.main.modify_activity.*
import kotlinx.android.synthetic.main.setting_activity.*

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Settings and what it opens: logout, password change, about us, the update check. */
@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {

    @Before
    fun setUp() {
        TestSupport.loggedIn()
    }

    private fun setting() = TestSupport.start(SettingActivity::class.java)

    /** Job 10: 退出登录 forgets the token and opens the login screen. */
    @Test
    fun job10_logsOut() {
        val screen = setting()
        click(screen.tv_tc_btn)
        TestSupport.opened(screen, LoginActivity::class.java)
        // An empty token after the click shows that logout also cleared the stored session, not
        // only that the login screen opened.
        assertTrue(screen.getToken().isEmpty())
    }

    /** Job 12: old and new password change it on the server; the login screen follows. */
    @Test
    fun job12_changesThePassword() {
        val setting = setting()
        click(setting.tv_xgmm)
        val modify = TestSupport.next(setting, ModifyActivity::class.java)
        modify.ed_paw_old.setText(TestSupport.PASSWORD)
        modify.ed_paw_new.setText("abcdef")
        modify.ed_paw_confirm.setText("abcdef")
        click(modify.tv_modify_btn)
        TestSupport.opened(modify, LoginActivity::class.java)
        // Logging in with abcdef after the change shows the server accepted the new password.
        TestSupport.login(TestSupport.DEMO_MOBILE, "abcdef")
    }

    /** ModifyActivity: all three fields need six characters; the new ones must match. */
    @Test
    fun modify_refusesMismatchedNewPasswords() {
        val modify = TestSupport.start(ModifyActivity::class.java)
        modify.ed_paw_old.setText(TestSupport.PASSWORD)
        modify.ed_paw_new.setText("abcdef")
        modify.ed_paw_confirm.setText("abcde")
        // With the confirm field at five characters the button stays disabled, so the mismatch
        // toast is reached only with six-character values that differ.
        assertFalse(modify.tv_modify_btn.isEnabled)
        modify.ed_paw_confirm.setText("abcdeg")
        click(modify.tv_modify_btn)
        assertEquals("新密码两次输入的不对应", TestSupport.toast())
    }

    /** Job 14: 关于我们 shows the server's text in the web screen. */
    @Test
    fun job14_showsAboutUs() {
        val screen = setting()
        click(screen.tv_gywm)
        val (title, html) = TestSupport.webPage(screen)
        assertEquals("关于我们", title)
        assertTrue(html, html.contains("客服热线：0571-87000000"))
    }

    /** Job 15: the installed 1.0.0 is the latest until the server offers 1.0.1, which downloads and installs. */
    @Test
    fun job15_checksForAnUpdate() {
        // The permission is granted before the screen starts, so that no permission request stops
        // the update path after the positive button.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Setting the offered version to the installed 1.0.0 makes the first check report the
        // latest version. Raising it to 1.0.1 below makes the same click offer an update.
        TestSupport.call("dev/config", """{"key":"app_version","value":"1.0.0"}""")
        val screen = setting()
        assertEquals("1.0.0", screen.bbh.getContent())
        click(screen.bbh)
        TestSupport.waitFor("toast") { TestSupport.toast() == "已经是最新版本了" }
        TestSupport.call("dev/config", """{"key":"app_version","value":"1.0.1"}""")
        click(screen.bbh)
        TestSupport.waitFor("update dialog") { ShadowDialog.getLatestDialog() is AlertDialog }
        (TestSupport.dialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // The installer intent is recorded on the application, not on the screen, and only after
        // the download, so the test waits for it before reading it.
        TestSupport.waitFor("installer") { app.peekNextStartedActivity() != null }
        val install = app.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        // The file name must be the app name plus .apk, checked on the last path segment of the
        // view intent's data URI.
        assertEquals(App.sContext.getString(R.string.app_name) + ".apk", install.data!!.lastPathSegment)
    }
}

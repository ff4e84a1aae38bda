/*
 * Robolectric tests of the Me tab inside MainActivity for the logged-in demo user. setUp starts
 * the main screen and waits until the sign-in reward hint reads 5, the points one sign-in adds.
 * The summary test checks the profile and account figures. The sign-in test checks that 100 points
 * become 105 and that the button turns off.
 */
package com.beldador.smartpark.ui.me

import android.widget.TextView

import com.beldador.smartpark.MainActivity
import com.beldador.smartpark.R
import com.beldador.smartpark.TestSupport
import com.beldador.smartpark.TestSupport.click
import com.beldador.smartpark.ui.invitefriends.InviteFriendsActivity

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MeFragmentTest {

    private lateinit var main: MainActivity

    /**
     * Reads the text of any view in the main screen by its id.
     */
    private fun text(id: Int) = TestSupport.text(main, id)

    @Before
    fun setUp() {
        TestSupport.loggedIn()
        main = TestSupport.start(MainActivity::class.java)
        // Waiting here means every test begins after the tab has loaded its data.
        TestSupport.waitFor("the sign-in reward") { text(R.id.tv_point_hint_text) == "5" }
    }

    /** Job 58: the Me tab shows the masked mobile, name, balance, points and usable coupons; share → invitations. */
    @Test
    fun job58_showsTheSummary() {
        // The mobile is masked down to its first three and last four digits.
        TestSupport.waitFor("the profile and the coupon count") { text(R.id.tv_mobile) == "138****0000" && text(R.id.tv_coupon) == "2" }
        assertEquals("演示用户", text(R.id.tv_name))
        assertEquals("500.00", text(R.id.tv_finance))
        assertEquals("100", text(R.id.tv_points))
        click(main.findViewById(R.id.rl_share_btn))
        TestSupport.opened(main, InviteFriendsActivity::class.java)
    }

    /** Job 59: signing in adds the day's points once; the label then reads 已签到 and is off. */
    @Test
    fun job59_signsInOncePerDay() {
        assertEquals("去签到", text(R.id.tv_sign_in_text))
        click(main.findViewById(R.id.tv_sign_in_text))
        TestSupport.waitFor("signed in") { text(R.id.tv_sign_in_text) == "已签到" && text(R.id.tv_points) == "105" }
        assertFalse(main.findViewById<TextView>(R.id.tv_sign_in_text).isEnabled)
    }
}

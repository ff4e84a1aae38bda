/*
 * Robolectric test of the invitation summary and its detail screen. It resets the backend and
 * registers a second user with the demo user's referral code through the server API. Only then
 * does it log the demo user in, so both screens load after the referral exists.
 */
package com.beldador.smartpark.ui.invitefriends

import com.beldador.smartpark.R
import com.beldador.smartpark.TestSupport
import com.beldador.smartpark.TestSupport.click
import com.beldador.smartpark.ui.friendsdetailed.FriendsDetailedActivity

import kotlinx.android.synthetic.main.invite_friends_activity.*

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InviteFriendsActivityTest {

    /** Job 60: a friend registers with the demo user's code; the summary counts them and the details list them. */
    @Test
    fun job60_showsInvitationsAndInvitedFriends() {
        TestSupport.reset()
        val friend = "13700000002"
        // Registration needs the SMS code the server issued for this number, which is read back
        // through smsCode.
        TestSupport.call("park-service-user/park/userLogin/sendCode", """{"mobile":"$friend","codeType":"register"}""")
        TestSupport.call("park-service-user/park/userLogin/register", """{"mobile":"$friend","password":"123456",
                "userName":"王五","sex":"1","referrer":"SPDEMO","code":"${TestSupport.smsCode(friend)}"}""")
        TestSupport.login()
        val invite = TestSupport.start(InviteFriendsActivity::class.java)
        TestSupport.waitFor("the summary") { invite.tv_referrer_code.text.toString() == "SPDEMO" }
        // Three counters are checked at once: friends invited, shares, and coupons given.
        assertEquals(listOf("1", "9/10", "2"), listOf(invite.tv_referrer_count, invite.tv_share_count,
                invite.tv_give_coupon_count).map { it.text.toString() })
        click(invite.rl_detailed_btn)
        val details = TestSupport.next(invite, FriendsDetailedActivity::class.java)
        // The detail count is awaited on its own, because that screen loads its data separately
        // after it opens.
        TestSupport.waitFor("the invited friends") { TestSupport.text(details, R.id.tv_count) == "1人" }
        assertEquals("王五", TestSupport.text(details, R.id.tv_user_name))
    }
}

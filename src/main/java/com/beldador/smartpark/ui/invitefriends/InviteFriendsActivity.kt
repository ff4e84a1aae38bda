/*
 * Invite-friends screen. The MVP base creates the presenter and calls initData, which asks the
 * presenter for the referral info. onSuccessData then writes that info into five text views, and
 * the detail row opens FriendsDetailedActivity.
 */
package com.beldador.smartpark.ui.invitefriends

import android.content.Intent
import android.view.View
import android.widget.TextView

import com.beldador.commonlib.extension.onMClick
import com.beldador.smartpark.R
import com.beldador.smartpark.api.UserReferInfo
import com.beldador.smartpark.basemvp.MVPBaseActivity
import com.beldador.smartpark.ui.friendsdetailed.FriendsDetailedActivity

/**
 * 邀请好友
 */
class InviteFriendsActivity : MVPBaseActivity<InviteFriendsContract.View, InviteFriendsPresenter>(),
    InviteFriendsContract.View {

    override fun getLayoutRes(): Int = R.layout.invite_friends_activity

    override fun initView() {
        titleText = "邀请好友"
        // Each tap starts a new detail screen over this one.
        findViewById<View>(R.id.rl_detailed_btn).onMClick {
            startActivity(Intent(this@InviteFriendsActivity, FriendsDetailedActivity::class.java))
        }
    }

    override fun initData() {
        mPresenter?.selectUserReferInfo()
    }

    override fun onSuccessData(data: UserReferInfo) {
        // Values are assigned as given, and the layout must contain every one of these ids.
        findViewById<TextView>(R.id.tv_referrer_code).text = data.referrerCode
        findViewById<TextView>(R.id.tv_referrer_count).text = data.referrerCount
        // Shows remaining over maximum: surplusShareCount 3 and shareMaxCount 5 give "3/5".
        findViewById<TextView>(R.id.tv_share_count).text = "${data.surplusShareCount}/${data.shareMaxCount}"
        findViewById<TextView>(R.id.tv_give_coupon_count).text = data.giveCouponCount
        findViewById<TextView>(R.id.tv_content_desc).text = data.contentDesc
    }
}

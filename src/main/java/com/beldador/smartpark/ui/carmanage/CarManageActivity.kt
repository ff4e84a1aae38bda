/*
 * Lists the user's bound cars and lets them add or unbind one. Each onResume asks the presenter
 * for the car list, and onMyCarInfoListData fills the adapter and shows or hides the add button.
 * Tapping a row first asks the presenter for that plate's order count. onOrderCount then shows
 * either a dialog refusing to unbind or a confirmation dialog whose confirm button sends the
 * untying request. A completed untying reloads the list through onUntyingUserCarByUser.
 */
package com.beldador.smartpark.ui.carmanage

import android.content.Intent
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.beldador.commonlib.extension.isShow
import com.beldador.commonlib.extension.onMClick
import com.beldador.commonlib.utils.DialogViewUtil
import com.beldador.smartpark.R
import com.beldador.smartpark.api.CarInfoVo
import com.beldador.smartpark.api.PlateRo
import com.beldador.smartpark.basemvp.MVPBaseActivity
import com.beldador.smartpark.modle.CommonListBean
import com.beldador.smartpark.ui.carnumber.CarNumberActivity
import kotlinx.android.synthetic.main.car_manage_activity.*

class CarManageActivity : MVPBaseActivity<CarManageContract.View, CarManagePresenter>(),
    CarManageContract.View {

    // Starts with an empty list; rows appear only after setList in onMyCarInfoListData.
    private val mAdapter = object :
        BaseQuickAdapter<CarInfoVo, BaseViewHolder>(R.layout.car_manage_item_layout, ArrayList()) {
        override fun convert(holder: BaseViewHolder, item: CarInfoVo) {
            holder.getView<LinearLayout>(R.id.ll_item_view).setBackgroundResource(
                if (holder.layoutPosition % 2 == 0) {
                    R.drawable.car_manage_item_bg_shape
                } else {
                    R.drawable.car_manage_item_bg_shape_1
                }
            )

            // Eight-character plates are new-energy vehicles
            holder.setText(
                R.id.tv_car_type,
                if (item.plate.length == 8) "新能源" else "常规车"
            ).setText(R.id.tv_plate_content, item.plate)
        }
    }

    override fun initView() {
        titleText = "车辆管理"
        // Vertical scrolling is turned off, so the list never scrolls by itself.
        recyclerview.layoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        recyclerview.adapter = mAdapter
    }

    override fun initData() {

        tv_add_btn.onMClick {
            val intent = Intent(this@CarManageActivity, CarNumberActivity::class.java)
            intent.putExtra("type", "1")
            startActivity(intent)
        }

        // A tap never unbinds directly; it checks the plate's order count first, and the answer
        // comes back through onOrderCount with the same plate.
        mAdapter.setOnItemClickListener { _, _, i ->
            mPresenter?.selectPlateAllOrderCount(mAdapter.data[i].plate)
        }
    }

    // The cancel button only dismisses; the confirm button also sends the plate, which may be
    // null, as a PlateRo to the untying request.
    private fun setUnBindingCarDialog(carnum: String?) {
        DialogViewUtil(this)
            .setDialogView(R.layout.find_car_num_dialog_view)
            .setTextById(R.id.tv_hint_title, "是否解绑该车辆:$carnum")
            .setDismissOnClickListenerById(R.id.tv_btn_qx)
            .setDismissOnClickListenerById(R.id.tv_btn_qd) {
                mPresenter?.untyingUserCarByUser(
                    PlateRo(
                        carnum
                    )
                )
            }.show()
    }

    override fun onResume() {
        super.onResume()
        // Reloading here means a car added in CarNumberActivity shows up once this screen returns.
        mPresenter?.getCarInfoListData()
    }

    override fun getLayoutRes(): Int = R.layout.car_manage_activity

    override fun onMyCarInfoListData(data: CommonListBean<CarInfoVo>) {
        // The add button is hidden once three cars are bound
        tv_add_btn.isShow(data.list.size != 3)
        mAdapter.setList(data.list)
    }

    override fun onUntyingUserCarByUser() {
        mPresenter?.getCarInfoListData()
    }

    override fun onOrderCount(count: String, plate: String) {
        // For a count of "2" the refusal dialog shows, and both its buttons only dismiss; a count
        // of "0" leads to the unbind confirmation.
        if (count.toInt() > 0) {
            DialogViewUtil(this)
                .setDialogView(R.layout.find_car_num_dialog_view)
                .setTextById(R.id.tv_hint_title, "该车牌有欠费信息,不允许解绑")
                .setDismissOnClickListenerById(R.id.tv_btn_qx)
                .setDismissOnClickListenerById(R.id.tv_btn_qd).show()
        } else {
            setUnBindingCarDialog(plate)
        }
    }

}

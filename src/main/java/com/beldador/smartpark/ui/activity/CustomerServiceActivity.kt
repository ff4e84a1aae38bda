/*
 * A customer-service screen shows four fixed tiles in a two-column grid and routes each tap by the
 * tile's index. The taps can dial a hotline, open feedback, open the code scanner after a camera
 * permission check, or open complaints. initView sets the title and starts initData's fetch of the
 * "connect_tell" value, then fills the adapter and installs the click listener. The fetched number
 * is stored in mCustomerServicePhone; until it arrives, the hotline tile only shows a toast.
 */
package com.beldador.smartpark.ui.activity

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.widget.ImageView

import androidx.recyclerview.widget.GridLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.beldador.commonlib.base.BaseActivity
import com.beldador.commonlib.module.base.BaseObserver
import com.beldador.commonlib.module.http.NetWorkFactory
import com.beldador.commonlib.utils.ToastMgr
import com.beldador.smartpark.R
import com.beldador.smartpark.api.AppServerApi
import com.beldador.smartpark.api.ValueByKeyVo
import com.beldador.smartpark.modle.GridListBean
import com.beldador.smartpark.ui.complaint.ComplaintActivity
import com.beldador.smartpark.ui.feedback.FeedbackActivity
import com.beldador.smartpark.ui.scancode.ScanCodeActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.customer_service_activity.*

import net.alhazmy13.gota.Gota
import net.alhazmy13.gota.GotaResponse

class CustomerServiceActivity : BaseActivity() {

    /**
     * Stays empty until the fetch returns non-null data. The hotline tile checks isEmpty first, so
     * a pending or failed request never dials a bare "tel:".
     */
    private var mCustomerServicePhone = "";

    /**
     * Each cell binds only the bean's drawable and title. The bean's index field is read solely by
     * the click listener.
     */
    private val mAdapter = object : BaseQuickAdapter<GridListBean, BaseViewHolder>(R.layout.customer_service_item_view_layout, mutableListOf()) {
        override fun convert(holder: BaseViewHolder, item: GridListBean) {
            val ivRes = holder.getView<ImageView>(R.id.iv_res)
            ivRes.setImageResource(item.res)
            holder.setText(R.id.tv_title, item.title)
        }
    }

    override fun initData() {
        // The request runs on the io scheduler and is observed on the main thread, so this field
        // is written on the same thread that handles the tile clicks.
        NetWorkFactory.get().create(AppServerApi::class.java).selectValueByKey("connect_tell")
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object: BaseObserver<ValueByKeyVo>(){
                override fun doOnNext(data: ValueByKeyVo?, code: String, msg: String) {
                    if(data != null) {
                        mCustomerServicePhone = data.configValue;
                    }
                }

                // With no data, the phone field keeps its previous value, which is empty unless an
                // earlier response set it.
                override fun doOnNoData() {

                }
            })
    }

    override fun getLayoutRes(): Int {
        return R.layout.customer_service_activity;
    }

    override fun initView() {


        titleText = "客服中心"

        // The request is asynchronous, so the grid below is built and tappable before the phone
        // number is known.
        initData()

        recyclerview.layoutManager = GridLayoutManager(this, 2)
        recyclerview.adapter = mAdapter;

        mAdapter.setList(
            arrayListOf(
                GridListBean(R.drawable.customer_service, "客服热线", 0),
                GridListBean(R.drawable.feedback, "意见反馈", 1),
                GridListBean(R.drawable.report_repair, "设备报修", 2),
                GridListBean(R.drawable.complaint, "投诉", 3)
            )
        )

        mAdapter.setOnItemClickListener { adapter, view, position ->
            val listBean = mAdapter.data.get(position)
            // The switch is on the bean's own index, not the adapter position, so each action
            // stays tied to its tile even if the list order changes.
            when (listBean.index) {
                0 -> {
                    if (mCustomerServicePhone.isEmpty()) {
                        ToastMgr.show("未获取到客服热线")
                        return@setOnItemClickListener
                    }
                    val intent = Intent() //创建Intent对象。
                    intent.action = Intent.ACTION_DIAL //为Intent设置Action、Data属性。
                    // ACTION_DIAL only opens the dialer with the number filled in and places no
                    // call.
                    intent.data = Uri.parse("tel:$mCustomerServicePhone")
                    startActivity(intent) //将该Intent传入startActivity()方法中。
                }
                1 -> {
                    startActivity(Intent(this, FeedbackActivity::class.java))
                }
                2 -> {
                    // The scanner opens only when every requested permission is granted; request
                    // id 1 is returned as requestCode.
                    Gota.Builder(this)
                        .withPermissions(Manifest.permission.CAMERA)
                        .requestId(1)
                        .setListener(object : Gota.OnRequestPermissionsBack {
                            override fun onRequestBack(requestCode: Int, response: GotaResponse) {
                                if (response.isAllGranted) {
                                    var intent = Intent(this@CustomerServiceActivity, ScanCodeActivity::class.java)
                                    // The extra is the String "2", not an Int, so the receiver
                                    // must read it with getStringExtra.
                                    intent.putExtra("type","2");
                                    startActivity(intent)
                                } else {
                                    ToastMgr.show("您已经拒绝了此权限")
                                }
                            }
                        })
                        .check()

                }
                3 -> {
                    startActivity(Intent(this, ComplaintActivity::class.java))
                }
            }
        }
    }
}

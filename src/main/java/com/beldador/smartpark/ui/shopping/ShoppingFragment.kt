package com.beldador.smartpark.ui.shopping

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.beldador.smartpark.R
import com.beldador.smartpark.basemvp.MVPBaseFragment

class ShoppingFragment : MVPBaseFragment<ShoppingContract.View, ShoppingPresenter>(),
    ShoppingContract.View {
    override fun getLayoutRes() = R.layout.fragment_shopping

    private var mAdapter: ShoppingAdapter

    /**
     * The adapter is built at construction with an empty list, before any view exists, so it can
     * be attached later.
     */
    init {
        val mData: MutableList<String> = ArrayList()
        mAdapter = ShoppingAdapter(R.layout.itme_list_layout, mData)
    }

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        setMenuVisibility(isMenuVisible)
    }

    /**
     * Binding happens each time the fragment becomes menu-visible with its view created (initView
     * binds a page made visible before that). The layout manager, adapter and fixed ten-item list
     * are reassigned on every call.
     */
    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (menuVisible && view != null) {
            view!!.findViewById<RecyclerView>(R.id.recyclerview).layoutManager =
                LinearLayoutManager(activity)
            view!!.findViewById<RecyclerView>(R.id.recyclerview).adapter = mAdapter
            mAdapter.setList(arrayListOf("1", "2", "3", "4", "5", "2", "3", "4", "5", "2"))
            // Replays the layout animation for the newly set items.
            view!!.findViewById<RecyclerView>(R.id.recyclerview).scheduleLayoutAnimation()
        }
    }
}

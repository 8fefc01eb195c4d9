/*
 * Shows a paged list of the user's addresses and hands the tapped one back to the calling screen.
 * initResView wires up the title bar and the refresh layout, then asks the presenter for page 1.
 * The presenter answers through getListSuccess. On the first response it builds the adapter; after
 * that it either replaces the list or appends a page. mCurrentPage is the shared state: onRefresh
 * resets it, onLoadMore advances it, and getListSuccess reads it to choose between replacing and
 * appending. A RESULT_OK coming back from the add or edit screens reloads the list.
 */
package com.belrivel.kemai.ui.activity.order

import android.content.Intent
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cc.runa.rsupport.base.activity.BaseRxActivity
import cc.runa.rsupport.network.BaseResult
import cc.runa.rsupport.utils.DesignUtils
import cc.runa.rsupport.widget.recycler.LinearItemDecoration
import com.belrivel.kemai.R
import com.belrivel.kemai.bean.goods.AddressAddResult
import com.belrivel.kemai.bean.goods.AddressDataResult
import com.belrivel.kemai.cons.CacheKey
import com.belrivel.kemai.contract.AddressContract
import com.belrivel.kemai.presenter.AddressPresenter
import com.belrivel.kemai.ui.adapter.AddressListAdapter
import com.belrivel.kemai.utils.DataStateHelper
import com.belrivel.kemai.widget.common.CommonTitleBar
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

/**
 * Description: 地址列表页面
 */
class AddressListActivity : BaseRxActivity<AddressPresenter>(),
    AddressContract.View, OnRefreshListener, OnLoadMoreListener {

    /**
     * Created lazily, so findViewById runs only after the layout has been set. In onRefresh its
     * refresh result becomes the page number, and check is handed the adapter after every
     * response.
     */
    private val mHelper by lazy {
        DataStateHelper.Builder(mContext).initPage(findViewById(R.id.rv_address_list)).create()
    }
    private var mAdapter: AddressListAdapter? = null
    /**
     * Page of the last request. A value of 1 or less makes getListSuccess replace the whole list
     * instead of appending to it.
     */
    private var mCurrentPage = 1      //当前页码

    override fun createPresenter() = AddressPresenter()

    override fun bindLayoutID(): Int {
        return R.layout.activity_address_list
    }

    override fun initResView() {
        /*标题栏*/
        findViewById<CommonTitleBar>(R.id.ctb_order_list).setTitle("地址管理")
            .setOtherText("添加新地址")
            .setOnTitleListener(object : CommonTitleBar.OnClickListener {
                override fun onBackClick() {
                    finish()
                }

                override fun onOtherClick() {
                    // Request code 100 is not checked in onActivityResult, so any RESULT_OK from
                    // the add screen triggers a reload.
                    startActivityForResult(
                        Intent(mContext, AddressAddActivity::class.java),
                        100
                    )
                }

                override fun onDeputyClick() {
                }
            })

        findViewById<SmartRefreshLayout>(R.id.srl_address_list).setOnRefreshListener(this)
        findViewById<SmartRefreshLayout>(R.id.srl_address_list).setOnLoadMoreListener(this)
        // With auto load-more off, reaching the bottom does not request the next page on its own.
        findViewById<SmartRefreshLayout>(R.id.srl_address_list).setEnableAutoLoadMore(false)

        //获取地址列表
        mPresenter.getAddressList(mCurrentPage.toString())
    }

    /**
     * The first response always builds the adapter, whatever mCurrentPage is; only later responses
     * branch on the page number. A null result gives the adapter a null list.
     */
    override fun getListSuccess(result: AddressDataResult?) {
        if (mAdapter == null) {
            mAdapter = AddressListAdapter(result?.result?.data)
            mAdapter?.setClickListener(object : AddressListAdapter.OnClickListener {
                override fun onItemClick(pos: Int) {
                    // The chosen address goes into the intent that launched this activity, and
                    // that intent is returned with RESULT_OK, so the caller receives it.
                    intent.putExtra(CacheKey.ADDRESS_INFO, mAdapter?.data?.get(pos))
                    setResult(RESULT_OK, intent)
                    finish()
                }

                override fun onEditClick(pos: Int) {
                    startActivityForResult(
                        Intent(mContext, AddressEditActivity::class.java)
                            .putExtra(
                                CacheKey.ADDRESS_INFO,
                                mAdapter?.data?.get(pos)
                            ), 101
                    )
                }
            })
            findViewById<RecyclerView>(R.id.rv_address_list).layoutManager =
                LinearLayoutManager(mContext)
            // Adds the 7dp divider only if the RecyclerView has no decoration yet, so dividers are
            // not stacked.
            if (findViewById<RecyclerView>(R.id.rv_address_list).itemDecorationCount == 0) {
                findViewById<RecyclerView>(R.id.rv_address_list).addItemDecoration(
                    LinearItemDecoration(
                        mContext,
                        1,
                        DesignUtils.dp2px(mContext, 7f),
                        ContextCompat.getColor(
                            mContext,
                            R.color.colorF8F8F8
                        )
                    )
                )
            }
            findViewById<RecyclerView>(R.id.rv_address_list).adapter = mAdapter
            findViewById<SmartRefreshLayout>(R.id.srl_address_list).finishRefresh()
        } else {
            val bean = result?.result
            val list = bean?.data
            when {
                // For example, after a refresh sets the page to 1, the old rows are replaced. The
                // no-more-data flag is also cleared, so loading more works again.
                mCurrentPage <= 1 -> {
                    mAdapter?.setList(result?.result?.data)
                    findViewById<SmartRefreshLayout>(R.id.srl_address_list).finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.srl_address_list).resetNoMoreData()
                }
                else -> {
                    // The last page is detected by equal page numbers, for example 3 of 3. The
                    // footer is switched to no more data, but the rows in that response are still
                    // appended below.
                    if (bean?.current_page == bean?.last_page) {
                        findViewById<SmartRefreshLayout>(R.id.srl_address_list).finishLoadMoreWithNoMoreData()
                    }
                    if (list != null) {
                        mAdapter?.addData(list)
                    }
                    findViewById<SmartRefreshLayout>(R.id.srl_address_list).finishLoadMore()
                }
            }
        }
        // Runs after both branches so the helper sees the adapter in its final state for this
        // response.
        mHelper.check(mAdapter)
    }

    override fun addSuccess(result: AddressAddResult) {
    }

    /*修改成功*/
    override fun updateSuccess(result: BaseResult) {
    }

    /*删除成功*/
    override fun deleteSuccess(result: BaseResult) {
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        mCurrentPage = mHelper.refresh(findViewById(R.id.rv_address_list))
        mPresenter.getAddressList(mCurrentPage.toString())
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Advanced before the request, so pulling up while on page 2 asks for page "3".
        mCurrentPage++
        mPresenter.getAddressList(mCurrentPage.toString())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            // Reloads from the start after either request code, 100 or 101, returns RESULT_OK.
            onRefresh(findViewById<SmartRefreshLayout>(R.id.srl_address_list))
        }
    }
}

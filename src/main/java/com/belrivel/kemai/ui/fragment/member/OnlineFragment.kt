/*
 * Shows a paged list of orders in a RecyclerView with pull-to-refresh and pull-up loading, turning
 * each order into a header row, one row per goods item and a tail row for BillsAdapter.
 * initResView wires the refresh layout and the delete dialog, then asks the presenter for the
 * first page. The presenter answers in onGetBills, which builds the rows. On the first answer it
 * creates the adapter; after that it appends or replaces rows, depending on mCurrentPage. Deleting
 * stores the chosen order id in mOrderID before the dialog opens, and deleteSuccess later removes
 * every row carrying that id.
 */
package com.belrivel.kemai.ui.fragment.member

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cc.runa.rsupport.base.fragment.BaseRxFragment
import cc.runa.rsupport.utils.RLog
import com.belrivel.kemai.R
import com.belrivel.kemai.bean.member.BillGoodsEntity
import com.belrivel.kemai.bean.member.BillOrderEntity
import com.belrivel.kemai.bean.member.BillsResult
import com.belrivel.kemai.bean.mine.order.SplitGoodsEntity
import com.belrivel.kemai.bean.mine.order.SplitOrderResult
import com.belrivel.kemai.cons.CacheKey
import com.belrivel.kemai.contract.BillsContract
import com.belrivel.kemai.presenter.BillsPresenter
import com.belrivel.kemai.ui.activity.order.EvaluationActivity
import com.belrivel.kemai.ui.activity.order.ViewLogisticsActivity
import com.belrivel.kemai.ui.adapter.BillsAdapter
import com.belrivel.kemai.utils.DataStateHelper
import com.belrivel.kemai.widget.dialog.ConfirmDialog
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import java.util.ArrayList

class OnlineFragment : BaseRxFragment<BillsPresenter>(), BillsContract.View,
    OnRefreshListener, OnLoadMoreListener {

    /**
     * Page number sent with each getBills request; onGetBills reads it again to choose between
     * appending (above 1) and replacing the list.
     */
    private var mCurrentPage: Int = 1
    private lateinit var mAdapter: BillsAdapter
    /**
     * Set by onDeleteBill before the dialog opens, then read both by the dialog's confirm action
     * and by deleteSuccess to find the rows to remove.
     */
    private var mOrderID: String = ""

    /**
     * 删除提示
     */
    private val mDeleteDialog: ConfirmDialog by lazy {
        ConfirmDialog("是否确定删除？")
    }

    /**
     * Lazy because it calls requireView(), which is only available once the fragment's view
     * exists.
     */
    private val mHelper: DataStateHelper by lazy {
        DataStateHelper.Builder(mContext)
            .initPage(requireView().findViewById(R.id.rv_bills)).create()
    }

    @SuppressLint("UseRequireInsteadOfGet")
    override fun initResView(view: View?) {
        // Auto load-more is turned off, so further pages load only when the user pulls up and
        // onLoadMore runs.
        requireView().findViewById<SmartRefreshLayout>(R.id.srl_order_bills).setOnRefreshListener(this)
        requireView().findViewById<SmartRefreshLayout>(R.id.srl_order_bills).setOnLoadMoreListener(this)
        requireView().findViewById<SmartRefreshLayout>(R.id.srl_order_bills).setEnableAutoLoadMore(false)

        mDeleteDialog.setOnClickListener(object : ConfirmDialog.OnClickListener {
            override fun onCancel() {}
            // Deletes the order remembered in mOrderID; deleteSuccess runs when the presenter
            // reports success.
            override fun onConfirm() {
                mPresenter.orderDelete(mOrderID)
            }
        })

        // First load; mCurrentPage is still 1 here, and the answer arrives in onGetBills.
        mPresenter.getBills("1", mCurrentPage.toString())
    }

    override fun bindLayoutID(): Int {
        return R.layout.fragment_bill
    }

    override fun createPresenter(): BillsPresenter {
        return BillsPresenter()
    }

    override fun onGetBills(result: BillsResult?) {
        val mList = ArrayList<SplitOrderResult>()
        // On a null result a toast is shown, but the empty list still goes through the adapter
        // code below, so refresh or load-more state is ended either way.
        if(result == null || result.result == null){
            showToast(getString(R.string.warn_network_busy))
        }else {
            for (one: BillOrderEntity in result.result!!.data) {
                // Row type 0 is the header, 1 a goods row and 2 the tail; every row carries the
                // order's attach id so deleteSuccess can find all rows of one order.
                val title = SplitOrderResult(
                    0, one.order_attach_id, one.order_attach_number, one.status)
                title.date = one.create_time
                title.refine = one.distribution_type
                val goodsParams = StringBuilder()
                val specParams = StringBuilder()
                mList.add(title)
                for (goodsOne: BillGoodsEntity in one.order_goods_list ) {
                    val goods = SplitOrderResult(
                        1, one.order_attach_id, one.order_attach_number, one.status
                    )
                    goods.goods = SplitGoodsEntity(
                        goodsOne.file, goodsOne.goods_name, goodsOne.quantity, goodsOne.single_price)

                    // Goods with an empty goods_id are still shown but are left out of the id
                    // lists used by buy-again.
                    if(goodsOne.goods_id.isNotEmpty()) {
                        goodsParams.append(goodsOne.goods_id)
                        goodsParams.append(",")
                        specParams.append(goodsOne.products_id)
                        specParams.append(",")
                    }

                    mList.add(goods)
                }
                val tail = SplitOrderResult(
                    2, one.order_attach_id, one.order_attach_number, one.status
                )
                tail.totalNum = one.number
                tail.totalPrice = one.subtotal_price
                tail.refine = one.distribution_type
                // Drops the trailing comma, e.g. "5,9," becomes "5,9"; when no id was added,
                // goodsID and specificationID are left unset.
                if(goodsParams.isNotEmpty()){
                    tail.goodsID = goodsParams.substring(0, goodsParams.length - 1)
                    tail.specificationID = specParams.substring(0, specParams.length - 1)
                }
                mList.add(tail)
            }
        }

        // The first answer creates the adapter and its listeners; every later answer takes the
        // else branch.
        if(!::mAdapter.isInitialized){
            requireView().findViewById<RecyclerView>(R.id.rv_bills).layoutManager = LinearLayoutManager(mContext)
            mAdapter = BillsAdapter(mList)
            mAdapter.setFunctionListener(object : BillsAdapter.FunctionListener{
                override fun onDeleteBill(orderID: String) {
                    mOrderID = orderID
                    mDeleteDialog.show(childFragmentManager, "delete")
                }

                // The two lists line up by index because ids and specs are appended together, e.g.
                // "5,9" and "a,b" give addCart(5,a) then addCart(9,b).
                override fun onBuyAgain(gParams: String, sParams: String) {
                    val goodsLists = gParams.split(",")
                    val specLists = sParams.split(",")
                    for(index in goodsLists.indices){
                        mPresenter.addCart(goodsLists[index], specLists[index])
                    }
                }

                override fun onCheckLogistics(orderID: String) {
                    startActivity(Intent(mContext, ViewLogisticsActivity::class.java).putExtra(CacheKey.ORDER_ID, orderID))
                }

                override fun onGoEvaluate(orderID: String) {
                    startActivity(Intent(mContext, EvaluationActivity::class.java).putExtra(CacheKey.ORDER_ID, orderID))
                }

            })
            requireView().findViewById<RecyclerView>(R.id.rv_bills).adapter = mAdapter
        }else{
            // Above page 1 the rows are appended and load-more is finished; otherwise the list is
            // replaced, footers are removed, refresh is finished and the no-more-data flag is
            // reset.
            if(mCurrentPage > 1) {
                mAdapter.addData(mList)
                requireView().findViewById<SmartRefreshLayout>(R.id.srl_order_bills).finishLoadMore()
            }else{
                mAdapter.setList(mList)
                mAdapter.removeAllFooterView()
                requireView().findViewById<SmartRefreshLayout>(R.id.srl_order_bills).finishRefresh()
                requireView().findViewById<SmartRefreshLayout>(R.id.srl_order_bills).resetNoMoreData()
            }
        }

        val currentPage = result?.result?.current_page
        val lastPage = result?.result?.last_page
        // Also true when both values are null after a failed load, which marks the list as having
        // no more data.
        if(currentPage == lastPage) {
            requireView().findViewById<SmartRefreshLayout>(R.id.srl_order_bills).finishLoadMoreWithNoMoreData()
        }

        mHelper.check(mAdapter)
    }

    override fun deleteSuccess() {
        showToast("订单已删除")
        if(::mAdapter.isInitialized) {
            val mList = mAdapter.data
            if (mList != null) {
                // pos is the first row of the deleted order and count is the number of further
                // matches; because an order's rows were added one after another, they occupy
                // pos..pos+count. E.g. an order with two goods starting at row 4 has rows 4 to 7,
                // so pos=4, count=3 and rows 7, 6, 5, 4 are removed.
                var pos = -1
                var count = 0
                for (i in mList.indices) {
                    if (mList[i].id == mOrderID && i < mList.size) {
                        if (pos == -1) {
                            pos = i
                        } else {
                            count++
                        }
                    }
                }
                if (pos != -1) {
                    // remove from the last matching row backwards so earlier positions stay valid
                    for (num in 0..count) {
                        val position = pos + count - num
                        RLog.d("pos", "当前删除关键帧 $position")
                        mAdapter.removeAt(position)
                    }
                    // When no rows remain after the removal, the empty state is shown.
                    if (mList.isEmpty()) {
                        mHelper.showEmpty()
                    }
                }
            }
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // The page number comes from mHelper.refresh; onGetBills replaces the list only when that
        // value is not above 1.
        mCurrentPage = mHelper.refresh(requireView().findViewById(R.id.rv_bills))
        mPresenter.getBills("1", mCurrentPage.toString())

    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Incremented before the request so that onGetBills sees a page above 1 and appends the
        // rows.
        mCurrentPage++
        mPresenter.getBills("1", mCurrentPage.toString())
    }
}

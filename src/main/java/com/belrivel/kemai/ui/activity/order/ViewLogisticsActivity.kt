/*
 * Shows the logistics page for one order. initResView reads the order ID from the launching intent
 * and asks the presenter for logistics data, and the presenter answers through viewLogistics.
 * viewLogistics fills in the order status, the goods list and the optional order-info rows, then
 * builds the express tracking list and a two-column recommendation grid. Tapping a recommended
 * item opens its detail screen for a result, and onActivityResult copies the returned favorite
 * state back into the grid adapter.
 */
package com.belrivel.kemai.ui.activity.order

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cc.runa.rsupport.base.activity.BaseRxActivity
import cc.runa.rsupport.utils.DesignUtils
import cc.runa.rsupport.utils.RViewHolder
import cc.runa.rsupport.widget.recycler.AutoMeasureListView
import cc.runa.rsupport.widget.recycler.GridItemDecoration
import com.chad.library.adapter.base.BaseQuickAdapter
import com.belrivel.kemai.R
import com.belrivel.kemai.bean.mine.order.AlipayInfoEntity
import com.belrivel.kemai.bean.mine.order.LogisticsResult
import com.belrivel.kemai.bean.mine.order.OrderResult
import com.belrivel.kemai.bean.mine.order.OrderSubmitResult
import com.belrivel.kemai.bean.mine.order.WxPayInfoEntity
import com.belrivel.kemai.cons.CacheKey
import com.belrivel.kemai.contract.OrderContract
import com.belrivel.kemai.presenter.OrderPresenter
import com.belrivel.kemai.ui.activity.home.GoodsDetailActivity
import com.belrivel.kemai.ui.adapter.GuessAdapter
import com.belrivel.kemai.utils.SupportHelper
import com.belrivel.kemai.widget.common.CommonTitleBar
import com.belrivel.kemai.widget.decoration.ExpressItemDecoration

class ViewLogisticsActivity : BaseRxActivity<OrderPresenter>(), OrderContract.View {


    /**
     * Request code passed to startActivityForResult when a recommended item is opened from the
     * grid.
     */
    companion object {
        //收藏该商品
        const val REQUEST_CODE_COLLECT = 110
    }

    /**
     * Replaced on every viewLogistics callback and null until the first one arrives, so
     * onActivityResult skips the favorite sync before data has loaded.
     */
    private var mGuessAdapter : GuessAdapter? = null

    //订单ID
    private var mOrderID : String = ""


    override fun createPresenter(): OrderPresenter {
        return OrderPresenter()
    }

    /**
     * The order ID must be read before viewLogistics is called. A missing extra becomes an empty
     * string, and that empty ID is still sent to the presenter.
     */
    override fun initResView() {
        findViewById<CommonTitleBar>(R.id.ctb_view_logistics).setTitle("查看物流")
                .setButtonVisible(true,false)
                .setOnTitleListener(object : CommonTitleBar.OnClickListener{
                    override fun onOtherClick() { }
                    override fun onBackClick() {
                        finish()
                    }

                    override fun onDeputyClick() { }
                })
        // Tapping the support row hands off to SupportHelper with this activity's context.
        findViewById<LinearLayoutCompat>(R.id.ll_logistics_support).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view : View?) {
                SupportHelper.launchSupport(mContext)
            }
        })
        findViewById<TextView>(R.id.tv_title_label).text = "订单信息"
        // The "more" control in the title row stays INVISIBLE, so it still keeps its space in the
        // layout.
        findViewById<LinearLayoutCompat>(R.id.ll_title_more).visibility = View.INVISIBLE
        //订单id
        mOrderID = intent.getStringExtra(CacheKey.ORDER_ID) ?: ""
        mPresenter.viewLogistics(mOrderID)
    }


    /**
     * Fills three sections independently. The order block runs only when result.result is
     * non-null, and the tracking list only when result.express is non-null. The recommendation
     * grid is rebuilt every time, even when result itself is null.
     */
    override fun viewLogistics(result: LogisticsResult?) {
        result?.result?.apply {
            findViewById<TextView>(R.id.tv_logistics_date).text = update_time
            // Only codes 0 to 5 set a label. Any other status leaves the previous text in place,
            // or the layout default.
            when(status){
                0 -> findViewById<TextView>(R.id.tv_logistics_status).text = "待付款"  //待付款
                1 -> findViewById<TextView>(R.id.tv_logistics_status).text = "待配送"  //待发货
                2 -> findViewById<TextView>(R.id.tv_logistics_status).text = "配送中"  //待收货
                3 -> findViewById<TextView>(R.id.tv_logistics_status).text = "已完成"  //已完成
                4 -> findViewById<TextView>(R.id.tv_logistics_status).text = "已关闭" //已关闭
                5 -> findViewById<TextView>(R.id.tv_logistics_status).text = "退款中"   //退款中
            }
            // A new GoodsAdapter is attached on each callback, replacing the list contents instead
            // of updating them.
            findViewById<AutoMeasureListView>(R.id.lv_logistics_goods).adapter = GoodsAdapter(order_goods_details)

            // Each optional field below follows the same rule: an empty string hides its row with
            // GONE, and any other value shows the row with a prefixed label. For example, an empty
            // pay_time hides the payment-time row.
            if(order_attach_number.isEmpty()){
                findViewById<TextView>(R.id.tv_order_number).visibility = View.GONE
            }else{
                findViewById<TextView>(R.id.tv_order_number).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_order_number).text = "订单编号：${order_attach_number}"
            }
            if(create_time.isEmpty()){
                findViewById<TextView>(R.id.tv_time_create).visibility = View.GONE
            }else{
                findViewById<TextView>(R.id.tv_time_create).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_time_create).text = "创建时间：${create_time}"
            }
            if(pay_time.isEmpty()){
                findViewById<TextView>(R.id.tv_time_payment).visibility = View.GONE
            }else{
                findViewById<TextView>(R.id.tv_time_payment).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_time_payment).text = "付款时间：${pay_time}"
            }
            if(deliver_time.isEmpty()){
                findViewById<TextView>(R.id.tv_time_ship).visibility = View.GONE
            }else{
                findViewById<TextView>(R.id.tv_time_ship).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_time_ship).text = "发货时间：${deliver_time}"
            }
            if(pay_channel.isEmpty()){
                findViewById<TextView>(R.id.tv_pay_channel).visibility = View.GONE
            }else{
                findViewById<TextView>(R.id.tv_pay_channel).visibility = View.VISIBLE
                // A value outside "0" to "3" leaves the row VISIBLE but without a payment label
                // set here.
                when(pay_channel){
                    "0"->findViewById<TextView>(R.id.tv_pay_channel).text = "支付方式：" + "未支付"
                    "1"->findViewById<TextView>(R.id.tv_pay_channel).text = "支付方式：" + "微信"
                    "2"->findViewById<TextView>(R.id.tv_pay_channel).text = "支付方式：" + "支付宝"
                    "3"->findViewById<TextView>(R.id.tv_pay_channel).text = "支付方式：" + "余额"
                }
            }
            // For example, total_back_integral "20" displays as "积分信息：20积分".
            if(total_back_integral.isEmpty()){
                findViewById<TextView>(R.id.tv_points_info).visibility = View.GONE
            }else{
                findViewById<TextView>(R.id.tv_points_info).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_points_info).text = "积分信息：${total_back_integral}积分"
            }
            findViewById<TextView>(R.id.tv_express_name).text = express_name
            findViewById<TextView>(R.id.tv_express_number).text = express_number
        }
        // The express@ label lets this@express inside the nested RecyclerView apply refer to the
        // express list, not the RecyclerView. Both the decoration and the adapter receive that
        // same list.
        result?.express?.apply express@{
            findViewById<RecyclerView>(R.id.rv_logistics_detail).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rv_logistics_detail).apply {
                isNestedScrollingEnabled = false
                layoutManager = LinearLayoutManager(mContext)
                addItemDecoration(ExpressItemDecoration(mContext, this@express))
                adapter = ExpressAdapter(this@express)
            }
        }
        //猜你喜欢
        val data = result?.recommend
        // Recommend data may be null here. A fresh adapter is built on each callback, and the
        // click listener is attached to it.
        mGuessAdapter = GuessAdapter(data)
        mGuessAdapter?.setOnClickListener(object  : GuessAdapter.OnClickListener {
            override fun onGuessClick(goodsID: String) {
                val intent = Intent(mContext, GoodsDetailActivity::class.java)
                intent.putExtra(CacheKey.GOODS_ID,goodsID)
                // The goods ID travels as an extra, and the result comes back through
                // onActivityResult.
                startActivityForResult(intent, REQUEST_CODE_COLLECT)
            }

            override fun onCollect(goodsID: String, isCollect: Boolean) {
                // The presenter request and the local star update happen together. The grid shows
                // the new state without waiting for the server reply.
                mPresenter.collectGoods(goodsID,isCollect)
                mGuessAdapter?.setFavoriteStatus(goodsID,isCollect)
            }
        })
        findViewById<RecyclerView>(R.id.rv_guess).apply {
            layoutManager = GridLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false)
            // The guard matters because viewLogistics can run more than once on the same
            // RecyclerView. The 10dp gap is converted to pixels before it is passed to the
            // two-column decoration.
            if (itemDecorationCount == 0) {//避免重复添加分割线
                val space = DesignUtils.dp2px(mContext, 10f)
                addItemDecoration(GridItemDecoration(2, space, false))
            }
            adapter = mGuessAdapter
            // Removes the default item animations from the grid.
            itemAnimator = null
        }
    }


    /**
     * Any request code or result code is accepted as long as data is non-null. A missing goods ID
     * becomes an empty string, and a missing favorite flag becomes false, before both are passed
     * to setFavoriteStatus.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null && mGuessAdapter != null){
            mGuessAdapter?.setFavoriteStatus(data.getStringExtra(CacheKey.GOODS_ID) ?: "",
                    data.getBooleanExtra(CacheKey.GOODS_FAVORITE_STATUS,false))
        }
    }




    /**
     * A ListView adapter over the order's goods, with its position used as the item ID.
     */
    inner class GoodsAdapter (val goods : List<LogisticsResult.ResultBean.OrderGoodsDetailsBean>) : BaseAdapter() {
        private val mInflater: LayoutInflater = LayoutInflater.from(getContext())
        override fun getCount(): Int {
            return goods.size
        }

        override fun getItem(position: Int): Any {
            return goods[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Reuses the recycled row when one is given, and finds its RViewHolder in the view tag.
         * Only newly inflated rows create a holder and store it in the tag.
         */
        override fun getView(position: Int, item: View?, parent: ViewGroup?): View? {
            var itemView : View? = item
            val holder: RViewHolder
            if (itemView == null) {
                itemView = mInflater.inflate(R.layout.item_logistics_goods, parent, false)
                holder = RViewHolder(itemView)
                itemView.tag = holder
            } else {
                holder = itemView.tag as RViewHolder
            }
            // Loads the goods image with a 2dp value converted to pixels.
            holder.setImageResource(getContext(), R.id.iv_logistics_goods, goods[position].file, DesignUtils.dp2px(mContext, 2f))
            holder.setText(R.id.tv_logistics_goods, goods[position].goods_name)
            holder.setText(R.id.tv_goods_price, "¥" + goods[position].single_price)
            // For example, quantity 3 shows "x3" on this line and "共3件 总金额" on the next one.
            holder.setText(R.id.tv_goods_num, "x" + goods[position].quantity)
            holder.setText(R.id.tv_total_num, "共" + goods[position].quantity + "件 总金额")
            holder.setText(R.id.tv_total_price, "¥" + goods[position].total_price)
            return itemView
        }
    }



    /**
     * Binds each tracking entry's status and context text into item_logistics_express. The list it
     * receives is the same one the ExpressItemDecoration uses.
     */
    inner class ExpressAdapter(data :MutableList<LogisticsResult.ExpressBean>) : BaseQuickAdapter<LogisticsResult.ExpressBean, RViewHolder>(R.layout.item_logistics_express, data) {
        override fun convert(holder: RViewHolder, item: LogisticsResult.ExpressBean) {
            holder.setText(R.id.tv_express_status, item.status)
            holder.setText(R.id.tv_express_detail, item.context)
        }
    }




    /**
     * Layout resource that supplies every view ID looked up in this activity.
     */
    override fun bindLayoutID(): Int {
        return R.layout.activity_view_logistics
    }


    /**
     * The remaining OrderContract callbacks have empty bodies on this screen, so any result passed
     * to them is ignored.
     */
    override fun confirmSuccess(result: OrderResult?) {}
    override fun submitSuccess(result: OrderSubmitResult?) {}
    override fun getWxPayInfo(result: WxPayInfoEntity?) {}
    override fun getAliPayInfo(result: AlipayInfoEntity?) {}






}

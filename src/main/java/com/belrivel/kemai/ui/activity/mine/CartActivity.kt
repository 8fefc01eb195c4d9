/*
 * Runs the shopping-cart screen. The presenter loads the cart, and getCartList turns the result
 * into one flat list of typed rows: each goods row, then a total row, or a single empty row, and
 * always a trailing guess row. CartAdapter binds that list. Selection is kept on each goods item's
 * isCheck flag, and the total row recomputes the price from those flags every time it is rebound.
 * Edit mode is toggled from the title bar; it slides in the select-all bar and hides the checkout
 * button. Delete and detail-screen results both reload the list through the presenter.
 */
package com.belrivel.kemai.ui.activity.mine

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cc.runa.rsupport.base.activity.BaseRxActivity
import cc.runa.rsupport.network.BaseResult
import cc.runa.rsupport.utils.DesignUtils
import cc.runa.rsupport.utils.RViewHolder
import cc.runa.rsupport.widget.recycler.GridItemDecoration

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.belrivel.kemai.R
import com.belrivel.kemai.bean.goods.cart.CartResult
import com.belrivel.kemai.bean.goods.cart.TransCartData
import com.belrivel.kemai.cons.CacheKey
import com.belrivel.kemai.cons.style.CartStyle
import com.belrivel.kemai.contract.CartContract
import com.belrivel.kemai.presenter.CartPresenter
import com.belrivel.kemai.MainActivity
import com.belrivel.kemai.ui.activity.home.GoodsDetailActivity
import com.belrivel.kemai.ui.activity.order.OrderConfirmActivity
import com.belrivel.kemai.ui.adapter.GuessAdapter
import com.belrivel.kemai.widget.common.CommonTitleBar
import com.belrivel.kemai.widget.common.CounterView
import com.belrivel.kemai.widget.dialog.ConfirmDialog

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * 购物车
 */
@Suppress("PrivatePropertyName")
class CartActivity : BaseRxActivity<CartPresenter>(), CartContract.View {

    /**
     * Request code for opening goods detail from a cart row; onActivityResult reloads the cart
     * only for this code with RESULT_OK.
     */
    companion object {
        const val REQUEST_CODE_CART = 100
    }

    /**
     * Stays null until the first non-null cart result; later loads reuse it through setList.
     */
    private var mAdapter: CartAdapter? = null

    /**
     * Mirrors the adapter's edit flag and is assigned only from the value
     * CartAdapter.exchangeModel returns.
     */
    private var mEditMode: Boolean = false

    /**
     * Number of goods rows in the last loaded list; leaving edit mode shows the checkout button
     * again only when it is above zero.
     */
    private var mGoodsNum: Int = 0

    /**
     * Slides the select-all bar in from 400 pixels to the left (x from -400 to 0) over 200 ms.
     */
    private val mEnterAnim: TranslateAnimation by lazy {
        TranslateAnimation(-400f, 0f, 0f, 0f).apply {
            setDuration(200)
        }

    }
    /**
     * Reverse of the enter slide, moving the bar from 0 to -400 pixels over 200 ms.
     */
    private val mExitAnim: TranslateAnimation by lazy {
        TranslateAnimation(0f, -400f, 0f, 0f).apply {
            setDuration(200)
        }
    }

    /**
     * One dialog instance is reused for every delete; its listener is attached once in
     * initResView.
     */
    private val mConfirmDialog: ConfirmDialog by lazy {
        ConfirmDialog("确定删除商品吗？")
    }

    override fun bindLayoutID(): Int = R.layout.activity_cart

    override fun createPresenter(): CartPresenter = CartPresenter()

    override fun initResView() {
        // Back goes through onBackPressed, so a back tap in edit mode only leaves edit mode; the
        // other button flips the mode.
        findViewById<CommonTitleBar>(R.id.ctb_cart).setTitle("购物车")
                .setOtherText("管理")
                .setOnTitleListener(object : CommonTitleBar.OnClickListener {
                    override fun onBackClick() {
                        onBackPressed()
                    }

                    override fun onOtherClick() {
                        exchangeModel(!mEditMode)
                    }

                    override fun onDeputyClick() {
                    }
                })

        mConfirmDialog.setOnClickListener(object : ConfirmDialog.OnClickListener {
            override fun onConfirm() {
                // Sends the checked cart ids as one comma-joined string, which is empty when
                // nothing with a cart id is checked.
                mPresenter.cartDelete(mAdapter?.getCheckCartID())
            }

            override fun onCancel() {
            }
        })

        // A click listener fires only on user taps, so clearing this box from a goods row's
        // listener does not call checkAll(false) and uncheck every row.
        findViewById<CheckBox>(R.id.cb_select_all).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                mAdapter?.checkAll((view as CheckBox).isChecked)
            }
        })

        // Checkout needs at least one checked row with a cart id; the joined ids and the channel
        // value go to the order screen.
        findViewById<TextView>(R.id.tv_buy_now).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val cartID = mAdapter?.getCheckCartID()
                if (cartID.isNullOrEmpty()) {
                    showToast("请选择结算商品")
                } else {
                    val intent = Intent(mContext, OrderConfirmActivity::class.java)
                    intent.putExtra(CacheKey.CART_ID, cartID)
                    intent.putExtra(CacheKey.ORDER_CHANNEL, "2")
                    startActivity(intent)
                }
            }

        })

        findViewById<TextView>(R.id.tv_func_other).text = "移入收藏夹"
        findViewById<TextView>(R.id.tv_func_other).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Sends the checked goods ids, comma-joined, to cartAdd.
                mPresenter.cartAdd(mAdapter?.getCheckGoodsID())
            }
        })
        findViewById<TextView>(R.id.tv_func_main).setOnClickListener(object : View.OnClickListener {

            override fun onClick(view: View?) {
                // Deletion waits for the dialog's confirm callback and does not happen here.
                mConfirmDialog.show(supportFragmentManager, "delete")
            }
        })

        // One-shot layout listener: on the first layout it resets the title text and hides the
        // select-all bar, then removes itself so later layouts do not undo edit mode.
        findViewById<RecyclerView>(R.id.rv_cart)
                .viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        findViewById<CommonTitleBar>(R.id.ctb_cart).setOtherText("管理")
                        findViewById<View>(R.id.lin_check_all).visibility = View.GONE
                        findViewById<RecyclerView>(R.id.rv_cart)
                                .viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }

                })

        // First load; the result arrives in getCartList.
        mPresenter.getCartList()
    }

    /**
     * A null result is ignored and the current list stays. With 3 goods the rows are goods, goods,
     * goods, total, guess, so the total row sits at index 3.
     */
    override fun getCartList(result: CartResult?) {
        result?.let {

            val list = mutableListOf<TransCartData>()
            if (it.result.isNotEmpty()) {
                // Reset before counting, so the count matches only the new list.
                mGoodsNum = 0
                for (goods in it.result) {
                    mGoodsNum++
                    list.add(TransCartData(CartStyle.GOODS).setCartData(goods))
                }
                list.add(TransCartData(CartStyle.TOTAL))
                findViewById<TextView>(R.id.tv_buy_now).text = "立即结算"
                // Edit mode keeps the checkout button hidden, so it is shown only outside edit
                // mode.
                if (!mEditMode) {
                    findViewById<TextView>(R.id.tv_buy_now).visibility = View.VISIBLE
                }
            } else {
                list.add(TransCartData(CartStyle.EMPTY))
                mGoodsNum = 0
                // An empty cart leaves edit mode, which hides the select-all bar and resets the
                // title text.
                if (mEditMode) {
                    exchangeModel(false)
                }
                findViewById<TextView>(R.id.tv_buy_now).visibility = View.INVISIBLE
            }

            val guessList = it.recommend_list
            list.add(TransCartData(CartStyle.GUESS).setGuessData(guessList))

            // The first load creates the adapter and layout manager; later loads replace the rows
            // and scroll back to the top.
            if (mAdapter == null) {
                findViewById<RecyclerView>(R.id.rv_cart).layoutManager = LinearLayoutManager(this)
                mAdapter = CartAdapter(list)
                findViewById<RecyclerView>(R.id.rv_cart).adapter = mAdapter
            } else {
                mAdapter?.setList(list)
                findViewById<RecyclerView>(R.id.rv_cart).layoutManager?.scrollToPosition(0)
            }
        }

    }

    override fun deleteResult(result: BaseResult?) {
        showToast(result?.msg)
        // Reloads so the deleted rows drop out and the counters and total row index are rebuilt.
        mPresenter.getCartList()
    }

    override fun collectResult(result: BaseResult?) {
        showToast(result?.msg)
    }

    /**
     * Switches the chrome between edit and normal mode, then tells the adapter and stores the mode
     * the adapter returns.
     */
    private fun exchangeModel(toEdit: Boolean) {
        if (toEdit) {
            findViewById<CommonTitleBar>(R.id.ctb_cart).setOtherText("完成")

            // The bar becomes visible only when the slide-in ends, so it is not shown at full
            // position before the animation runs.
            mEnterAnim.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                }

                override fun onAnimationRepeat(animation: Animation) {
                }

                override fun onAnimationEnd(animation: Animation) {
                    findViewById<View>(R.id.lin_check_all).visibility = View.VISIBLE
                }
            })
            findViewById<View>(R.id.lin_check_all).startAnimation(mEnterAnim)

            if (findViewById<TextView>(R.id.tv_buy_now).visibility == View.VISIBLE) {
                findViewById<TextView>(R.id.tv_buy_now).visibility = View.INVISIBLE
            }

        } else {
            findViewById<CommonTitleBar>(R.id.ctb_cart).setOtherText("管理")

            findViewById<View>(R.id.lin_check_all).visibility = View.INVISIBLE
            findViewById<View>(R.id.lin_check_all).startAnimation(mExitAnim)
            // Drops the enter listener so the slide-in's end callback can no longer make the bar
            // visible after edit mode is left.
            mEnterAnim.setAnimationListener(null)

            // Without goods there is nothing to check out, so the button stays hidden.
            if (mGoodsNum > 0) {
                findViewById<TextView>(R.id.tv_buy_now).visibility = View.VISIBLE
            }
        }
        // If there is no adapter yet, mEditMode is not updated.
        mAdapter?.let {
            mEditMode = it.exchangeModel(toEdit)
        }
    }

    override fun onBackPressed() {
        if (mEditMode) {
            exchangeModel(false)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * BigDecimal(double) uses the exact binary value before rounding HALF_UP to 2 places: 28.0
     * gives "28.00", while 2.675 is stored just below itself and gives "2.67".
     */
    private fun formatDouble(d: Double): String {
        val bigDecimal = BigDecimal(d).setScale(2, RoundingMode.HALF_UP)
        return bigDecimal.toString()
    }

    /**
     * Inner class, so binding code reaches the activity's views, presenter, showToast and
     * formatDouble directly.
     */
    inner class CartAdapter(data: MutableList<TransCartData>)
        : BaseMultiItemQuickAdapter<TransCartData, RViewHolder>(data) {

        /**
         * Count of checked goods rows. The checkbox listener and checkAll change it, setList
         * zeroes it, and the checkout button label shows it.
         */
        var checkSum = 0

        private var isEditMode = false

        /**
         * Position of the total row, found in init from the first list and recomputed by setList.
         */
        var indexTotal = -1

        var checkTotal = 0

        init {
            // 0:商品 1:合计 2:空购物车 3:猜你喜欢
            addItemType(CartStyle.GOODS, R.layout.item_cart_goods)
            addItemType(CartStyle.EMPTY, R.layout.item_cart_empty)
            addItemType(CartStyle.TOTAL, R.layout.item_cart_total)
            addItemType(CartStyle.GUESS, R.layout.item_cart_guess)

            // Scans the first list once to count goods rows and to record where the total row
            // sits.
            for (i in 0 until data.size) {
                when (data[i].itemType) {
                    CartStyle.GOODS -> checkTotal++
                    CartStyle.TOTAL -> indexTotal = i
                }
            }
        }

        /**
         * Counters are zeroed on every new list; indexTotal is found again in the new list.
         */
        override fun setList(list: Collection<TransCartData>?) {
            // The data is replaced first, so indexOfFirst searches the new list; it returns -1
            // when the list has no total row, as for an empty cart.
            super.setList(list)
            checkSum = 0
            checkTotal = 0
            indexTotal = data.indexOfFirst { it.itemType == CartStyle.TOTAL }
        }

        override fun convert(holder: RViewHolder, item: TransCartData) {
            when (item.itemType) {
                CartStyle.GOODS -> {
                    with(holder) {
                        val checkBox = getView<CheckBox>(R.id.cb_goods)
                        // The stored state is restored with no listener, so binding fires none; a
                        // recycled row drops the listener of the item it showed before.
                        checkBox.setOnCheckedChangeListener(null)
                        checkBox.isChecked = item.goods?.isCheck ?: false
                        // Each change adjusts checkSum, stores the state on the item so rebinding
                        // restores it, and rebinds both this row and the total row. Unchecking any
                        // row also clears select-all.
                        checkBox.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                                if (isChecked) {
                                    checkSum++
                                } else {
                                    checkSum--
                                    findViewById<CheckBox>(R.id.cb_select_all).isChecked = false
                                }
                                item.goods?.isCheck = isChecked
                                notifyItemChanged(getItemPosition(item))
                                // Rebinding the total row makes it call settleCart again with the
                                // new selection.
                                notifyItemChanged(indexTotal)
                            }
                        })
                        setImageResource(context, R.id.iv_goods, item.goods?.cart_file)
                        setText(R.id.tv_goods_name, item.goods?.goods_name)
                        setText(R.id.tv_goods_property, item.goods?.goods_attr)
                        setText(R.id.tv_goods_num, "数量：" + item.goods?.number)
                        setText(R.id.tv_goods_price, "¥ " + item.goods?.price)

                        // Stock caps the counter; a missing inventory value gives a cap of 0.
                        val goodsStockMax: Int = item.goods?.inventory?.toInt() ?: 0
                        val counterView = getView<CounterView>(R.id.counter_goods_num)
                        counterView.setCounterMax(goodsStockMax)
                        counterView.setCounterResult(item.goods?.number?.toInt() ?: 0)
                        counterView.setListener(object : CounterView.SimpleCounterListener() {
                            // The server update gets the counter's new value, and the local number
                            // moves by one. For example, number "2" plus one becomes "3". The
                            // total is refreshed only for a checked row, because settleCart sums
                            // checked rows only.
                            override fun onCounterChange(result: Int, isAdd: Boolean, isMinOrMax: Boolean) {

                                if (isMinOrMax) {
                                    showToast("当前商品数量已" + if (isAdd) "达上限" else "为最小值")
                                }
                                if (isAdd) {

                                    mPresenter.cartUpdate(item.goods?.cart_id, result.toString())

                                    item.goods?.number = (item.goods?.number?.toInt()!! + 1).toString()

                                    holder.setText(R.id.tv_goods_num, "数量：" + item.goods?.number)
                                    if (checkBox.isChecked) {

                                        refreshSettleNum(checkSum)
                                        notifyItemChanged(indexTotal)

                                    }

                                } else {
                                    // The local number and the server update change only while the
                                    // number is above 1, so a row never drops below 1 here.
                                    if ((item.goods?.number?.toInt() ?: 0) > 1) {

                                        mPresenter.cartUpdate(item.goods?.cart_id, result.toString())

                                        item.goods!!.number = (item.goods?.number?.toInt()!! - 1).toString()
                                        holder.setText(R.id.tv_goods_num, "数量：" + item.goods?.number)
                                    }
                                    if (checkBox.isChecked) {

                                        refreshSettleNum(checkSum)
                                        notifyItemChanged(indexTotal)
                                    }
                                }
                            }

                        })
                        // Detail opens for a result, so returning RESULT_OK reloads the cart.
                        holder.itemView.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(p0: View?) {
                                val intent = Intent(mContext, GoodsDetailActivity::class.java)
                                intent.putExtra(CacheKey.GOODS_ID, item.goods?.goods_id)
                                startActivityForResult(intent, REQUEST_CODE_CART)
                            }
                        })
                    }
                }
                CartStyle.TOTAL -> {
                    // Computed fresh on every bind; both total fields show the same sum.
                    val sum = settleCart()
                    holder.setText(R.id.tv_total, "¥ " + sum)
                    holder.setText(R.id.tv_total_cart, "¥ " + sum)
                }
                CartStyle.EMPTY -> {
                    // 空购物车时回到首页
                    holder.getView<TextView>(R.id.tv_go_home).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(p0: View?) {
                            val intent = Intent(mContext, MainActivity::class.java)
                            startActivity(intent)
                        }
                    })
                }
                CartStyle.GUESS -> {
                    // A new GuessAdapter is built on each bind of this row.
                    val guessAdapter = GuessAdapter(item.guess)
                    guessAdapter.setOnClickListener(object : GuessAdapter.OnClickListener {
                        override fun onCollect(goodsID: String, isCollect: Boolean) {
                            mPresenter.collectGoods(goodsID, isCollect)
                            // Sends the collect request and also updates the star at once in the
                            // grid.
                            guessAdapter.setFavoriteStatus(goodsID, isCollect)
                        }

                        override fun onGuessClick(goodsID: String) {
                            val intent = Intent(mContext, GoodsDetailActivity::class.java)
                            intent.putExtra(CacheKey.GOODS_ID, goodsID)
                            startActivity(intent)
                        }

                    })
                    holder.getView<RecyclerView>(R.id.rv_guess).let {
                        it.layoutManager = GridLayoutManager(mContext, 2, RecyclerView.VERTICAL, false)
                        // The count check adds the 10dp spacing only once, so repeated binds do
                        // not stack extra spacing on this recycled view.
                        if (it.itemDecorationCount == 0) it.addItemDecoration(GridItemDecoration(2, DesignUtils.dp2px(mContext, 10f), false))
                        it.adapter = guessAdapter
                    }
                }
            }
        }

        /**
         * 切换编辑模式
         *
         * @param isEdit
         */
        fun exchangeModel(isEdit: Boolean): Boolean {
            // Stores the flag and rebinds every row; the return value lets the activity mirror the
            // flag.
            isEditMode = isEdit
            notifyDataSetChanged()
            return isEdit
        }

        /**
         * 全选或取消全选
         *
         */
        fun checkAll(isAll: Boolean) {
            // Unchecking clears the selected count; checking all sets it to the number of goods rows.
            checkSum = if (isAll) data.count { it.itemType == CartStyle.GOODS } else 0
            data.forEach {
                if (it.itemType == CartStyle.GOODS) {
                    it.goods?.isCheck = isAll
                }
            }
            notifyDataSetChanged()
        }

        /**
         * 根据选中商品，计算合计金额
         *
         */
        fun settleCart(): String {
            // Adds price times number over checked goods rows, counting a missing price as "0" and
            // a missing number as "1". Price "12.5" × "2" plus "3" × "1" gives 28.0, returned as
            // "28.00". Non-numeric text throws NumberFormatException.
            var sum = 0.0 as Double
            data.forEach {
                if (it.itemType == CartStyle.GOODS && it.goods?.isCheck == true) {
                    sum += (it.goods?.price ?: "0").toDouble() * (it.goods?.number ?: "1").toInt()
                }
            }
            return formatDouble(sum)
        }

        /**
         * 当选中数量>0刷新结算按钮数量
         *
         * @param sum
         */
        fun refreshSettleNum(sum: Int) {
            // For example, 3 gives "立即结算（3）"; 0 or less shows the plain label.
            if (sum > 0) findViewById<TextView>(R.id.tv_buy_now).text = "立即结算（" + sum + "）"
            else findViewById<TextView>(R.id.tv_buy_now).text = "立即结算"
        }

        /**
         * 获取选中的购物车ID
         *
         */
        fun getCheckCartID(): String {
            // Joins the checked rows' non-empty cart ids with commas and removes the trailing
            // comma. Ids 11 and 12 give "11,12"; with none it returns "".
            val builder = StringBuilder()
            data.forEach {
                if (it.itemType == CartStyle.GOODS && it.goods?.isCheck == true) {
                    if (!it.goods?.cart_id.isNullOrEmpty()) builder.append(it.goods?.cart_id).append(",")
                }
            }
            var cartID = ""
            if (builder.isNotEmpty()) cartID = builder.deleteCharAt(builder.length - 1).toString()

            return cartID
        }

        /**
         * 获取选中的商品ID
         *
         */
        fun getCheckGoodsID(): String {
            // Same joining rule as getCheckCartID, but over goods ids. It feeds the
            // move-to-favourites request.
            val builder = StringBuilder()
            data.forEach {
                if (it.itemType == CartStyle.GOODS && it.goods?.isCheck == true) {
                    if (!it.goods?.goods_id.isNullOrEmpty()) builder.append(it.goods?.goods_id).append(",")
                }
            }
            var goodsID = ""
            if (builder.isNotEmpty()) goodsID = builder.deleteCharAt(builder.length - 1).toString()

            return goodsID
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads only when the goods detail screen returns RESULT_OK for REQUEST_CODE_CART.
        when (requestCode) {
            REQUEST_CODE_CART -> {
                if (resultCode == Activity.RESULT_OK) {
                    mPresenter.getCartList()
                }
            }
        }
    }
}

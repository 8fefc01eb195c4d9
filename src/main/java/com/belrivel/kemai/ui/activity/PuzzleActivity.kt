/*
 * Shows a prize puzzle screen: a fixed grid of puzzle pieces, a list of tasks, and a share popup.
 * Setup asks the presenter for puzzle info, and onGetInfoSuccess fills both lists from the reply.
 * When the reply marks a win, it opens a prize dialog and keeps the order id in mOrderID. The
 * dialog's redeem button opens the address list for a result, and onActivityResult sends the kept
 * order id and the chosen address id back to the presenter.
 */
package com.belrivel.kemai.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cc.runa.rsupport.base.activity.BaseRxActivity
import cc.runa.rsupport.bean.DefaultEvent
import cc.runa.rsupport.utils.EventBusUtils
import cc.runa.rsupport.utils.RViewHolder
import cc.runa.rsupport.widget.recycler.GridItemDecoration
import cc.runa.rsupport.widget.recycler.LinearItemDecoration
import com.chad.library.adapter.base.BaseQuickAdapter
import com.belrivel.kemai.R
import com.belrivel.kemai.bean.goods.AddressListEntity
import com.belrivel.kemai.bean.home.PuzzleEntity
import com.belrivel.kemai.bean.home.PuzzleResult
import com.belrivel.kemai.cons.CacheKey
import com.belrivel.kemai.contract.PuzzleContract
import com.belrivel.kemai.presenter.PuzzlePresenter
import com.belrivel.kemai.ui.activity.home.DailyLotteryActivity
import com.belrivel.kemai.ui.activity.home.LotteryRecordActivity
import com.belrivel.kemai.ui.activity.home.OfflineEventActivity
import com.belrivel.kemai.ui.activity.home.SignInActivity
import com.belrivel.kemai.ui.activity.mine.UserInfoActivity
import com.belrivel.kemai.ui.activity.order.AddressListActivity
import com.belrivel.kemai.widget.common.CommonTitleBar
import com.belrivel.kemai.widget.dialog.LuckyDrawDialog
import com.belrivel.kemai.widget.window.ShareWindow
import kotlinx.android.synthetic.main.activity_puzzle.*

class PuzzleActivity : BaseRxActivity<PuzzlePresenter>(), PuzzleContract.View {

    // Built on first use, so the anchor view is only looked up once the title bar or the share
    // setup first touches the popup.
    private val mShareWindow: ShareWindow by lazy { ShareWindow(this, ll_parent_puzzle, 2) }
    // Empty until a winning reply sets it. It is read later by the dialog button and by
    // onActivityResult, so the presenter gets the order id from the same reply.
    private var mOrderID = ""

    @SuppressLint("SetTextI18n")
    override fun initResView() {
        ctb_puzzle.setTitle("有奖拼图")
            .setOnTitleListener(object : CommonTitleBar.OnClickListener {
                override fun onBackClick() {
                    finish()
                }

                override fun onDeputyClick() {}

                override fun onOtherClick() {
                    // Shows the share popup pinned to the bottom edge of the root layout.
                    mShareWindow.showAtLocation(ll_parent_puzzle, Gravity.BOTTOM, 0, 0)
                }

            })
        ll_winning_record.setOnClickListener { startActivity(Intent(mContext, LotteryRecordActivity::class.java)) }
        mShareWindow.bindShareInfo("拼图赢好礼", "快来领取你的拼图", "https://app.example/download/index.html", R.drawable.bg_puzzle_title)
        // The answer comes back through onGetInfoSuccess, which builds both lists.
        mPresenter.getPuzzleInfo()
    }

    override fun onBackPressed() {
        // A back press first closes an open share popup. Only a later press reaches the default
        // handling and leaves the screen.
        if (mShareWindow.isShowing)
            mShareWindow.dismiss()
        else
            super.onBackPressed()
    }

    override fun createPresenter(): PuzzlePresenter = PuzzlePresenter()

    override fun onGetInfoSuccess(result: PuzzleResult?) {
        // A null result skips every step below and only shows the network busy toast.
        result?.let {
            if (it.is_led_take == 3) {     //拼图抽奖中奖
                // Stored here because the address result comes back later, in a separate callback.
                mOrderID = it.order_id
                LuckyDrawDialog.Builder(mContext)
                        .setTitle(it.msg)
                        .setContentUrl(it.img)
                        .setLeftButton("立即兑换") { di, _ ->
                            di.dismiss()
                            // With no order id, redeeming cannot go on, so the user is pointed to
                            // the winning record instead of the address picker.
                            if (mOrderID.isEmpty())
                                showToast("请在中将记录中查看")
                            else
                                startActivityForResult(Intent(mContext, AddressListActivity::class.java), REQUEST_CODE_ADDRESS)
                        }
                        .create()
                        .show()
            }

            // Five columns with scrolling turned off, so the grid acts as a fixed board that is
            // laid out by its parent.
            rv_puzzle.layoutManager = object : GridLayoutManager(mContext, 5, RecyclerView.VERTICAL, false) {
                override fun canScrollVertically(): Boolean = false
            }
            rv_puzzle.addItemDecoration(GridItemDecoration(5, resources.getDimensionPixelSize(R.dimen.view_1_dp), false))
            // pintu_num becomes the adapter's nodeIndex, the count of leading cells that get an
            // image. For example, 7 fills cells 0 to 6.
            rv_puzzle.adapter = PuzzleAdapter(it.pintu_num, rv_puzzle.width, rv_puzzle.height, it.pintu_file)
            tv_puzzle_progress.text = "拼图完成度${it.ret}"

            // Scrolling is off, so the whole task list is laid out inside the parent's scroll.
            rv_task_list.layoutManager = object : LinearLayoutManager(mContext) {
                override fun canScrollVertically(): Boolean = false
            }
            rv_task_list.addItemDecoration(LinearItemDecoration(mContext, DividerItemDecoration.VERTICAL, resources.getDimensionPixelSize(R.dimen.view_1_dp), ContextCompat.getColor(mContext, R.color.colorE0E2E7)))
            rv_task_list.adapter = PuzzleTaskAdapter(it.pintutask_info)
        }
                ?: showToast(getString(R.string.warn_network_busy))
    }

    override fun onFillSuccess(msg: String) {
        showToast(msg)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the address request is handled here. A non-OK result shows the same record hint as
        // the empty order id case.
        if (requestCode == REQUEST_CODE_ADDRESS) {
            if (resultCode == Activity.RESULT_OK) {
                data?.let {
                    // Missing data or a missing extra leaves the presenter uncalled. Nothing is
                    // shown in that case.
                    val address = it.getSerializableExtra(CacheKey.ADDRESS_INFO) as AddressListEntity?
                    address?.let { mPresenter.fillPrizeAddress(mOrderID, it.member_address_id.toString()) }
                }
            } else
                showToast("请在中将记录中查看")
        }
    }

    override fun bindLayoutID(): Int = R.layout.activity_puzzle

    companion object {
        const val REQUEST_CODE_ADDRESS = 100
    }

    inner class PuzzleAdapter(
            private val nodeIndex: Int,
            private val wBoard: Int,
            private val hBoard: Int,
            data: MutableList<String>
    ) : BaseQuickAdapter<String, RViewHolder>(R.layout.item_puzzle, data) {
        override fun convert(holder: RViewHolder, item: String) {
            val imgPuzzle = holder.getView<ImageView>(R.id.iv_puzzle)
            val params = imgPuzzle.layoutParams
            // Each cell's width is the board width minus four 1dp gaps, divided by five columns.
            // For example, with a 1000 px board and 3 px per dp: (1000 - 12) / 5 = 197.
            params.width = (wBoard - 4 * resources.getDimensionPixelSize(R.dimen.view_1_dp)) / 5
            // Each cell's height is the board height minus three gaps, divided by four rows. For
            // example, with an 800 px board: (800 - 9) / 4 = 197.
            params.height = (hBoard - 3 * resources.getDimensionPixelSize(R.dimen.view_1_dp)) / 4
            imgPuzzle.layoutParams = params
            // Cells at or after nodeIndex get no setImageResource call here.
            if (holder.adapterPosition < nodeIndex)
                holder.setImageResource(context, R.id.iv_puzzle, item)
        }
    }

    // Lists the tasks, showing each one's name, its description with a finish_count/num counter,
    // and its button text.
    inner class PuzzleTaskAdapter(data: MutableList<PuzzleEntity>) : BaseQuickAdapter<PuzzleEntity, RViewHolder>(R.layout.item_puzzle_task, data) {
        override fun convert(holder: RViewHolder, item: PuzzleEntity) {
            holder.setText(R.id.tv_task_name, item.pintutask_name)
                .setText(R.id.tv_task_description, "${item.describe}   ${item.finish_count}/${item.num}")
                .setText(R.id.tv_task_launcher, item.button_text)

            holder.getView<TextView>(R.id.tv_task_launcher).setOnClickListener {
                // The action depends only on the row position, not on any task field. For example,
                // row 7 opens DailyLotteryActivity, and rows 2, 5 and 9 send the mall event. Any
                // row not listed shows the not-open toast.
                when (holder.adapterPosition) {
                    0, 4 -> EventBusUtils.sendEvent(DefaultEvent("EVENT_SWITCH_MINE"))
                    1 -> {
                        startActivity(Intent(mContext, SignInActivity::class.java))
                        overridePendingTransition(R.anim.picture_anim_fade_in, R.anim.picture_anim_fade_out)
                    }
                    2, 5, 9 -> EventBusUtils.sendEvent(DefaultEvent("EVENT_SWITCH_MALL"))
                    3 -> {
                        startActivity(Intent(mContext, UserInfoActivity::class.java))
                        EventBusUtils.sendEvent(DefaultEvent("EVENT_SWITCH_MINE"))
                    }
                    6 -> startActivity(Intent(mContext, MilestoneActivity::class.java))
                    7 -> startActivity(Intent(mContext, DailyLotteryActivity::class.java))
                    8 -> startActivity(Intent(mContext, OfflineEventActivity::class.java))
                    10 -> startActivity(Intent(mContext, SearchActivity::class.java))
                    else -> showToast("活动暂未开放")
                }
                // Runs after every branch, including the toast, so each tap closes the puzzle
                // screen.
                finish()
            }
        }

    }


}

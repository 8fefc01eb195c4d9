/*
 * Shows the user's milestone badges in groups and lets them open and share the ones they have
 * earned. When the screen starts it asks the presenter for the list, which comes back through
 * onMilestoneList. The first result builds the RecyclerView and MilestoneAdapter, and later
 * results only replace the adapter's data. MilestoneAdapter gives each group a grid backed by
 * InfoAdapter. A tap on a checked badge goes up through both listener interfaces to the activity,
 * which opens MilestoneDialog. The dialog's share action then fills in and shows the shared
 * ShareWindow.
 */
package com.belrivel.kemai.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cc.runa.rsupport.base.activity.BaseRxActivity
import cc.runa.rsupport.utils.DesignUtils
import cc.runa.rsupport.utils.RViewHolder
import cc.runa.rsupport.widget.recycler.AutoMeasureGridView
import cc.runa.rsupport.widget.recycler.LinearItemDecoration
import com.chad.library.adapter.base.BaseQuickAdapter
import com.belrivel.kemai.R
import com.belrivel.kemai.bean.member.MilestoneInfoEntity
import com.belrivel.kemai.bean.member.MilestoneInfoResult
import com.belrivel.kemai.bean.member.MilestoneListResult
import com.belrivel.kemai.contract.MilestoneContract
import com.belrivel.kemai.presenter.MilestonePresenter
import com.belrivel.kemai.widget.dialog.MilestoneDialog
import com.belrivel.kemai.widget.window.ShareWindow

/**
 * 成就勋章
 */
@SuppressLint("SetTextI18n")
class MilestoneActivity : BaseRxActivity<MilestonePresenter>(), MilestoneContract.View {

    /**
     * Stays null until the first non-null list arrives. Whether it is null decides if
     * onMilestoneList builds the list or just swaps in new data.
     */
    private var mAdapter: MilestoneAdapter? = null
    /**
     * Built the first time it is used, either from the dialog's share action or from
     * onBackPressed, which reads isShowing. It is anchored to the root layout, which also serves
     * as the parent for showAtLocation.
     */
    private val mShareWindow by lazy { ShareWindow(this, findViewById<LinearLayoutCompat>(R.id.ll_parent_milestone), 2) }

    override fun bindLayoutID(): Int = R.layout.activity_milestone

    override fun initResView() {
        findViewById<ImageView>(R.id.iv_title_back).setOnClickListener { finish() }

        // Nothing is shown until the presenter calls onMilestoneList, so the list stays empty
        // until the request returns.
        mPresenter.getMilestoneList()
    }

    override fun createPresenter(): MilestonePresenter = MilestonePresenter()

    /**
     * A null result is the only failure case handled here, and it shows the network-busy toast. A
     * non-null result with no groups just shows an empty list.
     */
    override fun onMilestoneList(result: MilestoneListResult?) {
        if (result != null) {
            if (mAdapter == null) {
                mAdapter = MilestoneAdapter(result.result, object: MilestoneAdapter.OnMilestoneListener{
                    override fun onMilestoneShow(milestoneName: String, iconUrl: String) {
                        // A new dialog is made for every tap, so each one carries only the name
                        // and icon of the badge that was tapped.
                        val dialog = MilestoneDialog(milestoneName, iconUrl)
                        dialog.setOnClickListener(object: MilestoneDialog.OnClickListener{
                            override fun onShare(milestoneName: String, iconUrl: String) {
                                mShareWindow.bindShareInfo(milestoneName, "成就", "https://app.example/download/index.html", iconUrl)
                                mShareWindow.showAtLocation(findViewById<LinearLayoutCompat>(R.id.ll_parent_milestone), Gravity.BOTTOM, 0, 0)
                            }
                        })
                        dialog.show(supportFragmentManager, "milestone")
                    }
                })

                findViewById<RecyclerView>(R.id.rv_milestone).layoutManager = LinearLayoutManager(mContext)
                // Puts a 15dp white divider between group rows. This runs only on the first
                // result, so decorations never pile up on refresh.
                findViewById<RecyclerView>(R.id.rv_milestone).addItemDecoration(LinearItemDecoration(mContext, LinearLayout.VERTICAL, DesignUtils.dp2px(mContext, 15f), ContextCompat.getColor(mContext, R.color.colorWhite)))

                findViewById<RecyclerView>(R.id.rv_milestone).adapter = mAdapter
            } else {
                mAdapter?.setList(result.result)
            }
        } else {
            showToast(getString(R.string.warn_network_busy))
        }
    }

    override fun onBackPressed() {
        // If the share window is open, back closes it first. A second back press then leaves the
        // screen.
        if (mShareWindow.isShowing) {
            mShareWindow.dismiss()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Binds one row per group and sends badge taps from the nested grid up to the activity through
     * listener.
     */
    class MilestoneAdapter(data: MutableList<MilestoneInfoResult>, val listener: OnMilestoneListener):
            BaseQuickAdapter<MilestoneInfoResult, RViewHolder>(R.layout.item_milestone, data) {

        override fun convert(holder: RViewHolder, item: MilestoneInfoResult) {
            holder.setText(R.id.tv_milestone_type, item.type)

            // A group with no badges hides its grid instead of keeping a stale adapter from a
            // recycled row.
            if (item.list.isNotEmpty()) {
                holder.setVisible(R.id.gv_milestone_info, true)
                // Each bind attaches a fresh InfoAdapter, so a recycled row never shows the badges
                // of another group.
                holder.getView<AutoMeasureGridView>(R.id.gv_milestone_info).adapter = InfoAdapter(context, item.list, object : InfoAdapter.OnMilestoneListener{
                    override fun onMilestoneCLick(milestoneName: String, iconUrl: String) {
                        listener.onMilestoneShow(milestoneName, iconUrl)
                    }
                })
            } else {
                holder.setVisible(R.id.gv_milestone_info, false)
            }
        }

        interface OnMilestoneListener {
            fun onMilestoneShow(milestoneName: String, iconUrl: String)
        }
    }

    /**
     * Fills one group's grid with badge images. Only badges with is_check equal to 1 respond to
     * taps.
     */
    class InfoAdapter(val context: Context, val data: List<MilestoneInfoEntity>, val listener: OnMilestoneListener): BaseAdapter() {

        private val mInflater: LayoutInflater = LayoutInflater.from(context)

        override fun getCount(): Int = data.size

        override fun getItem(position: Int): Any = data[position]

        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val view: View
            val holder: RViewHolder

            // Reuses recycled cells and keeps their RViewHolder in the view tag, so inflation runs
            // only for new cells.
            if (convertView == null) {
                view = mInflater.inflate(R.layout.item_picker_image, parent, false)
                holder = RViewHolder(view)
                view.tag = holder
            } else {
                view = convertView
                holder = convertView.tag as RViewHolder
            }

            // The click listener is set again on every bind so that a recycled cell reads the
            // current position.
            holder.getView<ImageView>(R.id.iv_picker_cover).setOnClickListener {
                if (data[position].is_check == 1) {
                    listener.onMilestoneCLick(data[position].title, data[position].file)
                }
            }

            // A checked badge shows file, which is also the icon passed on when it is tapped. An
            // unchecked badge shows detail_file.
            if (data[position].is_check == 1) {
                holder.setImageResource(context, R.id.iv_picker_cover, data[position].file)
            } else {
                holder.setImageResource(context, R.id.iv_picker_cover, data[position].detail_file)
            }

            // The shared picker layout has a delete icon, which is hidden for badges on every
            // bind.
            holder.setVisible(R.id.iv_picker_delete, false)
            return view
        }

        interface OnMilestoneListener {
            fun onMilestoneCLick(milestoneName: String, iconUrl: String)
        }
    }
}

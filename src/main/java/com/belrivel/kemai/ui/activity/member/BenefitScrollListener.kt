/*
 * When scrolling stops, finds the first fully visible card and pushes its rank title and benefit
 * list to the activity's adapter.
 */
package com.belrivel.kemai.ui.activity.member

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cc.runa.rsupport.utils.RLog
import com.belrivel.kemai.bean.member.BenefitResult

class BenefitScrollListener(private val adapter: MemberBenefitActivity.BenefitAdapter, private val item: BenefitResult) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        when(newState) {
            RecyclerView.SCROLL_STATE_IDLE -> {
                // The cast requires a LinearLayoutManager. The result is -1 when no item is fully
                // visible, and that case is skipped below.
                val currentPos = (recyclerView.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
                RLog.d("benefit", "currentPos ==> $currentPos")
                if (currentPos != -1) {
                    // The list position indexes item.card directly, so position 2 shows card 2's
                    // rank_name with the suffix and its ship_list. If mAdapter is null, nothing
                    // updates.
                    adapter.activity.mAdapter?.updateBenefitInfo("${item.card[currentPos].rank_name}权益", item.card[currentPos].ship_list)
                }
            }
        }
    }

}

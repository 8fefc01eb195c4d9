/*
 * Shows a bottom dialog where an address is picked in four levels, each level a RecyclerView page
 * in a ViewPager whose tabs are kept in step with mTabs. The presenter is asked for the entries
 * under an id, and getSuccess hands each reply to the bind method for whichever pager page is
 * showing. For that reason every click selects the next tab before it asks for the next level. A
 * click marks its row checked, writes the row's name into its tab, trims or resets the deeper tabs
 * and asks for the children. A fourth-level click passes the tab names to the listener and
 * dismisses; dismiss and cancel clear all state.
 */
package com.belrivel.kemai.widget.address

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import cc.runa.rsupport.frame.BaseView
import cc.runa.rsupport.utils.KeyboardUtil
import cc.runa.rsupport.utils.RViewHolder
import cc.runa.rsupport.widget.agent.CenterToast
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.tabs.TabLayout
import com.belrivel.kemai.R

/**
 * The context is nullable so that the no-argument constructor can pass null; mContext then falls
 * back to the host's context.
 */
class AddressPicker(context: Context?) : DialogFragment(), AddressPickerContract.View {

    /**
     * The context handed in, or the host's one for a picker that the system re-creates.
     */
    private val mContext: Context by lazy { context ?: requireContext() }

    /**
     * The system re-creates a fragment through a public no-argument constructor, so this one must
     * stay.
     */
    constructor() : this(null)

    /**
     * Text colour of unchecked rows; lazy, so the colour is read only once a context can be
     * reached.
     */
    private val mNormalColor: Int by lazy {
        ContextCompat.getColor(mContext, R.color.color4D4D4D)
    }
    /**
     * Text colour of the checked row in any level.
     */
    private val mSelectColor: Int by lazy {
        ContextCompat.getColor(mContext, R.color.colorPrimary)
    }

    private lateinit var mAddressVp: ViewPager
    private lateinit var mAddressTl: TabLayout
    /**
     * The four pages, indexed 0 to 3 from province to village, built in onCreateView;
     * AddressAdapter shows them by tab position.
     */
    private val mViews: MutableList<RecyclerView> = mutableListOf()

    /**
     * Tab titles and page count in one: the names chosen so far, then at most one placeholder,
     * e.g. [province, city, placeholder] once two levels are picked.
     */
    private val mTabs = mutableListOf<String>()
    private val mAdapter: AddressAdapter by lazy { AddressAdapter() }

    /**
     * A null adapter means the level has not been bound since the last reset; bindCity, bindArea
     * and bindVillage build one on that first bind only.
     */
    private var mProvinceAdapter: ProvinceAdapter? = null
    private var mProvinceBeans = mutableListOf<AddressBean>()

    private var mCityAdapter: CityAdapter? = null
    private val mCityBeans = mutableListOf<AddressBean>()

    private var mAreaAdapter: AreaAdapter? = null
    private val mAreaBeans = mutableListOf<AddressBean>()

    private var mVillageAdapter: VillageAdapter? = null
    private val mVillageBeans = mutableListOf<AddressBean>()

    /**
     * Index of the checked row per level, -1 for none; each click handler compares against it to
     * ignore repeat taps and to uncheck the old row.
     */
    private var mProvincePos = -1
    private var mCityPos = -1
    private var mAreaPos = -1
    private var mVillagePos = -1

    private var mListener: OnPickerListener? = null

    private val mPresenter: AddressPickerPresenter by lazy { AddressPickerPresenter() }

    private var mToastMaster: CenterToast? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A frameless style; onStart then sizes and places the window itself.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.confirm_dialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val contentView = LayoutInflater.from(requireContext())
        mToastMaster = CenterToast(requireContext())

        val v = contentView.inflate(R.layout.dialog_area_picker, container, false)

        // The keyboard is closed first, and dismiss waits 200 ms.
        v.findViewById<ImageView>(R.id.iv_picker_close).setOnClickListener {
            context?.let { ctx -> KeyboardUtil.closeKBoard(ctx, v) }
            Handler().postDelayed({
                dismiss()
            }, 200)
        }

        // Pages are inflated without a parent; AddressAdapter adds them to the pager only when
        // their tab exists.
        repeat(4) {
            val view = contentView.inflate(R.layout.view_address_picker, null) as RecyclerView
            mViews.add(view)
        }

        mAddressVp = v.findViewById(R.id.vp_address)
        mAddressTl = v.findViewById(R.id.tl_address)
        mAddressVp.adapter = mAdapter
        // After this the tabs take their titles from the adapter, so every mTabs change needs
        // notifyDataSetChanged to show.
        mAddressTl.setupWithViewPager(mAddressVp)

        // Only a fresh or reset picker gets the first placeholder tab; otherwise existing tabs are
        // kept.
        if (mTabs.isNullOrEmpty()) {
            mTabs.add("请选择")
            mAdapter.notifyDataSetChanged()
        }

        // The presenter is attached with each view, also for a picker that the system re-creates,
        // and detached in onDestroy. This runs while the pager sits on page 0, so the result is
        // bound as the province list.
        mPresenter.attachView(this)
        mPresenter.getAddressInfo("")
        return v
    }

    override fun onStart() {
        super.onStart()

        // apply returns the window, so the chain goes on with its attributes; also writes them
        // back so gravity, width and height take effect.
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }?.attributes?.apply {
            gravity = Gravity.BOTTOM
            width = ViewGroup.LayoutParams.MATCH_PARENT
            // Height is a fixed dimension, not the content height, so long lists scroll inside the
            // pages.
            height = mContext.resources.getDimensionPixelSize(R.dimen.view_480_dp)
        }?.also {
            dialog?.window?.apply {
                attributes = it
                setWindowAnimations(R.style.share_window_anim)
            }
        }

    }

    override fun dismiss() {
        super.dismiss()
        // Clearing after dismiss makes the next show start from an empty province list.
        resetAddress()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        resetAddress()
    }

    /**
     * Nulling the adapters sends the next bind of each level down its first-time branch, and
     * emptying mViews lets onCreateView add four fresh pages, not eight.
     */
    private fun resetAddress() {
        mTabs.clear()
        mViews.clear()
        mProvinceBeans.clear()
        mCityBeans.clear()
        mAreaBeans.clear()
        mVillageBeans.clear()
        mProvincePos = -1
        mCityPos = -1
        mAreaPos = -1
        mVillagePos = -1

        mProvinceAdapter = null
        mCityAdapter = null
        mAreaAdapter = null
        mVillageAdapter = null
    }

    override fun onDestroy() {
        // The toast is stopped before the presenter is detached and the fragment torn down.
        mToastMaster?.intercept()
        mPresenter.detachView()
        super.onDestroy()
    }

    fun setPickerListener(listener: OnPickerListener) {
        this.mListener = listener
    }

    /**
     * Called for page 0 only; rows are appended without clearing, and a new adapter is built on
     * each call.
     */
    private fun bindProvinceData(data: List<AddressBean>) {
        mProvinceBeans.addAll(data)
        mViews[0].apply {
            layoutManager = LinearLayoutManager(context)
            mProvinceAdapter = ProvinceAdapter().apply {
                setOnItemClickListener { _, _, position ->
                    if (mProvincePos != position) {
                        mProvinceBeans[position].apply { isCheck = true }
                        if (mProvincePos != -1) mProvinceBeans[mProvincePos].apply { isCheck = false }
                        mProvincePos = position
                        // The tab count shows how deep the earlier pick went, so deeper tabs are
                        // dropped back to [province, placeholder]; e.g. 4 tabs lose indexes 3 and
                        // 2, then index 1 becomes the placeholder.
                        when (mTabs.size) {
                            1 -> mTabs.add("请选择")
                            2 -> mTabs[1] = "请选择"
                            3 -> {
                                mTabs.removeAt(2)
                                mTabs[1] = "请选择"
                            }
                            4 -> {
                                mTabs.removeAt(3)
                                mTabs.removeAt(2)
                                mTabs[1] = "请选择"
                            }
                        }
                        mTabs[0] = mProvinceBeans[position].area_name
                        mAdapter.notifyDataSetChanged()
                        // Tab 1 is selected before the request so that getSuccess routes the reply
                        // to bindCityData.
                        mAddressTl.getTabAt(1)?.select()
                        mProvinceAdapter?.notifyDataSetChanged()
                        mPresenter.getAddressInfo(mProvinceBeans[position].area_id)
                    }
                }
            }
            adapter = mProvinceAdapter
        }
    }

    /**
     * First bind builds the adapter; later binds swap the list in place and clear everything
     * below, so an old area or village choice cannot stay checked.
     */
    private fun bindCityData(data: List<AddressBean>) {
        mViews[1].apply {
            layoutManager = LinearLayoutManager(context)

            if (mCityAdapter == null) {
                mCityBeans.addAll(data)
                mCityAdapter = CityAdapter().apply {
                    setOnItemClickListener { _, _, position ->
                        if (mCityPos != position) {
                            mCityBeans[position].apply { isCheck = true }
                            if (mCityPos != -1) mCityBeans[mCityPos].apply { isCheck = false }
                            mCityPos = position
                            // Size 2 means no city was picked yet, so a tab for the area level is
                            // added; sizes 3 and 4 reuse index 2 and drop the village tab.
                            when (mTabs.size) {
                                2 -> mTabs.add("请选择")
                                3 -> {
                                    mTabs[2] = "请选择"
                                }
                                4 -> {
                                    mTabs.removeAt(3)
                                    mTabs[2] = "请选择"
                                }
                            }
                            mTabs[1] = mCityBeans[position].area_name
                            mAdapter.notifyDataSetChanged()
                            mAddressTl.getTabAt(2)?.select()
                            mCityAdapter?.notifyDataSetChanged()
                            mPresenter.getAddressInfo(mCityBeans[position].area_id)
                        }
                    }
                }
                adapter = mCityAdapter
            } else {
                // Only rows and positions are reset here; the tab titles were already trimmed by
                // the province click.
                mAreaBeans.clear()
                mVillageBeans.clear()
                mCityPos = -1
                mAreaPos = -1
                mVillagePos = -1
                mCityBeans.clear()
                mCityBeans.addAll(data)
                mCityAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Same pattern as bindCityData, one level deeper; a rebind clears the village rows and the
     * area choice.
     */
    private fun bindAreaData(data: List<AddressBean>) {
        mViews[2].apply {
            layoutManager = LinearLayoutManager(context)

            if (mAreaAdapter == null) {
                mAreaBeans.addAll(data)
                mAreaAdapter = AreaAdapter().apply {
                    setOnItemClickListener { _, _, position ->
                        if (mAreaPos != position) {
                            mAreaBeans[position].apply { isCheck = true }
                            if (mAreaPos != -1) mAreaBeans[mAreaPos].apply { isCheck = false }
                            mAreaPos = position
                            // With 3 tabs the village tab is added; otherwise it exists and is
                            // reset to the placeholder.
                            if (mTabs.size == 3) {
                                mTabs.add("请选择")
                            } else {
                                mTabs[3] = "请选择"
                            }
                            mTabs[2] = mAreaBeans[position].area_name
                            mAdapter.notifyDataSetChanged()
                            mAddressTl.getTabAt(3)?.select()
                            mAreaAdapter?.notifyDataSetChanged()
                            mPresenter.getAddressInfo(mAreaBeans[position].area_id)
                        }
                    }
                }
                adapter = mAreaAdapter
            } else {
                mVillageBeans.clear()
                mAreaPos = -1
                mVillagePos = -1
                mAreaBeans.clear()
                mAreaBeans.addAll(data)
                mAreaAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * The village list is always replaced, as this is the last level and has no deeper data to
     * keep in step.
     */
    private fun bindVillageData(data: List<AddressBean>) {
        mVillageBeans.clear()
        mVillageBeans.addAll(data)
        mViews[3].apply {
            layoutManager = LinearLayoutManager(context)
            if (mVillageAdapter == null) {
                mVillageAdapter = VillageAdapter().apply {
                    setOnItemClickListener { _, _, position ->
                        if (mVillagePos != position) {
                            mVillageBeans[position].apply { isCheck = true }
                            if (mVillagePos != -1) mVillageBeans[mVillagePos].apply { isCheck = false }
                            mVillagePos = position
                            // The placeholder in tab 3 becomes the chosen name, so mTabs now holds
                            // the four names in level order.
                            mTabs[3] = mVillageBeans[position].area_name
                            mVillageAdapter?.notifyDataSetChanged()

                            // The listener gets mTabs itself, and only then does dismiss reset the
                            // picker.
                            mListener?.onPickerResult(mTabs)
                            dismiss()
                        }
                    }
                }
                adapter = mVillageAdapter
            } else {
                // On a rebind only the checked position is cleared, as the rows were already
                // swapped above.
                mVillagePos = -1
                mVillageAdapter?.notifyDataSetChanged()
            }
        }
    }

    private fun showToast(tips: String) {
        // Off the main thread, the toast is posted to the main looper and the caller returns at
        // once.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            mToastMaster?.updateTips(tips)?.launch()
        } else {
            Handler(Looper.getMainLooper()).post { mToastMaster?.updateTips(tips)?.launch() }
        }
    }

    // ----------------------------- call back -----------------------------

    override fun onError(ex: Exception) {
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun isLoading(): Boolean {
        return false
    }

    /**
     * Failure messages are the only callback shown to the user; other errors and tips are dropped.
     */
    override fun onFailure(msg: String) {
        showToast(msg)
    }

    override fun onTips(msg: String) {
    }

    /**
     * A null result or a null list is ignored; the target level is chosen by the page on screen,
     * not by anything in the reply.
     */
    override fun getSuccess(result: AddressResult?) {
        result?.apply {
            this.result?.apply {
                when (mAddressVp.currentItem) {
                    0 -> bindProvinceData(this)
                    1 -> bindCityData(this)
                    2 -> bindAreaData(this)
                    3 -> bindVillageData(this)
                    else -> return
                }
            }
        }
    }

    // ----------------------------- inner adapter -----------------------------

    private inner class AddressAdapter : PagerAdapter() {

        override fun getCount(): Int {
            // Pages past the chosen depth do not exist, so the user can swipe only to levels
            // already opened.
            return mTabs.size
        }

        override fun isViewFromObject(view: View, o: Any): Boolean {
            // Each page object is its RecyclerView, so identity is the test.
            return view == o
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return mTabs[position]
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // The position indexes mViews directly, which holds because mTabs never grows past
            // four entries.
            container.addView(mViews[position])
            return mViews[position]
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(mViews[position])
        }
    }

    /**
     * All four adapters bind rows the same way and differ only in the list they show; the checked
     * flag on each bean picks the colour.
     */
    private inner class ProvinceAdapter : BaseQuickAdapter<AddressBean, RViewHolder>(R.layout.item_address_child, mProvinceBeans) {
        override fun convert(helper: RViewHolder, item: AddressBean) {
            helper.setText(R.id.tv_address, item.area_name)
            helper.setTextColor(R.id.tv_address, if (item.isCheck) mSelectColor else mNormalColor)
        }
    }

    private inner class CityAdapter : BaseQuickAdapter<AddressBean, RViewHolder>(R.layout.item_address_child, mCityBeans) {
        override fun convert(helper: RViewHolder, item: AddressBean) {
            helper.setText(R.id.tv_address, item.area_name)
            helper.setTextColor(R.id.tv_address, if (item.isCheck) mSelectColor else mNormalColor)
        }
    }

    private inner class AreaAdapter : BaseQuickAdapter<AddressBean, RViewHolder>(R.layout.item_address_child, mAreaBeans) {
        override fun convert(helper: RViewHolder, item: AddressBean) {
            helper.setText(R.id.tv_address, item.area_name)
            helper.setTextColor(R.id.tv_address, if (item.isCheck) mSelectColor else mNormalColor)
        }
    }

    private inner class VillageAdapter : BaseQuickAdapter<AddressBean, RViewHolder>(R.layout.item_address_child, mVillageBeans) {
        override fun convert(helper: RViewHolder, item: AddressBean) {
            helper.setText(R.id.tv_address, item.area_name)
            helper.setTextColor(R.id.tv_address, if (item.isCheck) mSelectColor else mNormalColor)
        }
    }

    /**
     * Receives the chosen names, province first, once a village row is clicked.
     */
    interface OnPickerListener {

        fun onPickerResult(address: MutableList<String>)
    }

}

/*
 * Shows a member profile screen. initResView sizes the status-bar spacer and sets up a title bar
 * whose back button finishes the activity. It also asks the presenter for member info, fills the
 * benefit grid from resource arrays and links each entry to its own screen. The presenter answers
 * through getInfoSuccess, which loads the photo, avatar and card images with Glide and fills the
 * name, card number, coupon count, points and grade texts. If the result is null, it shows a
 * network-busy toast instead.
 */
package com.belrivel.kemai.ui.activity.member;

import android.content.Intent;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cc.runa.rsupport.base.activity.BaseRxActivity;
import cc.runa.rsupport.utils.DesignUtils;
import cc.runa.rsupport.widget.agent.ArcImageView;
import cc.runa.rsupport.widget.agent.ClickableItem;
import cc.runa.rsupport.widget.recycler.AutoMeasureGridView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.belrivel.kemai.R;
import com.belrivel.kemai.base.PublicH5Activity;
import com.belrivel.kemai.bean.home.func.MExclusiveResult;
import com.belrivel.kemai.bean.member.MemberBenefitResult;
import com.belrivel.kemai.bean.mine.MemberResult;
import com.belrivel.kemai.bean.mine.Result;
import com.belrivel.kemai.cons.CacheKey;
import com.belrivel.kemai.contract.MemberContract;
import com.belrivel.kemai.presenter.MemberPresenter;
import com.belrivel.kemai.ui.activity.BillsActivity;
import com.belrivel.kemai.ui.activity.MilestoneActivity;
import com.belrivel.kemai.ui.activity.mine.CouponActivity;
import com.belrivel.kemai.ui.activity.mine.UserInfoActivity;
import com.belrivel.kemai.widget.common.CommonTitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemberActivity extends BaseRxActivity<MemberPresenter> implements MemberContract.View {

    @Override
    protected MemberPresenter createPresenter() {
        return new MemberPresenter();
    }

    @Override
    protected void initResView() {
        fillStatusBar();

        CommonTitleBar titleBar = findViewById(R.id.ctb_member);
        titleBar.setTitle(getString(R.string.module_rb_member))
                .setButtonVisible(true, false)
                .setOnTitleListener(new CommonTitleBar.OnClickListener() {
                    @Override
                    public void onBackClick() {
                        finish();
                    }

                    @Override
                    public void onDeputyClick() {

                    }

                    @Override
                    public void onOtherClick() {

                    }
                });
        // The answer arrives in getInfoSuccess, which looks up its own views, so it does not
        // depend on the setup steps below having run first.
        mPresenter.getMemberInfo();

        AutoMeasureGridView gridBenefit = findViewById(R.id.gv_member_benefit);
        // The benefit grid is filled from local resources alone, so it appears even if the
        // member-info request fails.
        setBenefit(gridBenefit);

        findViewById(R.id.ll_my_coupon).setOnClickListener(v ->
                startActivity(new Intent(mContext, CouponActivity.class)));

        // Opens the shared web-view activity on the grade-rules page, passing the page address
        // under CacheKey.H5_URL.
        findViewById(R.id.ll_rules_grade).setOnClickListener(v -> startActivity(new Intent(mContext, PublicH5Activity.class)
                .putExtra(CacheKey.H5_URL, "http://h5.example/download/rating_rules.html")));

        // On each of these four ClickableItem rows only the item tap (onItemTips) navigates;
        // onFuncTips is left empty.
        ClickableItem tipsInfo = findViewById(R.id.item_member_info);
        tipsInfo.setOnClickListener(new ClickableItem.OnClickListener() {
            @Override
            public void onItemTips() {
                startActivity(new Intent(mContext, UserInfoActivity.class));
            }

            @Override
            public void onFuncTips() {

            }
        });

        ClickableItem tipsBill = findViewById(R.id.item_my_bill);
        tipsBill.setOnClickListener(new ClickableItem.OnClickListener() {
            @Override
            public void onItemTips() {
                startActivity(new Intent(mContext, BillsActivity.class));
            }

            @Override
            public void onFuncTips() {

            }
        });

        ClickableItem tipsMilestone = findViewById(R.id.item_my_milestone);
        tipsMilestone.setOnClickListener(new ClickableItem.OnClickListener() {
            @Override
            public void onItemTips() {
                startActivity(new Intent(mContext, MilestoneActivity.class));
            }

            @Override
            public void onFuncTips() {

            }
        });

        ClickableItem tipsBenefit = findViewById(R.id.item_member_benefit);
        tipsBenefit.setOnClickListener(new ClickableItem.OnClickListener() {
            @Override
            public void onItemTips() {
                startActivity(new Intent(mContext, MemberBenefitActivity.class));
            }

            @Override
            public void onFuncTips() {

            }
        });
    }

    /**
     * Makes the spacer view alpha_bar as tall as the status bar so the content starts below it;
     * for example, a 72 px status bar gives a 72 px spacer. When the reported height is 0 or less,
     * the spacer keeps the height from the layout.
     */
    private void fillStatusBar() {
        int statusBarHeight = DesignUtils.getStatusBarHeight(mContext);
        if (statusBarHeight > 0) {
            View layoutHeight = findViewById(R.id.alpha_bar);
            ViewGroup.LayoutParams params = layoutHeight.getLayoutParams();
            params.height = statusBarHeight;
            layoutHeight.setLayoutParams(params);
        }
    }

    /**
     * Builds one map per benefit with the keys icon and name, then binds the maps to
     * item_benefit_child cells; four icons in the array yield four grid cells.
     */
    private void setBenefit(AutoMeasureGridView gridView) {
        String[] nameArray = getResources().getStringArray(R.array.tx_member_benefit);
        // The int array is read only for its length, and the loop runs over that length, so
        // tx_member_benefit needs at least as many entries or nameArray[i] throws.
        int[] iconArray = getResources().getIntArray(R.array.ic_member_benefit);

        List<Map<String, Object>> mapList = new ArrayList<>();
        TypedArray typedArray = getResources().obtainTypedArray(R.array.ic_member_benefit);
        for (int i = 0; i < iconArray.length; i++) {
            Map<String, Object> item = new HashMap<>();
            // An entry that is not a resource reference falls back to the launcher icon.
            item.put("icon", typedArray.getResourceId(i, R.mipmap.ic_launcher));
            item.put("name", nameArray[i]);
            mapList.add(item);
        }
        // Recycled only after the loop, because getResourceId cannot be called on a recycled
        // TypedArray.
        typedArray.recycle();

        // SimpleAdapter pairs the keys and view ids by index: the icon resource id goes to
        // iv_benefit_icon and the name to tv_benefit_name.
        SimpleAdapter simpleAdapter = new SimpleAdapter(mContext, mapList, R.layout.item_benefit_child,
                new String[]{"icon", "name"}, new int[]{R.id.iv_benefit_icon, R.id.tv_benefit_name});
        gridView.setAdapter(simpleAdapter);
    }

    @Override
    public void getInfoSuccess(MemberResult result) {
        // Only the wrapper is null-checked; the entity returned by getResult() is used directly.
        if (result != null) {
            Result entity = result.getResult();

            ArcImageView ivPhoto = findViewById(R.id.iv_photo_wall);
            Glide.with(mContext).load(entity.getFile_data()).into(ivPhoto);

            ImageView ivAvatar = findViewById(R.id.iv_member_avatar);
            Glide.with(mContext).load(entity.getAvatar()).circleCrop().into(ivAvatar);

            ImageView ivCard = findViewById(R.id.iv_member_card);
            // The card image gets 20 px rounded corners, the avatar a circle crop and the photo
            // wall no transform.
            Glide.with(mContext).load(entity.getNow_file()).apply(RequestOptions.bitmapTransform(new RoundedCorners(20))).into(ivCard);
            TextView tvName = findViewById(R.id.tv_member_name);
            tvName.setText(entity.getNickname());
            TextView tvNumber = findViewById(R.id.tv_vip_number);
            tvNumber.setText(entity.getCard_number());
            TextView tvCoupon = findViewById(R.id.tv_coupon_num);
            // The coupon count and the points each get a unit suffix after a space; for example, a
            // coupon count of 3 shows as 3 张.
            tvCoupon.setText(String.format("%s %s", entity.getCoupon_count(), "张"));
            TextView tvIntegral = findViewById(R.id.tv_integral);
            tvIntegral.setText(String.format("%s %s", entity.getPay_points(), "分"));

            TextView tvCurLevel = findViewById(R.id.tv_grade_current);
            tvCurLevel.setText(entity.getNow_mark());
            TextView tvNextGrade = findViewById(R.id.tv_vip_progress);
            // Builds the progress line from the growth points still needed and the name of the
            // next grade.
            tvNextGrade.setText("再获得" + entity.getNext_point() + "成长值成为" + entity.getNext_mark());
        } else {
            showToast(getString(R.string.warn_network_busy));
        }
    }

    @Override
    protected int bindLayoutID() {
        return R.layout.fragment_member;
    }

    /**
     * This callback and onGetBenefit below are part of MemberContract.View, but this screen leaves
     * both empty.
     */
    @Override
    public void onExclusiveData(MExclusiveResult result) {

    }

    @Override
    public void onGetBenefit(MemberBenefitResult result) {

    }
}

/*
 * Shows one store's details: a photo banner, name, description, tags, address, a call button and a
 * small fixed map with a marker. The store id comes from the launching intent, and initResView
 * asks the presenter to load it. The presenter answers through getStoreDetail, which fills the
 * views and records the favourite state in mHasFavorite. The title bar's favourite icon reads that
 * flag to choose between favouriting and unfavouriting, and favoriteStore and unFavoriteStore
 * write it back. The map view must be sent every lifecycle callback, so each override forwards to
 * it after calling super.
 */
package com.belrivel.kemai.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.runa.rsupport.base.activity.BaseRxActivity;
import cc.runa.rsupport.bean.DefaultEvent;
import cc.runa.rsupport.network.BaseResult;
import cc.runa.rsupport.utils.EventBusUtils;
import cc.runa.rsupport.utils.PhoneUtil;
import cc.runa.rsupport.widget.banner.RBanner;
import cc.runa.rsupport.widget.recycler.AutoMeasureGridView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.belrivel.kemai.R;
import com.belrivel.kemai.bean.home.StoreDetailResult;
import com.belrivel.kemai.bean.home.StoreDetailTagEntity;
import com.belrivel.kemai.bean.home.StoreListResult;
import com.belrivel.kemai.cons.CacheKey;
import com.belrivel.kemai.contract.StoreContract;
import com.belrivel.kemai.presenter.StorePresenter;
import com.belrivel.kemai.widget.common.CommonTitleBar;
import com.belrivel.kemai.widget.window.ShareWindow;

import java.util.ArrayList;
import java.util.List;

public class StoreDetailActivity
        extends BaseRxActivity<StorePresenter>
        implements StoreContract.View {

    /**
     * The map view is looked up in onCreate rather than initResView, because MapView.onCreate must
     * receive the saved state bundle.
     */
    private MapView mMapView = null;
    /**
     * Stays null until the first detail response; getStoreDetail tests it so the camera and marker
     * are set up only once.
     */
    private AMap aMap;

    private ViewGroup mRootView;

    private CommonTitleBar mTitleBar;
    private ShareWindow mShareWindow;

    private RBanner<String> mStoreBanner;
    private TextView mWallpaperTv;
    private TextView mTitleTv;
    private TextView mDescriptionTv;
    private AutoMeasureGridView mTagRv;
    private TextView mAddressTv;

    private String mStoreID = "";
    /**
     * True when the store is in the user's favourites; it decides which presenter call the
     * favourite icon makes, and every server reply updates it.
     */
    private boolean mHasFavorite = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMapView = findViewById(R.id.mv_store_local);
        // The AMap view needs the saved state to restore itself; the later lifecycle overrides
        // keep it in step with the activity.
        mMapView.onCreate(savedInstanceState);

        mRootView = findViewById(R.id.ll_parent_store);
        mShareWindow = new ShareWindow(this, mRootView, 2);
    }

    @Override
    public void onBackPressed() {
        // A back press first closes an open share panel and only leaves the screen when no panel
        // is showing.
        if (mShareWindow.isShowing()) {
            mShareWindow.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    protected StorePresenter createPresenter() {
        return new StorePresenter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected int bindLayoutID() {
        ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarDarkFont(true)
                .flymeOSStatusBarFontColor(android.R.color.black)
                .fullScreen(true)
                .keyboardEnable(true)
                .init();

        return R.layout.activity_store_detail;
    }

    @Override
    protected void initResView() {
        mTitleBar = findViewById(R.id.ctb_store_detail);
        mTitleBar.setTitle(getString(R.string.module_store_title))
                 .setDeputyIconRes(R.mipmap.ic_collect_black)
                 .setOnTitleListener(new CommonTitleBar.OnClickListener() {
                     @Override
                     public void onBackClick() {
                         finish();
                     }

                     @Override
                     public void onDeputyClick() {
                         // The choice rests on the last known state, so a quick second tap before
                         // a reply arrives sends the same request again.
                         if (mHasFavorite) {
                             mPresenter.unFavoriteStore(mStoreID);
                         } else {
                             mPresenter.favoriteStore(mStoreID);
                         }
                     }

                     @Override
                     public void onOtherClick() {
                         mShareWindow.showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);
                     }
                 });

        // The id is read before the presenter call below uses it; with no "store_id" extra, null
        // is passed on.
        mStoreID = getIntent().getStringExtra("store_id");
        mStoreBanner = findViewById(R.id.banner_store_detail);
        mWallpaperTv = findViewById(R.id.tv_wallpaper_num);
        mTitleTv = findViewById(R.id.tv_store_title);
        mDescriptionTv = findViewById(R.id.tv_store_info);
        mTagRv = findViewById(R.id.gv_store_tag);
        mAddressTv = findViewById(R.id.tv_store_address);

        mPresenter.getStoreDetail(mStoreID);
    }

    @Override
    public void getStoreList(StoreListResult result) {
        // Do nothing
    }

    @Override
    public void getStoreDetail(StoreDetailResult result) {
        if (result != null) {
            // Any collect value other than "0" counts as favourited, so "1" or "2" both give the
            // yellow icon.
            mHasFavorite = !result.getResult().getCollect().equals("0");
            mTitleBar.setDeputyIconRes(
                    mHasFavorite ? R.mipmap.ic_collect_yellow : R.mipmap.ic_collect_black
            );

            ArrayList<String> wallpaper = result.getResult().getMultiple_file();
            mStoreBanner.setPages(new RBanner.ViewCreator<String>() {
                @Override
                public View createView(Context context, int position) {
                    ImageView imageView = new ImageView(context);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    return imageView;
                }

                @Override
                public void updateUI(Context context, View view, int position, String data) {
                    Glide.with(context)
                         .load(data)
                         .into((ImageView) view);
                }
            }, wallpaper.size() > 9 ? wallpaper.subList(0, 9) : wallpaper)
                         .startTurning(3000);

            // The share title and description come from intent extras, not from the response, so
            // they are null when the caller did not supply them.
            String shareTitle = getIntent().getStringExtra(CacheKey.STORE_NAME);
            String shareDesc = getIntent().getStringExtra(CacheKey.STORE_LABEL);
            // An empty photo list gives an empty thumbnail URL instead of an index error.
            String thumbURL = wallpaper.isEmpty() ? "" : wallpaper.get(0);
            mShareWindow.bindShareInfo(shareTitle, shareDesc, "https://app.example/download/index.html", thumbURL);

            int num = wallpaper.size();
            if (num == 0) {
                // INVISIBLE keeps the layout space of the photo-count row but hides it, and no
                // click listener is set, so nothing can open an empty gallery.
                findViewById(R.id.ll_view_wallpaper).setVisibility(View.INVISIBLE);
            } else {
                mWallpaperTv.setText(num + " 张照片");
                findViewById(R.id.ll_view_wallpaper).setOnClickListener(view -> {
                    startActivity(
                            new Intent(mContext, WallpaperActivity.class)
                                    .putExtra("shareTitle", result.getResult().getShop_name())
                                    .putStringArrayListExtra("wallpaper", wallpaper)
                    );
                });
            }
            mTitleTv.setText(result.getResult().getShop_name());
            mDescriptionTv.setText(result.getResult().getDescribe());
            mAddressTv.setText(result.getResult().getAddress());
            mTagRv.setAdapter(new StoreTagAdapter(mContext, result.getResult().getShop_tag()));

            findViewById(R.id.iv_store_phone).setOnClickListener(view -> {
                PhoneUtil.callPhone(this, result.getResult().getPhone(), false);
            });

            // The test also means a second response does not add a second marker.
            if (aMap == null) {
                aMap = mMapView.getMap();
                String Lat = result.getResult().getLat();
                String Lng = result.getResult().getLng();
                // An empty coordinate string becomes 0, so a store with no location is placed at
                // 0,0; any other text that is not a number makes parseDouble throw.
                LatLng android = new LatLng(
                        Lat.isEmpty() ? 0 : Double.parseDouble(Lat),
                        Lng.isEmpty() ? 0 : Double.parseDouble(Lng)
                );
                UiSettings mapSettings = aMap.getUiSettings();
                mapSettings.setCompassEnabled(false);
                mapSettings.setScaleControlsEnabled(false);
                mapSettings.setZoomControlsEnabled(false);
                mapSettings.setMyLocationButtonEnabled(false);
                // Scroll and zoom gestures are turned off, so the map stays a still preview
                // centred on the store.
                mapSettings.setScrollGesturesEnabled(false);
                mapSettings.setZoomGesturesEnabled(false);
                // CameraPosition takes target, zoom, tilt and bearing: here zoom 15 with no tilt
                // or rotation.
                aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(android, 15, 0, 0)));
                aMap.addMarker(new MarkerOptions().position(android)
                        .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_map_mark))));
            }
        }
    }

    @Override
    public void favoriteStore(BaseResult result) {
        // A null result only shows the busy toast; the icon and flag keep their previous values.
        if (result == null) {
            showToast(getString(R.string.warn_network_busy));
        } else {
            // Code 0 is success: the flag becomes true and an event is posted so other screens can
            // react. Any other code puts the icon and flag back to not favourited.
            if (result.getCode() == 0) {
                mTitleBar.setDeputyIconRes(R.mipmap.ic_collect_yellow);
                mHasFavorite = true;
                EventBusUtils.sendEvent(new DefaultEvent<>("EVENT_STORE_FAVORITE", true));
            } else {
                mTitleBar.setDeputyIconRes(R.mipmap.ic_collect_black);
                mHasFavorite = false;
            }
        }
    }

    @Override
    public void unFavoriteStore(BaseResult result) {
        if (result == null) {
            showToast(getString(R.string.warn_network_busy));
        } else {
            // Mirror of favoriteStore: success clears the flag and posts the same event name with
            // false, and failure restores the favourited state.
            if (result.getCode() == 0) {
                mTitleBar.setDeputyIconRes(R.mipmap.ic_collect_black);
                mHasFavorite = false;
                EventBusUtils.sendEvent(new DefaultEvent<>("EVENT_STORE_FAVORITE", false));
            } else {
                mTitleBar.setDeputyIconRes(R.mipmap.ic_collect_yellow);
                mHasFavorite = true;
            }
        }
    }

    /**
     * Fills the tag grid with one text view per StoreDetailTagEntity, showing its title.
     */
    private static class StoreTagAdapter extends BaseAdapter {

        private final LayoutInflater inflater;
        private final List<StoreDetailTagEntity> data;

        public StoreTagAdapter(Context context, List<StoreDetailTagEntity> data) {
            this.inflater = LayoutInflater.from(context);
            this.data = data;
        }

        @Override
        public int getCount() {
            // A null tag list shows an empty grid; getItem and getView are only reached for
            // positions below this count.
            return data != null ? data.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return data.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            // Recycled views keep their ViewHolder in the view tag, so the text view is looked up
            // only when a row is first inflated.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_store_tag, viewGroup, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            StoreDetailTagEntity tagEntity = data.get(i);
            holder.tagTv.setText(tagEntity.getTitle());

            return convertView;
        }
    }

    private static class ViewHolder {
        TextView tagTv;

        public ViewHolder(View view) {
            tagTv = view.findViewById(R.id.tv_store_tag);
        }
    }
}

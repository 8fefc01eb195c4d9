/*
 * Binds WallpaperEntity rows of three kinds, registered with their layouts in the constructor. A
 * header row fills up to three rounded image slots, a body row fills one image, and a footer row
 * fills up to two. Every image uses a 12dp corner radius.
 */
package com.belrivel.kemai.ui.adapter;

import cc.runa.rsupport.utils.DesignUtils;
import cc.runa.rsupport.utils.RViewHolder;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.belrivel.kemai.R;
import com.belrivel.kemai.ui.activity.WallpaperActivity;

import java.util.List;

/**
 * The row kind comes from each entity's getItemType, which selects both the layout and the branch
 * in convert.
 */
public class WallpaperAdapter extends BaseMultiItemQuickAdapter<WallpaperActivity.WallpaperEntity, RViewHolder> {

    public static final int WALLPAPER_HEADER = 0;
    public static final int WALLPAPER_BODY = 1;
    public static final int WALLPAPER_FOOTER = 2;

    public WallpaperAdapter(List<WallpaperActivity.WallpaperEntity> datas) {
        super(datas);
        addItemType(WALLPAPER_HEADER, R.layout.item_wallpaper_header);
        addItemType(WALLPAPER_BODY, R.layout.item_wallpaper_body);
        addItemType(WALLPAPER_FOOTER, R.layout.item_wallpaper_footer);
    }

    @Override
    protected void convert(RViewHolder holder, WallpaperActivity.WallpaperEntity item) {

        switch (item.getItemType()) {
            case WALLPAPER_HEADER:
                // Each slot is bound only when urls has an element for it, so a header with two
                // URLs leaves the bottom-right image untouched in this bind.
                for (int index = 0; index < item.urls.size(); index++) {
                    switch (index) {
                        case 0:
                            // WALLPAPER_HEADER is 0, so this reads the first URL, matching slot
                            // index 0.
                            holder.setImageResource(getContext(), R.id.iv_header_left, item.urls.get(WALLPAPER_HEADER), DesignUtils.dp2px(getContext(), 12f));
                            break;
                        case 1:
                            holder.setImageResource(getContext(), R.id.iv_right_top, item.urls.get(1), DesignUtils.dp2px(getContext(), 12f));
                            break;
                        case 2:
                            holder.setImageResource(getContext(), R.id.iv_right_bottom, item.urls.get(2), DesignUtils.dp2px(getContext(), 12f));
                            break;
                    }
                }
                break;
            case WALLPAPER_BODY:
                for (int index = 0; index < item.urls.size(); index++) {
                    // The single body image is loaded from the first URL, using the constant 0.
                    holder.setImageResource(getContext(), R.id.iv_body, item.urls.get(WALLPAPER_HEADER), DesignUtils.dp2px(getContext(), 12f));
                }
                break;
            case WALLPAPER_FOOTER:
                // Footer slots follow the same rule as the header: with one URL only the left
                // image is set.
                for (int index = 0; index < item.urls.size(); index++) {
                    switch (index) {
                        case 0:
                            holder.setImageResource(getContext(), R.id.iv_footer_left, item.urls.get(WALLPAPER_HEADER), DesignUtils.dp2px(getContext(), 12f));
                            break;
                        case 1:
                            holder.setImageResource(getContext(), R.id.iv_footer_right, item.urls.get(1), DesignUtils.dp2px(getContext(), 12f));
                            break;
                    }
                }
                break;
        }
    }
}

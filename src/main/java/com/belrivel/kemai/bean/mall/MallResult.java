/*
 * Multi-type list item for the mall page. As with HomeResult, setItemType picks the layout for an
 * instance, and the chained setters fill that section's data. The Title type from HomeResult is
 * reused, and lists start empty and are only appended to.
 */
package com.belrivel.kemai.bean.mall;

import cc.runa.rsupport.network.BaseMultiResult;

import com.belrivel.kemai.bean.goods.ADEntity;
import com.belrivel.kemai.bean.goods.ExploreBean;
import com.belrivel.kemai.bean.goods.GoodsBean;
import com.belrivel.kemai.bean.goods.PlateEntity;
import com.belrivel.kemai.bean.home.HomeResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 商城
 */
public class MallResult extends BaseMultiResult {
    public GoodsBean populars;//热销推荐
    /**
     * Defaults to "KeMai" with jumping disabled. setTitle changes this object rather than
     * replacing it.
     */
    public HomeResult.Title title = new HomeResult.Title("KeMai", false);//标题
    /**
     * 多状态
     */
    private int current = 0;

    public List<ADEntity> banners = new ArrayList<>();//广告
    public PlateEntity plateData;//分类版块
    public List<ExploreBean> suggest = new ArrayList<>();//发现好货


    @Override
    public int getItemType() {
        // Returns the value last stored by setItemType, 0 by default.
        return current;
    }

    public MallResult setItemType(int current) {
        this.current = current;
        return this;
    }

    /**
     * Appends without a null check, so a null list throws NullPointerException.
     */
    public MallResult setBanners(List<ADEntity> banners) {
        this.banners.addAll(banners);
        return this;
    }

    public MallResult setPlate(PlateEntity plateData) {
        this.plateData = plateData;
        return this;
    }

    public MallResult setTitle(String content, boolean jump) {
        this.title.content = content;
        this.title.canJump = jump;
        return this;
    }

    /**
     * Null-tolerant: a null argument leaves suggest empty and still returns this.
     */
    public MallResult setSuggest(List<ExploreBean> suggest) {
        if (suggest != null) {
            this.suggest.addAll(suggest);
        }

        return this;
    }

    /**
     * Stores a single object and replaces any earlier one.
     */
    public MallResult setPopular(GoodsBean populars) {
        this.populars = populars;
        return this;
    }
}

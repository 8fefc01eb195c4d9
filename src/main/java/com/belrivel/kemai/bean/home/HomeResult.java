/*
 * Multi-type list item for the shop home page. Each instance represents one section: setItemType
 * picks the layout the adapter renders, and the matching setter fills that section's data. The
 * list setters append to lists created at declaration, and most of them return this so a section
 * can be built in one chain.
 */
package com.belrivel.kemai.bean.home;

import cc.runa.rsupport.network.BaseMultiResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 商城首页返回
 */
public class HomeResult extends BaseMultiResult {

    /**
     * 多状态
     */
    private int current = 0;
    /**
     * The list fields start empty and are filled only by appending through their setters.
     */
    public List<BannerBean> banners = new ArrayList<>();//横幅
    public List<BannerBean> ads = new ArrayList<>();//广告
    /**
     * Defaults to "KeMai" with jumping disabled. setTitle changes this same object in place.
     */
    public Title title = new Title("KeMai", false);//标题
    public List<HeartBean> hearts = new ArrayList<>();//爱心捐赠
    public List<BoothBean> booths = new ArrayList<>();//义卖摊位
    public List<BannerBean> fixed = new ArrayList<>();//固定广告
    public List<ExploreBean> suggest = new ArrayList<>();//发现好货
    /**
     * Unlike the list fields, this one starts as null until setGuess is called.
     */
    public RecommendEntity guess;//猜你喜欢

    @Override
    public int getItemType() {
        // Returns whatever setItemType last stored, 0 by default, and the adapter uses it to
        // choose the section layout.
        return current;
    }

    public HomeResult setItemType(int current) {
        this.current = current;
        return this;
    }

    /**
     * Appends rather than replaces, so calling it twice on one instance duplicates the entries. A
     * null argument throws NullPointerException.
     */
    public HomeResult setBanners(List<BannerBean> banners) {
        this.banners.addAll(banners);
        return this;
    }

    public HomeResult setADs(List<BannerBean> banners) {
        this.ads.addAll(banners);
        return this;
    }

    /**
     * Changes the existing Title's fields instead of creating a new Title.
     */
    public HomeResult setTitle(String content, boolean jump) {
        this.title.content = content;
        this.title.canJump = jump;
        return this;
    }

    /**
     * Also appends. It returns nothing, so it has to be the last call in a chain.
     */
    public void setHearts(List<HeartBean> hearts) {
        this.hearts.addAll(hearts);
    }

    public HomeResult setBooths(List<BoothBean> booths) {
        this.booths.addAll(booths);
        return this;
    }

    public HomeResult setFixed(List<BannerBean> fixed) {
        this.fixed.addAll(fixed);
        return this;
    }

    public HomeResult setSuggest(List<ExploreBean> suggest) {
        this.suggest.addAll(suggest);
        return this;
    }

    public HomeResult setGuess(RecommendEntity guess) {
        this.guess = guess;
        return this;
    }

    /**
     * 标题头
     */
    public static class Title {
        public String content;//商品标题
        public boolean canJump;//是否可跳转（直购）

        public Title(String content, boolean canJump) {
            this.content = content;
            this.canJump = canJump;
        }
    }
}

/*
 * Pairs a View of success callbacks with a Model of goods requests: item details, mall page data,
 * cart adds, favorites, notice subscriptions, reviews, collecting and price lookup by SKU. The
 * Model methods return void, and addCartResult is the only View callback without a parameter.
 */
package com.belrivel.kemai.contract;

import cc.runa.rsupport.frame.BaseModel;
import cc.runa.rsupport.frame.BaseView;
import cc.runa.rsupport.network.BaseResult;

import com.belrivel.kemai.bean.goods.GoodsDataResult;
import com.belrivel.kemai.bean.goods.GoodsPriceBean;
import com.belrivel.kemai.bean.goods.MallDataResult;
import com.belrivel.kemai.bean.goods.ReviewResult;

public class GoodsContract {

    public interface View extends BaseView {

        void loadSuccess(GoodsDataResult result);

        void addCartResult();

        void onFavoriteSuccess(BaseResult result);

        void onUnFavoriteSuccess(BaseResult result);

        void getReviews(ReviewResult review);

        void getMallSuccess(MallDataResult result);

        void getPriceSuccess(GoodsPriceBean result);

    }

    public interface Model extends BaseModel {

        void getGoodsInfo(String id, String userId);

        void getMallData(boolean refresh);

        void addCart(String goodsId, String skuId, String number);

        void favoriteGoods(String id);

        void unFavoriteGoods(String id);

        void subscribeNotice(String goodsId, String phone);

        /**
         * Every review filter is a String, and order matters because swapped arguments still
         * compile; the View method of the same name takes the loaded ReviewResult instead.
         */
        void getReviews(String goodsId,  String style, String filter, String appraisal, String has);

        void collectGoods(String targetId, boolean isCollect);

        void getGoodsPrice(String skuId, String goodId);

    }

}

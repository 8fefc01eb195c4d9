/*
 * Pairs a View with one callback for loaded home data and a Model that fetches that data and
 * collects goods, using the same collectGoods signature GoodsContract declares.
 */
package com.belrivel.kemai.contract;

import cc.runa.rsupport.frame.BaseModel;
import cc.runa.rsupport.frame.BaseView;

import com.belrivel.kemai.bean.home.HomeDataResult;

public class HomeContract {

    public interface View extends BaseView {

        void loadSuccess(HomeDataResult dataBean);

    }

    public interface Model extends BaseModel {

        void getHomeData(boolean refresh, String loaded, String action);

        void collectGoods(String targetId, boolean isCollect);

    }

}

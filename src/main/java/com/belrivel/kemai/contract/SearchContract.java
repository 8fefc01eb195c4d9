/*
 * Pairs a View of search callbacks with a Model that runs searches, caches and queries past
 * keywords, clears them, fetches a guess list and collects goods. Query results arrive as a plain
 * list of keyword strings.
 */
package com.belrivel.kemai.contract;

import cc.runa.rsupport.frame.BaseModel;
import cc.runa.rsupport.frame.BaseView;

import com.belrivel.kemai.bean.GuessResult;
import com.belrivel.kemai.bean.SearchResult;

import java.util.List;

public class SearchContract {

    public interface View extends BaseView {

        void onSearchSuccess(SearchResult dataBean);

        void onCacheSuccess(String keywords);

        void onQuerySuccess(List<String> keywordsBeans);

        void onGuessSuccess(GuessResult dataBean);

    }

    public interface Model extends BaseModel {

        void launchSearch(String keywords, String uid);

        void cacheSearch(String keywords);

        void queryRecord(int limit);

        void clearRecord();

        void getGuessList(String userId);

        void collectGoods(String targetId, boolean isCollect);
    }

}

/*
 * Plain entity for one search-history row: a Long id, the searched keyword and a Long search time.
 * It is filled either through the all-args constructor or through the setters. The boxed Long
 * fields allow null.
 */
package com.belrivel.kemai.config.db;

/**
 * 搜索历史：关键字和搜索时间（表 SEARCH，见 SearchTableDao）
 */
public class SearchTable {

    private Long id;
    private String key;
    private Long searchTime;

    public SearchTable() {
    }

    public SearchTable(Long id, String key, Long searchTime) {
        this.id = id;
        this.key = key;
        this.searchTime = searchTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Long getSearchTime() {
        return searchTime;
    }

    public void setSearchTime(Long searchTime) {
        this.searchTime = searchTime;
    }
}

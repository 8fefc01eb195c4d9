/*
 * Holds one filter group for the mall list: a title and its options, each with a display name and
 * a class ID. Both types are Serializable so a group, together with its options, can be passed in
 * an Intent or Bundle.
 */
package com.belrivel.kemai.bean.mall;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 过滤条件
 */
public class FilterEntity implements Serializable {
    public String title;//名称
    public List<FilterBean> filters = new ArrayList<>();//过滤条件


    /**
     * Copies the given options into this object's own list. A null argument throws
     * NullPointerException.
     */
    public FilterEntity(String title, List<FilterBean> filters) {
        this.title = title;
        this.filters.addAll(filters);
    }

    /**
     * Must stay Serializable, because serializing the parent also writes every element of the
     * list.
     */
    public static class FilterBean implements Serializable {
        public String name;
        public String classID;

        public FilterBean(String name, String classID) {
            this.name = name;
            this.classID = classID;
        }
    }
}

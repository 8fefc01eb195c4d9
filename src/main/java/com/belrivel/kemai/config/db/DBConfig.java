package com.belrivel.kemai.config.db;

import com.belrivel.kemai.R;
import com.belrivel.kemai.base.KMApplication;

/**
 * 配置数据库的基本信息
 */
public interface DBConfig {
    //数据库的名称
    String DB_NAME = KMApplication.getInstance().getString(R.string.app_name) + ".db";

}

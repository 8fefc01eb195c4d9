package cc.runa.rsupport.network;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 多布局列表的数据项
 */
public abstract class BaseMultiResult extends BaseResult implements MultiItemEntity {
}

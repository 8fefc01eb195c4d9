package cc.runa.rsupport.widget.shadow;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;

/**
 * 阴影配置
 */
public interface ShadowConfig {


    /**
     * 设置阴影颜色资源
     *
     * @param colorResId color resource id
     */
    ShadowConfig setShadowColorRes(@ColorRes int colorResId);



    /**
     * 设置阴影颜色
     *
     * @param color color
     */
    ShadowConfig setShadowColor(@ColorInt int color);


    /**
     * 模糊半径
     *
     * @param radius dp
     */
    ShadowConfig setBlurRadius(float radius);

    /**
     * 某侧模糊半径
     *
     * @param direction direction
     * @param radius    radius
     */
    ShadowConfig setBlurRadius(@Shadow.Direction int direction, float radius);


    /**
     * 阴影半径
     *
     * @param distance distance
     */
    ShadowConfig setShadowRadius(float distance);

    /**
     * 某侧阴影半径
     *
     * @param direction direction
     * @param distance  distance
     */
    ShadowConfig setShadowRadius(@Shadow.Direction int direction, float distance);


    /**
     * 阴影横向偏移
     *
     * @param offset dp
     */
    ShadowConfig setXOffset(float offset);


    /**
     * 阴影横向偏移  某侧偏移
     *
     * @param direction direction
     * @param offset    dp
     */
    ShadowConfig setXOffset(@Shadow.Direction int direction, float offset);


    /**
     * 设置y轴偏移量
     *
     * @param offset dp
     */
    ShadowConfig setYOffset(float offset);


    /**
     * 设置y轴偏移量  某侧偏移
     *
     * @param direction direction
     * @param offset    dp
     */
    ShadowConfig setYOffset(@Shadow.Direction int direction, float offset);


    /**
     * 设置完成
     */
    void commit();
}

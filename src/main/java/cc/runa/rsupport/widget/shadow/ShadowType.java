package cc.runa.rsupport.widget.shadow;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 阴影类型
 */
@IntDef({ShadowType.SINGLE, ShadowType.CORNER, ShadowType.AROUND})
@Retention(RetentionPolicy.SOURCE)
public @interface ShadowType {


    /**
     * 单个控件的阴影
     */
    int SINGLE = 0;


    /**
     * 圆角控件的阴影
     */
    int CORNER = 1;

    /**
     * 外环阴影
     */
    int AROUND = 2;
}

/*
 * Lets a view expose its ShadowConfig and defines the int constants for shadow direction, with ALL
 * as 0 and the four sides as 1 to 4. The annotation is kept in source only, so nothing enforces it
 * at runtime.
 */
package cc.runa.rsupport.widget.shadow;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 带阴影的控件
 */
public interface Shadow {

    /**
     * 阴影配置
     */
    ShadowConfig getShadowConfig();

    /**
     * 阴影方向
     */
    @IntDef({Direction.ALL, Direction.LEFT, Direction.TOP, Direction.RIGHT, Direction.BOTTOM})
    @Retention(RetentionPolicy.SOURCE)
    @interface Direction {

        int ALL = 0;

        int LEFT = 1;

        int TOP = 2;

        int RIGHT = 3;

        int BOTTOM = 4;
    }
}

package cc.runa.rsupport.widget.agent;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

/**
 * 底部导航按钮
 */
public class ToggleRB extends AppCompatRadioButton {

    public ToggleRB(Context context) {
        super(context);
    }

    public ToggleRB(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToggleRB(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

package cc.runa.rsupport.base.fragment;

import androidx.fragment.app.Fragment;

/**
 * Fragment 基类
 */
public abstract class BaseFragment extends Fragment {

    /**
     * 返回键
     *
     * @return true 表示已处理
     */
    public boolean onBackPressed() {
        return false;
    }
}

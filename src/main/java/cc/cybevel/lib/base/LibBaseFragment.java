package cc.cybevel.lib.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * Base fragment. It has no loading indicator of its own and uses the host activity's one.
 */
public class LibBaseFragment extends Fragment {

    protected final String TAG = getClass().getSimpleName();

    /**
     * Does nothing when the fragment is detached or the host is not a lib base activity.
     */
    public void showLoading() {
        FragmentActivity activity = getActivity();
        if (activity instanceof LibBaseActivity) {
            ((LibBaseActivity) activity).showLoading();
        } else if (activity instanceof LibBaseFragmentActivity) {
            ((LibBaseFragmentActivity) activity).showLoading();
        }
    }

    public void hiddenLoading() {
        FragmentActivity activity = getActivity();
        if (activity instanceof LibBaseActivity) {
            ((LibBaseActivity) activity).hiddenLoading();
        } else if (activity instanceof LibBaseFragmentActivity) {
            ((LibBaseFragmentActivity) activity).hiddenLoading();
        }
    }
}

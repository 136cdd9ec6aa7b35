package cc.cybevel.lib.util;

import android.content.Context;

/**
 * Screen size helpers.
 */
public class DisplayUtil {

    /**
     * @return width of the screen in pixels, in the current orientation
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}

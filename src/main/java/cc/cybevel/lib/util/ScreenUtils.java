package cc.cybevel.lib.util;

import android.content.Context;

/**
 * Same as {@link DisplayUtil}; kept for the callers that use this name.
 */
public class ScreenUtils {

    /**
     * @return width of the screen in pixels, in the current orientation
     */
    public static int getScreenWidth(Context context) {
        return DisplayUtil.getScreenWidth(context);
    }
}

package com.zennovio.lib;

import android.content.Context;
import android.content.res.Resources;

/**
 * dp to pixel conversion.
 */
public class DensityUtil {

    /**
     * Converts dp to whole pixels, rounded: 95dp at density 3.0 gives 285.
     * <p>
     * The density is read from the system resources, not from context, so this also works from
     * field initialisers where the context is null or not attached yet.
     */
    public static int dip2px(Context context, float dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}

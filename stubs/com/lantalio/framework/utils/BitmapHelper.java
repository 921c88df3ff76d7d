/*
 * Stand-in for the maker's framework library, which no registry serves: only the member that this
 * project calls, converting with the display's density.
 */
package com.lantalio.framework.utils;

import android.content.res.Resources;

public class BitmapHelper {

    public static int dip2px(float dipValue) {
        float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
}

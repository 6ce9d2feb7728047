/*
 * Converts fixed paddings of 15 and 60 density units into whole pixels once, when the constants
 * are first initialized, using the device's display density.
 */
package com.fenneLin.application;

import com.fenneLin.util.StorageDisplay;

public interface Dimens
{
	public static final int smallPaddingPx = initSmallPaddingPx();
	public static final int largePaddingPx = initLargePaddingPx();
    static int initSmallPaddingPx()
    {
        StorageDisplay.getInstance();
        // The cast truncates, so a density of 1.5 gives 22 px here and 90 px for the large
        // padding.
        return (int) (15 * StorageDisplay.getDisplayMetrics().density);
    }
    static int initLargePaddingPx()
    {
        StorageDisplay.getInstance();
        return (int) (60 * StorageDisplay.getDisplayMetrics().density);
    }
}

/*
 * Holds integer IDs of four XML resources; the values don't follow declaration order, fileman_pref
 * being lowest.
 */
package com.fenneLin.activityHd;

public final class R$xml
{
    public static final int system_pref = 2131034113;
    public static final int fileman_pref = 2131034112;
    public static final int widget_config_4x4 = 2131034115;
    public static final int widget_config_4x2 = 2131034114;
}

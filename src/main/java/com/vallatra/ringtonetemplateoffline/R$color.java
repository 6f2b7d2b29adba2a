/*
 * Integer color-resource ids for backgrounds, the tab bar, toolbar, drawer, accent, primary and
 * white. MainActivity references none of them.
 */
package com.vallatra.ringtonetemplateoffline;

public final class R$color {
    public static final int bg = 2131099681;
    public static final int bg_tab = 2131099682;
    public static final int bg_toolbar = 2131099683;
    public static final int colorAccent = 2131099703;
    public static final int colorPrimary = 2131099704;
    public static final int drawer_bg = 2131099759;
    public static final int drawer_top = 2131099760;
    public static final int white = 2131100452;
}

/*
 * Integer layout-resource ids. MainActivity inflates activity_main and passes
 * nav_list_view_item_row to its drawer adapter as the layout for each row.
 */
package com.vallatra.ringtonetemplateoffline;

public final class R$layout {
    public static final int activity_main = 2131558428;
    public static final int activity_set_ringtone = 2131558429;
    public static final int fragment = 2131558451;
    public static final int item_ringtone = 2131558452;
    public static final int layot_banner = 2131558453;
    public static final int layout_tolbar = 2131558454;
    public static final int nav_list_view_item_row = 2131558506;
    public static final int splash = 2131558519;
}

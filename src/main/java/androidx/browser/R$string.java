/*
 * Integer string-resource ids for the fallback menu's copy, open-in-browser and share-link items,
 * and the copy toast.
 */
package androidx.browser;

public final class R$string {
    public static final int copy_toast_msg = 2131886144;
    public static final int fallback_menu_item_copy_link = 2131886155;
    public static final int fallback_menu_item_open_in_browser = 2131886156;
    public static final int fallback_menu_item_share_link = 2131886157;
}

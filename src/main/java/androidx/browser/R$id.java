/*
 * Integer view-id constants for the browser actions menu: its header text, item icon, item text,
 * item list and menu view.
 */
package androidx.browser;

public final class R$id {
    public static final int browser_actions_header_text = 2131361894;
    public static final int browser_actions_menu_item_icon = 2131361895;
    public static final int browser_actions_menu_item_text = 2131361896;
    public static final int browser_actions_menu_items = 2131361897;
    public static final int browser_actions_menu_view = 2131361898;
}

/*
 * Integer drawable-resource ids for icons, backgrounds, progress and seek-bar graphics, heart
 * markers and player controls. MainActivity uses only the six navigation icons, as the pictures of
 * its drawer rows.
 */
package com.vallatra.ringtonetemplateoffline;

public final class R$drawable {
    public static final int baseline_chevron_right_24 = 2131230843;
    public static final int bg = 2131230844;
    public static final int bg_progress = 2131230845;
    public static final int bg_progress_2 = 2131230846;
    public static final int bg_progress_3 = 2131230847;
    public static final int heart = 2131230889;
    public static final int heart_red = 2131230890;
    public static final int heart_selector = 2131230891;
    public static final int ic_float_alarm = 2131230895;
    public static final int ic_float_contact = 2131230896;
    public static final int ic_float_music = 2131230897;
    public static final int ic_float_notification = 2131230898;
    public static final int ic_float_set_ring = 2131230899;
    public static final int ic_music__1_ = 2131230908;
    /**
     * In MainActivity's drawerItem array these ids are paired with labels: ic_nav_rate with rate,
     * ic_nav_share with share, ic_nave_more_app with more apps, ic_nav_contactus with contact,
     * ic_nav_privacy with privacy and ic_nav_gdpr with GDPR. The order of that array, not the
     * order here, sets each row's drawer position and so the action selectItem runs.
     */
    public static final int ic_nav_contactus = 2131230909;
    public static final int ic_nav_gdpr = 2131230910;
    public static final int ic_nav_privacy = 2131230911;
    public static final int ic_nav_rate = 2131230912;
    public static final int ic_nav_share = 2131230913;
    public static final int ic_nave_more_app = 2131230914;
    public static final int ic_pause = 2131230915;
    public static final int ic_pause_btn = 2131230916;
    public static final int ic_play = 2131230917;
    public static final int ic_row_play = 2131230918;
    public static final int ic_splash_logo = 2131230920;
    public static final int loader_ringtone = 2131230921;
    public static final int next = 2131230981;
    public static final int previous = 2131230994;
    public static final int round_corner_sqare = 2131231000;
    public static final int seek_bar_ruler = 2131231001;
    public static final int seek_bar_slider = 2131231002;
    public static final int square = 2131231003;
}

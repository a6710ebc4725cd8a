/*
 * Holds integer resource ids for this auth library, grouped into nested classes by kind:
 * dimensions, drawables, layouts, a string, styles, view ids, a color and a menu. Callers pass
 * them as, for example, R_2.layout.activity_dmm_auth_sdk. The fields are static but not final, so
 * they are not compile-time constants, cannot be used as switch case labels, and any code may
 * reassign them for every later reader.
 */
package com.galratix.android.lib.auth;

public final class R_2 {
    public static final class dimen {
        public static int activity_horizontal_margin = 2131099727;
        public static int activity_vertical_margin = 2131099728;
    }
    public static final class drawable {
        public static int ic_dmm_auth_sdk_close = 2131165326;
        public static int ic_launcher = 2131165328;
    }
    public static final class layout {
        public static int activity_dmm_auth_sdk = 2131427356;
        public static int activity_inactivate_dmm_account = 2131427357;
    }
    public static final class string {
        public static int app_name = 2131755041;
    }
    public static final class style {
        public static int Theme_AuthSDK = 2131820958;
        public static int Theme_AuthSDK_Dark = 2131820959;
        public static int Theme_AuthSDK_DayNight = 2131820960;
        public static int Widget_AuthSDK_Toolbar = 2131821142;
    }
    /**
     * Each view id here is a distinct int, so looking up auth_web_view never matches the view
     * tagged web_view.
     */
    public static final class id {
        public static int auth_web_view = 2131230798;
        public static int blocked_click_view = 2131230807;
        public static int progress_bar = 2131231035;
        public static int toolbar = 2131231142;
        public static int web_view = 2131231166;
    }
    public static final class color {
        public static int gray = 2131034245;
    }
    public static final class menu {
        public static int menu_main = 2131492864;
    }
}

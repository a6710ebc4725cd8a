/*
 * Holds integer ids for animations, colors, drawables, view ids, one layout, strings and styles,
 * each group in its own nested class so callers write R_2.string.sandbox_login_title. Every class
 * in the file has only a private constructor and static fields, so none is ever instantiated and
 * all access is static. The fields are plain static ints rather than final ones, so they are not
 * compile-time constants, cannot appear as switch case labels, and a reassignment at run time is
 * seen by every later reader.
 */
package com.galratix.games.android.auth;

/**
 * リソースファイル
 *
 */
public final class R_2 {

  /**
   * Private so the holder cannot be created; each nested class repeats the same guard.
   */
  private R_2(){}

  public static final class anim {

    private anim(){}

    /**
     * The values in this class match com.galratix.games.android.auth.sandbox.R_2 field for field.
     * Changing an id in one without the other makes the two disagree about the same name.
     */
    public static int activity_close_enter = 2130771980;

    public static int activity_close_exit = 2130771981;

    public static int activity_open_enter = 2130771982;

    public static int activity_open_exit = 2130771983;

  }

  /**
   * Color ids; black and red carry the same values in the sandbox package's R_2.
   */
  public static final class color {

    private color(){}

    public static int black = 2131034146;

    public static int red = 2131034354;

  }

  /**
   * Drawable ids all share the sandbox_ prefix and run in one consecutive block, 2131165366
   * through 2131165375.
   */
  public static final class drawable {

    private drawable(){}

    public static int sandbox_bg_hl = 2131165366;

    public static int sandbox_bg_lineshadow = 2131165367;

    public static int sandbox_bg_loginarea = 2131165368;

    public static int sandbox_bt_login = 2131165369;

    public static int sandbox_bt_login_on = 2131165370;

    public static int sandbox_btn_login = 2131165371;

    public static int sandbox_chk_bg_mylibrary = 2131165372;

    public static int sandbox_list_checkbox = 2131165373;

    public static int sandbox_list_checkbox_on = 2131165374;

    public static int sandbox_txt_copyright = 2131165375;

  }

  /**
   * View ids, all distinct, so lookups by loginId and loginPassword never return the same view;
   * the login ones are consecutive from 2131230943 to 2131230950.
   */
  public static final class id {

    private id(){}

    public static int closebutton = 2131230837;

    public static int loginAnnounce = 2131230943;

    public static int loginArea = 2131230944;

    public static int loginButton = 2131230945;

    public static int loginChkSaveId = 2131230946;

    public static int loginCopyright = 2131230947;

    public static int loginId = 2131230948;

    public static int loginLineShadow = 2131230949;

    public static int loginPassword = 2131230950;

    public static int title = 2131231135;

  }

  /**
   * One layout id; sandbox_login has the same value in the sandbox package's R_2.
   */
  public static final class layout {

    private layout(){}

    public static int sandbox_login = 2131427429;

  }

  /**
   * This string group is the one place the two R_2 copies differ: auth_progress_message appears
   * here but not in com.galratix.games.android.auth.sandbox.R_2, while every other name and value
   * is shared.
   */
  public static final class string {

    private string(){}

    /**
     * Despite the name, this is the id of a string resource, not a duration value itself.
     */
    public static int activity_animation_duration = 2131755040;

    public static int auth_progress_message = 2131755043;

    public static int error_network_message = 2131755093;

    public static int error_system_message = 2131755098;

    public static int sandbox_dialog_msg_loading = 2131755182;

    public static int sandbox_dialog_msg_logout = 2131755183;

    public static int sandbox_dialog_title_logout = 2131755184;

    public static int sandbox_error_grade_check_guest = 2131755185;

    public static int sandbox_error_grade_check_member = 2131755186;

    public static int sandbox_error_grade_check_title = 2131755187;

    public static int sandbox_error_network_message = 2131755188;

    public static int sandbox_error_system_message = 2131755189;

    public static int sandbox_guest_login_announce = 2131755190;

    public static int sandbox_login_announce = 2131755191;

    public static int sandbox_login_btn_close = 2131755192;

    public static int sandbox_login_empty = 2131755193;

    public static int sandbox_login_error = 2131755194;

    public static int sandbox_login_id_guide = 2131755195;

    public static int sandbox_login_id_hint = 2131755196;

    public static int sandbox_login_img_description = 2131755197;

    public static int sandbox_login_pw_guide = 2131755198;

    public static int sandbox_login_pw_hint = 2131755199;

    public static int sandbox_login_save_id = 2131755200;

    public static int sandbox_login_save_pass = 2131755201;

    public static int sandbox_login_title = 2131755202;

  }

  /**
   * Style ids; names with underscores, such as Animation_Activity, are used exactly as written
   * when referenced from Java.
   */
  public static final class style {

    private style(){}

    public static int Animation = 2131820547;

    public static int Animation_Activity = 2131820548;

    public static int AppTheme = 2131820554;

    public static int MainMenuTheme = 2131820778;

    public static int portal_check_tx_middle = 2131821275;

  }

}

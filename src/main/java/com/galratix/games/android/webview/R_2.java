/*
 * Maps names to integer resource IDs for a web view screen, grouped into nested color, drawable,
 * id, layout and string classes whose fields callers hand to Android resource lookups. All values
 * in a group share one prefix that differs between groups, such as 0x7f05 for colors and 0x7f08
 * for view IDs, so two kinds never share a value.
 */
package com.galratix.games.android.webview;

public final class R_2 {

  private R_2() {
  }

  public static final class color {
    public static int black = 0x7f050022;

    public static int buttonNormal = 0x7f050042;

    public static int buttonPressed = 0x7f050043;

    public static int darkGray = 0x7f050056;

    public static int lightGray = 0x7f050088;

    public static int progressBar = 0x7f0500ef;

    public static int progressBarBackground = 0x7f0500f0;

    public static int white = 0x7f050113;

    private color() {
    }
  }

  public static final class drawable {
    public static int bg_progress_bar = 0x7f07005e;

    public static int bg_web_view_button = 0x7f07005f;

    public static int bg_web_view_title_bar = 0x7f070060;

    public static int ic_menu_close_clear_cancel = 0x7f070091;

    private drawable() {
    }
  }

  /**
   * View IDs for the title bar, its progress bar and close button, the web view itself, and an
   * error page with its title, message and reload button.
   */
  public static final class id {
    public static int btn_close = 0x7f080060;

    public static int title_holder = 0x7f0801a1;

    public static int title_layout = 0x7f0801a2;

    public static int title_progress = 0x7f0801a3;

    public static int txt_title = 0x7f0801b2;

    public static int web_view = 0x7f0801be;

    public static int web_view_error_button_reload = 0x7f0801bf;

    public static int web_view_error_message = 0x7f0801c0;

    public static int web_view_error_page = 0x7f0801c1;

    public static int web_view_error_title = 0x7f0801c2;

    private id() {
    }
  }

  /**
   * Two layouts, the main web view screen and a timeout variant; the string entries below name the
   * timeout title and message and the reload button text.
   */
  public static final class layout {
    public static int activity_webview = 0x7f0b001f;

    public static int activity_webview_timeout = 0x7f0b0020;

    private layout() {
    }
  }

  public static final class string {
    public static int web_view_error_button_reload = 0x7f1000cb;

    public static int web_view_error_message_timeout = 0x7f1000cc;

    public static int web_view_error_title_timeout = 0x7f1000cd;

    private string() {
    }
  }
}

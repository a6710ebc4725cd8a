/*
 * Maps names to integer resource IDs for a terms re-agreement dialog's colors, dimensions,
 * drawables, view IDs, layout, strings and styles, with one nested holder class per resource kind.
 * Callers read a field such as R_2.string.terms_re_agreement_error_network and pass the int to an
 * Android resource lookup, the way the error code enum passes its own R_2.string value to
 * Context.getString. Nothing here runs logic or changes state; every member is a static int field
 * or a private constructor.
 */
package com.galratix.games.android.terms;

public final class R_2 {

  /**
   * The private constructor keeps the outer class from being instantiated, so it serves only as a
   * namespace for the nested classes.
   */
  private R_2() {
  }

  /**
   * Color IDs, listed in ascending name order with ascending values; every value in this class
   * starts with 0x7f05, and each nested class uses its own prefix, so IDs of different kinds never
   * share a value.
   */
  public static final class color {
    /**
     * The fields are public static but not final, so each is an ordinary int read at access time
     * rather than a compile-time constant copied into the calling code.
     */
    public static int base_text_high_emphasis = 0x7f050021;

    public static int btn_contained_gray_accent = 0x7f05002d;

    public static int btn_contained_gray_main = 0x7f05002e;

    public static int btn_contained_gray_text = 0x7f05002f;

    public static int btn_contained_primary_accent = 0x7f050030;

    public static int btn_contained_primary_main = 0x7f050031;

    public static int btn_contained_primary_text = 0x7f050032;

    public static int btn_contained_secondary_accent = 0x7f050033;

    public static int btn_contained_secondary_main = 0x7f050034;

    public static int btn_contained_secondary_text = 0x7f050035;

    public static int btn_outlined_cyan_accent = 0x7f050036;

    public static int btn_outlined_cyan_bg = 0x7f050037;

    public static int btn_outlined_cyan_main = 0x7f050038;

    public static int btn_outlined_cyan_text = 0x7f050039;

    public static int btn_outlined_gray_accent = 0x7f05003a;

    public static int btn_outlined_gray_bg = 0x7f05003b;

    public static int btn_outlined_gray_main = 0x7f05003c;

    public static int btn_outlined_gray_text = 0x7f05003d;

    public static int btn_outlined_magenta_accent = 0x7f05003e;

    public static int btn_outlined_magenta_bg = 0x7f05003f;

    public static int btn_outlined_magenta_main = 0x7f050040;

    public static int btn_outlined_magenta_text = 0x7f050041;

    public static int modal_back_ground = 0x7f0500b0;

    public static int modal_border_gray = 0x7f0500b1;

    public static int ui_cyan_10 = 0x7f050104;

    public static int ui_cyan_80 = 0x7f050105;

    public static int ui_gray_10 = 0x7f050106;

    public static int ui_gray_100 = 0x7f050107;

    public static int ui_gray_30 = 0x7f050108;

    public static int ui_gray_40 = 0x7f050109;

    public static int ui_gray_60 = 0x7f05010a;

    public static int ui_magenta_10 = 0x7f05010b;

    public static int ui_magenta_60 = 0x7f05010c;

    public static int ui_primary_70 = 0x7f05010d;

    public static int ui_primary_90 = 0x7f05010e;

    public static int ui_secondary_100 = 0x7f05010f;

    public static int ui_secondary_80 = 0x7f050110;

    public static int ui_transparent = 0x7f050111;

    public static int ui_white_100 = 0x7f050112;

    private color() {
    }
  }

  /**
   * Dimension IDs, all prefixed 0x7f06, covering button corner radius and border width, spacing
   * steps, text sizes and the dialog's vertical scroll area height.
   */
  public static final class dimen {
    public static int btn_corner_radius = 0x7f060054;

    public static int btn_outlined_border_width = 0x7f060055;

    public static int spacing_l = 0x7f06018c;

    public static int spacing_m = 0x7f06018d;

    public static int spacing_s = 0x7f06018e;

    public static int spacing_xs = 0x7f06018f;

    public static int spacing_xxxs = 0x7f060190;

    public static int terms_re_agreement_dialog_scroll_area_height_vertical = 0x7f060192;

    public static int text_size_body3 = 0x7f060194;

    public static int text_size_heading2 = 0x7f060195;

    private dimen() {
    }
  }

  /**
   * Drawable IDs prefixed 0x7f07 for the modal border, the contained and outlined button
   * backgrounds and a divider.
   */
  public static final class drawable {
    public static int border_modal_rectangular_gray = 0x7f070061;

    public static int btn_contained_gray = 0x7f070066;

    public static int btn_contained_primary = 0x7f070067;

    public static int btn_contained_secondary = 0x7f070068;

    public static int btn_outlined_cyan = 0x7f070069;

    public static int btn_outlined_gray = 0x7f07006a;

    public static int btn_outlined_magenta = 0x7f07006b;

    public static int ui_divider_vertical_m = 0x7f0700c3;

    private drawable() {
    }
  }

  /**
   * View IDs prefixed 0x7f08, each named for one part of the re-agreement dialog: additional info,
   * confirm button, description, revision, scroll container and title.
   */
  public static final class id {
    public static int dialog_terms_re_agreement_additional_info = 0x7f08008f;

    public static int dialog_terms_re_agreement_confirm_btn = 0x7f080090;

    public static int dialog_terms_re_agreement_description = 0x7f080091;

    public static int dialog_terms_re_agreement_revision = 0x7f080092;

    public static int dialog_terms_re_agreement_scroll_container = 0x7f080093;

    public static int dialog_terms_re_agreement_title = 0x7f080094;

    private id() {
    }
  }

  public static final class layout {
    public static int dialog_terms_re_agreement = 0x7f0b0034;

    private layout() {
    }
  }

  /**
   * String IDs prefixed 0x7f10 for the additional-info text, the end and next button labels, and
   * the network and unknown error messages.
   */
  public static final class string {
    public static int terms_re_agreement_dialog_additional_info = 0x7f1000c6;

    public static int terms_re_agreement_dialog_btn_end = 0x7f1000c7;

    public static int terms_re_agreement_dialog_btn_next = 0x7f1000c8;

    public static int terms_re_agreement_error_network = 0x7f1000c9;

    public static int terms_re_agreement_error_unknown = 0x7f1000ca;

    private string() {
    }
  }

  /**
   * Style IDs prefixed 0x7f11, including the dialog theme and the text and button styles.
   */
  public static final class style {
    public static int Theme_SimpleAlertDialog = 0x7f1101d8;

    public static int body3 = 0x7f1102d7;

    public static int btn_small_wrap_content = 0x7f1102d8;

    public static int btn_textview_base = 0x7f1102d9;

    public static int heading2 = 0x7f1102da;

    private style() {
    }
  }
}

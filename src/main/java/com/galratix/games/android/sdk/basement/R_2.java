/*
 * Holds fixed integer resource ids, grouped into nested classes by resource kind: animation,
 * color, dimension, drawable, view id, layout, string, style and XML. SDK code can then name a
 * resource by field instead of by literal. Each class has a private constructor and only static
 * fields, so none is ever instantiated. The fields are static but not final, so Java does not fold
 * them into callers as compile-time constants, and each read takes the current value at run time.
 * A value only works if it equals the id the packaged app gives the resource of the same name.
 */
package com.galratix.games.android.sdk.basement;

/**
 * SDK 内の全てのリソースにアクセスするためのクラス
 */
public final class R_2 {

	/**
	 * コンストラクタ
	 */
	private R_2() {
	}

	/**
	 * 複数モジュールで共通のアニメーションにアクセスする
	 */
	public static final class anim {

		/**
		 * コンストラクタ
		 */
		private anim() {
		}

		/**
		 * Open and close transitions come as enter/exit pairs, matching Android's
		 * overridePendingTransition, which takes an enter id and an exit id together. A change to
		 * one half of a pair usually means checking the other half too.
		 */
		public static int activity_open_enter = 2130771982;

		public static int activity_open_exit = 2130771983;

		public static int activity_close_enter = 2130771980;

		public static int activity_close_exit = 2130771981;
	}

	/**
	 * 色のリソースにアクセスする
	 */
	public static final class color {

		/**
		 * コンストラクタ
		 */
		private color() {
		}

		/**
		 * Field order does not follow value order here: progressBar is one below
		 * progressBarBackground although it is listed after it. A new entry therefore cannot be
		 * given a value by counting from its neighbours.
		 */
		public static int progressBarBackground = 2131034352;

		public static int progressBar = 2131034351;

		/**
		 * Four colors for the maintenance dialog cover the background, title text, message text
		 * and button text. Its sizes are kept under the same maintenance_dialog prefix in dimen.
		 */
		public static int maintenance_dialog_background_color = 2131034250;

		public static int maintenance_dialog_title_text_color = 2131034253;

		public static int maintenance_dialog_message_text_color = 2131034252;

		public static int maintenance_dialog_button_text_color = 2131034251;

		public static int buttonNormal = 2131034178;

		public static int buttonPressed = 2131034179;

		public static int white = 2131034387;

		public static int black = 2131034146;

		public static int red = 2131034354;

		public static int darkGray = 2131034198;

		public static int lightGray = 2131034248;

		/**
		 * The ui_ palette is named by hue and a number. The number is only part of the name and
		 * has no link to the id's value.
		 */
		public static int ui_primary_90 = 2131034382;

		public static int ui_primary_70 = 2131034381;

		public static int ui_cyan_80 = 2131034373;

		public static int ui_secondary_80 = 2131034384;

		public static int ui_secondary_100 = 2131034383;

		public static int ui_gray_100 = 2131034375;

		public static int ui_gray_60 = 2131034378;

		/**
		 * Button colors come in sets by style and tone. Each contained set has main, accent and
		 * text, and each outlined set adds bg. For every set, drawable has a btn_ entry with the
		 * same style and tone, for example btn_contained_primary.
		 */
		public static int btn_contained_primary_main = 2131034161;

		public static int btn_contained_primary_accent = 2131034160;

		public static int btn_contained_primary_text = 2131034162;

		public static int base_text_high_emphasis = 2131034145;

		public static int btn_contained_secondary_main = 2131034164;

		public static int btn_contained_secondary_accent = 2131034163;

		public static int btn_contained_secondary_text = 2131034165;

		public static int btn_contained_gray_main = 2131034158;

		public static int btn_contained_gray_text = 2131034159;

		public static int btn_contained_gray_accent = 2131034157;

		public static int btn_outlined_gray_main = 2131034172;

		public static int btn_outlined_gray_text = 2131034173;

		public static int btn_outlined_gray_bg = 2131034171;

		public static int btn_outlined_gray_accent = 2131034170;

		public static int ui_white_100 = 2131034386;

		public static int ui_transparent = 2131034385;

		public static int ui_gray_10 = 2131034374;

		public static int ui_gray_40 = 2131034377;

		public static int ui_gray_30 = 2131034376;

		public static int btn_outlined_magenta_main = 2131034176;

		public static int btn_outlined_magenta_text = 2131034177;

		public static int btn_outlined_magenta_bg = 2131034175;

		public static int btn_outlined_magenta_accent = 2131034174;

		public static int btn_outlined_cyan_main = 2131034168;

		public static int btn_outlined_cyan_text = 2131034169;

		public static int btn_outlined_cyan_bg = 2131034167;

		public static int btn_outlined_cyan_accent = 2131034166;

		/**
		 * light_gray is a separate field from lightGray above, and its value is one higher, so the
		 * two names point at different resources.
		 */
		public static int light_gray = 2131034249;

		public static int modal_border_gray = 2131034289;

		public static int modal_back_ground = 2131034288;

		public static int ui_cyan_10 = 2131034372;

		public static int ui_magenta_10 = 2131034379;

		public static int ui_magenta_60 = 2131034380;
	}

	/**
	 * 寸法のリソースにアクセスする
	 */
	public static final class dimen {

		/**
		 * コンストラクタ
		 */
		private dimen() {
		}

		/**
		 * Maintenance dialog sizes are split into padding, text sizes, margins and button height.
		 * The button height and button text size are listed last but hold the two lowest values of
		 * the group.
		 */
		public static int maintenance_dialog_horizontal_padding = 2131099810;

		public static int maintenance_dialog_vertical_padding = 2131099815;

		public static int maintenance_dialog_title_text_size = 2131099814;

		public static int maintenance_dialog_title_bottom_margin = 2131099813;

		public static int maintenance_dialog_message_text_size = 2131099812;

		public static int maintenance_dialog_message_bottom_margin = 2131099811;

		public static int maintenance_dialog_button_height = 2131099808;

		public static int maintenance_dialog_button_text_size = 2131099809;

		public static int sdk_version_text_size = 2131100043;

		public static int splash_image_max_height = 2131100049;

		public static int terms_re_agreement_dialog_scroll_area_height_vertical = 2131100050;

		/**
		 * The spacing scale runs l, m, s, xs and xxxs, with no xxs entry. As elsewhere, the values
		 * do not follow the listed order.
		 */
		public static int spacing_l = 2131100044;

		public static int spacing_m = 2131100045;

		public static int spacing_s = 2131100046;

		public static int text_size_heading2 = 2131100053;

		public static int text_size_body3 = 2131100052;

		public static int btn_corner_radius = 2131099732;

		public static int btn_outlined_border_width = 2131099733;

		public static int spacing_xs = 2131100047;

		public static int spacing_xxxs = 2131100048;
	}

	/**
	 * drawable のリソースにアクセスする
	 */
	public static final class drawable {

		/**
		 * コンストラクタ
		 */
		private drawable() {
		}

		/**
		 * Each _on entry sits one value above the entry whose name it extends, as sandbox_bt_login
		 * and sandbox_bt_login_on or the two checkbox entries show.
		 */
		public static int sandbox_bg_hl = 2131165366;

		public static int sandbox_bg_loginarea = 2131165368;

		public static int sandbox_bt_login = 2131165369;

		public static int sandbox_bt_login_on = 2131165370;

		public static int sandbox_btn_login = 2131165371;

		public static int sandbox_list_checkbox = 2131165373;

		public static int sandbox_list_checkbox_on = 2131165374;

		public static int sandbox_bg_lineshadow = 2131165367;

		public static int sandbox_txt_copyright = 2131165375;

		public static int sandbox_chk_bg_mylibrary = 2131165372;

		public static int ic_menu_close_clear_cancel = 2131165329;

		public static int bg_progress_bar = 2131165278;

		public static int dmmgames_logo = 2131165321;
		public static int fanza_games_logo = 2131165322;

		public static int bg_web_view_button = 2131165279;

		public static int bg_web_view_title_bar = 2131165280;

		public static int btn_contained_primary = 2131165287;

		public static int btn_contained_gray = 2131165286;

		public static int btn_outlined_gray = 2131165290;

		public static int btn_outlined_cyan = 2131165289;

		public static int btn_outlined_magenta = 2131165291;

		public static int border_modal_rectangular_gray = 2131165281;

		public static int btn_contained_secondary = 2131165288;

		public static int ui_divider_vertical_m = 2131165379;
	}

	/**
	 * id のリソースにアクセスする
	 */
	public static final class id {

		/**
		 * コンストラクタ
		 */
		private id() {
		}

		/**
		 * View ids are passed to findViewById on a view inflated from one of the layouts below. An
		 * id only finds a view if that layout declares it.
		 */
		public static int title_layout = 2131231138;

		public static int title = 2131231135;

		public static int closebutton = 2131230837;

		public static int title_progress = 2131231139;

		public static int title_holder = 2131231137;

		public static int web_view = 2131231166;

		public static int web_view_error_page = 2131231169;

		public static int web_view_error_title = 2131231170;

		public static int web_view_error_message = 2131231168;

		public static int web_view_error_button_reload = 2131231167;

		public static int maintenance_title = 2131230954;

		public static int maintenance_message = 2131230952;

		public static int maintenance_button = 2131230951;

		public static int splash_sdk_version = 2131231085;

		public static int splash_logo = 2131231084;

		/**
		 * The login* ids are camelCase while most ids here use underscores, so they must be
		 * referred to exactly as spelled.
		 */
		public static int loginArea = 2131230944;

		public static int loginId = 2131230948;

		public static int loginPassword = 2131230950;

		public static int loginLineShadow = 2131230949;

		public static int loginChkSaveId = 2131230946;

		public static int loginAnnounce = 2131230943;

		public static int loginCopyright = 2131230947;

		public static int loginButton = 2131230945;

		public static int maintenance_scroll_view = 2131230953;

		public static int btn_close = 2131230816;

		public static int txt_title = 2131231154;

		public static int dialog_terms_re_agreement_confirm_btn = 2131230864;

		public static int dialog_terms_re_agreement_description = 2131230865;

		public static int dialog_terms_re_agreement_title = 2131230868;

		public static int dialog_terms_re_agreement_additional_info = 2131230863;

		public static int dialog_terms_re_agreement_revision = 2131230866;

		public static int dialog_terms_re_agreement_scroll_container = 2131230867;
	}

	/**
	 * layout のリソースにアクセスする
	 */
	public static final class layout {

		/**
		 * コンストラクタ
		 */
		private layout() {
		}

		/**
		 * Layout ids are passed whole to setContentView or LayoutInflater.inflate. Only after that
		 * can the view ids in id be looked up.
		 */
		public static int activity_webview = 2131427359;

		public static int activity_webview_timeout = 2131427360;

		public static int activity_logo = 2131427358;

		public static int dialog_maintenance = 2131427379;

		public static int sandbox_login = 2131427429;

		public static int dialog_terms_re_agreement = 2131427380;
	}

	/**
	 * string のリソースにアクセスする
	 */
	public static final class string {

		/**
		 * コンストラクタ
		 */
		private string() {
		}

		/**
		 * String ids are resolved with Context.getString, which returns the text for the device's
		 * current locale.
		 */
		public static int webview_title_payment = 2131755214;

		public static int maintenance_dialog_default_title = 2131755126;

		public static int maintenance_dialog_button = 2131755125;

		public static int web_view_error_button_reload = 2131755211;

		public static int web_view_error_message_timeout = 2131755212;

		public static int web_view_error_title_timeout = 2131755213;

		/**
		 * activity_animation_duration is declared among the strings, so getString yields it as
		 * text, not as a number.
		 */
		public static int activity_animation_duration = 2131755040;

		public static int sandbox_dialog_title_logout = 2131755184;

		public static int sandbox_dialog_msg_logout = 2131755183;

		public static int sandbox_login_title = 2131755202;

		public static int sandbox_login_error = 2131755194;

		public static int sandbox_login_save_id = 2131755200;

		public static int sandbox_login_announce = 2131755191;

		public static int sandbox_guest_login_announce = 2131755190;

		public static int sandbox_login_save_pass = 2131755201;

		public static int sandbox_login_empty = 2131755193;

		public static int sandbox_login_id_guide = 2131755195;

		public static int sandbox_login_pw_guide = 2131755198;

		public static int sandbox_login_id_hint = 2131755196;

		public static int sandbox_login_pw_hint = 2131755199;

		public static int sandbox_login_img_description = 2131755197;

		public static int sandbox_login_btn_close = 2131755192;

		public static int logout_dialog_title = 2131755124;

		public static int logout_dialog_button_yes = 2131755123;

		public static int logout_dialog_button_no = 2131755122;

		public static int error_login_cancel = 2131755087;

		public static int error_user_info = 2131755103;

		public static int error_user_create = 2131755102;

		public static int error_profile_register_cancel = 2131755094;

		public static int error_system_message = 2131755098;

		public static int error_application_info = 2131755075;

		public static int error_login_failed = 2131755088;

		public static int auth_progress_message = 2131755043;

		public static int error_network_message = 2131755093;

		public static int error_dialog_title = 2131755083;

		public static int error_dialog_button_label = 2131755081;

		/**
		 * The link module's main activity passes this field, fully qualified, to getString as the
		 * retry button label of its error dialog.
		 */
		public static int error_dialog_button_retry_label = 2131755082;

		public static int sdk_version_label = 2131755203;

		public static int terms_re_agreement_dialog_additional_info = 2131755206;

		public static int terms_re_agreement_dialog_btn_next = 2131755208;

		public static int terms_re_agreement_dialog_btn_end = 2131755207;

		public static int terms_re_agreement_error_unknown = 2131755210;

		public static int terms_re_agreement_error_network = 2131755209;

		public static int sandbox_error_grade_check_title = 2131755187;

		public static int sandbox_error_grade_check_guest = 2131755185;

		public static int sandbox_error_grade_check_member = 2131755186;

		public static int sandbox_error_system_message = 2131755189;

		public static int sandbox_error_network_message = 2131755188;

		public static int sandbox_dialog_msg_loading = 2131755182;
	}

	/**
	 * SDK 内の style にアクセスする
	 */
	public static final class style {

		/**
		 * コンストラクタ
		 */
		private style() {
		}

		/**
		 * Android's R convention turns a dot in a style name into an underscore in the field name.
		 * So Animation_Activity names the style Animation.Activity, a child of Animation.
		 */
		public static int Animation = 2131820547;

		public static int Animation_Activity = 2131820548;

		public static int AppTheme = 2131820554;

		public static int MainMenuTheme = 2131820778;

		public static int Theme_SimpleAlertDialog = 2131821016;

		public static int body3 = 2131821271;

		public static int btn_small_wrap_content = 2131821272;

		public static int btn_textview_base = 2131821273;

		public static int heading2 = 2131821274;

		public static int portal_check_tx_middle = 2131821275;
	}

	/**
	 * Namespace for XML resource ids, which cannot be instantiated, like the other nested classes.
	 */
	public static final class xml {

        private xml() {
        }

        /**
         * This is the only XML resource id listed, and like every other field it must match the
         * packaged resource of the same name.
         */
        public static int network_security_config = 2131951620;
    }
}

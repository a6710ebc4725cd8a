/*
 * Non-instantiable holder of the string resource ids that SDK screens pass to getString.
 */
package com.galratix.games.android.sdk.link.id;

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
	 * string のリソースにアクセスする
	 */
	public static final class string {

		/**
		 * コンストラクタ
		 */
		private string() {
		}

		/**
		 * The error dialog of DmmGamesLinkIdSdkMainActivity and the messages of CheckGamesIdErrorCode.
		 */
		public static int error_dialog_title = 2131755083;

		public static int error_dialog_button_cancel_label = 2131755080;

		/**
		 * These messages come in pairs, one for network failures and one for other errors: one
		 * pair for the makeRequest proxy and one for the game server.
		 */
		public static int error_make_request_network = 2131755090;

		public static int error_make_request_http_error = 2131755089;

		public static int error_game_server_network = 2131755085;

		public static int error_game_server = 2131755084;
	}
}

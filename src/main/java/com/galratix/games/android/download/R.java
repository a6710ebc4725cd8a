package com.galratix.games.android.download;

public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }

        public static int file_download_cancelled = 2131755110;
        public static int file_download_completed = 2131755111;
        public static int file_download_damaged_file = 2131755112;
        public static int file_download_failed = 2131755113;
        public static int file_download_network_error = 2131755114;
        public static int file_download_started = 2131755115;
        public static int file_download_storage_shortage = 2131755116;
        public static int file_download_system_error = 2131755117;
    }

    public static final class style {
        private style() {
        }

        public static int Theme_SimpleAlertDialog = 2131821016;
    }

    public static final class xml {
        private xml() {
        }

        public static int dmm_games_download_paths = 2131951618;
    }
}

package com.linecorp.trident.interop.termview;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}

        public static final int auth_line_guest_play_terms_navbar_bg = 0x7f07005f;
        public static final int trident_close = 0x7f0700da;
    }

    public static final class id {
        private id() {}

        public static final int auth_line_game_terms_bottom = 0x7f080042;
        public static final int auth_line_game_terms_content = 0x7f080043;
        public static final int auth_line_game_terms_progressbar = 0x7f080044;
        public static final int auth_line_game_terms_webview = 0x7f080046;
        public static final int termDisagree = 0x7f0800d5;
    }

    public static final class color {
        private color() {}

        public static final int auth_line_game_terms_button_text = 0x7f05001f;
        public static final int auth_line_game_terms_cancel_button_text_shadow = 0x7f050020;
    }

    public static final class layout {
        private layout() {}

        public static final int line_game_privacy_policy_terms = 0x7f0b0026;
    }
}

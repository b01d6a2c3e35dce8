package kr.co.seltetro.f3render;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}

        public static final int apptheme_edit_text_holo_light = 0x7f070056;
        public static final int apptheme_textfield_activated_holo_light = 0x7f070057;
        public static final int apptheme_textfield_default_holo_light = 0x7f070058;
        public static final int apptheme_textfield_disabled_focused_holo_light = 0x7f070059;
        public static final int apptheme_textfield_disabled_holo_light = 0x7f07005a;
        public static final int apptheme_textfield_focused_holo_light = 0x7f07005b;
    }

    public static final class id {
        private id() {}

        public static final int confirm_button = 0x7f080069;
        public static final int content_edit_text = 0x7f08006d;
    }

    public static final class layout {
        private layout() {}

        public static final int n2support_extra_edit_text_layout = 0x7f0b0030;
    }

    public static final class string {
        private string() {}

        public static final int n2support_extra_edit_button_string = 0x7f0c006f;
    }
}

package com.dalvovan.wangtubaye.uc;

public final class R {
    public static final class attr {
    }

    public static final class drawable {
        public static final int ic_launcher = 0x7F020000;
    }

    public static final class id {
        public static final int update_progress = 0x7F060000;
    }

    public static final class layout {
        public static final int update_progress = 0x7F030000;
    }

    public static final class string {

        public static final int app_name = 0x7F040000;

        public static final int game_update_info = 0x7F040002;
        public static final int game_update_title = 0x7F040001;

        public static final int game_update_btn_later = 0x7F040003;
        public static final int game_update_btn_start = 0x7F040004;
        public static final int game_update_progress_cancel = 0x7F040005;
    }

    public static final class style {
        public static final int AppBaseTheme = 0x7F050000;

        public static final int AppTheme = 0x7F050001;
    }
}

package com.seltedor.seltedor;

public final class R {

    public static final class drawable {
        public static final int ic_launcher = 2130837525;
    }

    public static final class id {
        public static final int Record = 0x7f0b0044;
        public static final int PlayRecord = 0x7f0b0045;
        public static final int downloadButton = 0x7f0b0046;
        public static final int uploadButton = 0x7f0b0047;
        public static final int stateText = 0x7f0b0048;
        public static final int qqLogin = 2131427329;
        public static final int wxLogin = 2131427328;
    }

    public static final class layout {
        public static final int activity_main = 2130903040;
    }

    public static final class raw {
        public static final int title = 2131099648;
    }

    public static final class string {
        public static final int app_name = 2131296256;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131361792;
        public static final int AppTheme = 2131361793;
    }

    public static final class xml {
        public static final int file_paths = 2131034112;
        public static final int provider_paths = 2131034113;
    }
}

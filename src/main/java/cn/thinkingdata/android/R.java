package cn.thinkingdata.android;

public final class R {
    private R() {}
    public static final class id {
        public static final int thinking_analytics_tag_view_fragment_name = 0x7f080483;
        public static final int thinking_analytics_tag_view_id = 0x7f080484;
        public static final int thinking_analytics_tag_view_ignored = 0x7f080485;
        public static final int thinking_analytics_tag_view_onclick_timestamp = 0x7f080486;
        public static final int thinking_analytics_tag_view_properties = 0x7f080487;
        public static final int thinking_analytics_tag_view_value = 0x7f080488;
        private id() {}
    }

    public static final class string {
        public static final int app_name = 0x7f0e0020;
        private string() {}
    }
}

package com.example.uvcviewer;

public final class R {
    private R() {}

    public static final class layout {
        private layout() {}

        public static int activity_main = 0x7f0b001c;
    }

    public static final class id {
        private id() {}

        public static int cameraView = 0x7f080074;
        public static int watermark = 0x7f080208;
        public static int btnDrawer = 0x7f08006c;
        public static int btnPause = 0x7f08006e;
        public static int statusText = 0x7f0801c1;
        public static int btnCheckUpdate = 0x7f08006b;
        public static int btnFeedback = 0x7f08006d;
        public static int btnResolution = 0x7f08006f;
        public static int drawerPanel = 0x7f0800b8;
        public static int btnUsage = 0x7f080070;
        public static int btnActivate = 0x7f08006a;
        public static int btnAbout = 0x7f080069;
        public static int controlBar = 0x7f080092;
    }

    public static final class string {
        private string() {}

        public static int app_name = 0x7f10002b;
        public static int purchased = 0x7f1000eb;
        public static int btn_check_update = 0x7f100035;
        public static int status_waiting = 0x7f1000f8;
        public static int permission_required_msg = 0x7f1000e8;
        public static int activate_verify = 0x7f100028;
        public static int watermark_text = 0x7f10010a;
        public static int feedback_submit = 0x7f100069;
        public static int about_wechat_name = 0x7f100020;
        public static int usage_content = 0x7f100105;
        public static int permission_go_settings = 0x7f1000e4;
        public static int permission_required_title = 0x7f1000e9;
        public static int activate_verifying = 0x7f100029;
        public static int permission_denied_settings_msg = 0x7f1000e0;
        public static int update_manual_prompt = 0x7f1000fe;
        public static int feedback_success_title = 0x7f10006c;
        public static int about_wechat_longpress_msg = 0x7f10001e;
        public static int update_version_compare = 0x7f100104;
        public static int status_disconnected = 0x7f1000f6;
        public static int update_new_version = 0x7f100101;
        public static int update_already_latest = 0x7f1000f9;
        public static int update_download = 0x7f1000fd;
        public static int usb_permission_title = 0x7f100109;
        public static int about_wechat_hint = 0x7f10001d;
        public static int update_checking = 0x7f1000fc;
        public static int feedback_failed = 0x7f100066;
        public static int btn_pause = 0x7f100038;
        public static int activate_success = 0x7f100026;
        public static int feedback_device_info = 0x7f100064;
        public static int activate_copied = 0x7f100021;
        public static int about_title = 0x7f10001c;
        public static int btn_about = 0x7f100033;
        public static int usb_permission_msg = 0x7f100108;
        public static int update_no_browser = 0x7f100102;
        public static int update_title = 0x7f100103;
        public static int usage_title = 0x7f100106;
        public static int activate_title = 0x7f100027;
        public static int feedback_contact_placeholder = 0x7f100063;
        public static int about_wechat_longpress_title = 0x7f10001f;
        public static int activate_hint = 0x7f100025;
        public static int usb_permission_denied = 0x7f100107;
        public static int activate_fp_hint = 0x7f100024;
        public static int permission_denied_msg = 0x7f1000df;
        public static int status_error = 0x7f1000f7;
        public static int btn_diagnose = 0x7f100036;
        public static int feedback_input_placeholder = 0x7f100068;
        public static int status_connected = 0x7f1000f5;
        public static int feedback_title = 0x7f10006d;
        public static int update_already_latest_title = 0x7f1000fa;
        public static int update_never_notify_done = 0x7f100100;
        public static int activate_failed = 0x7f100023;
        public static int btn_resolution = 0x7f100039;
        public static int permission_denied_title = 0x7f1000e1;
        public static int update_check_failed = 0x7f1000fb;
        public static int feedback_input_hint = 0x7f100067;
        public static int about_content = 0x7f10001b;
        public static int btn_usage = 0x7f10003b;
        public static int btn_feedback = 0x7f100037;
        public static int btn_resume = 0x7f10003a;
        public static int activate_copy_fp = 0x7f100022;
        public static int update_never_notify = 0x7f1000ff;
        public static int feedback_empty = 0x7f100065;
        public static int feedback_success = 0x7f10006b;
        public static int btn_activate = 0x7f100034;
        public static int permission_granted_plug_in = 0x7f1000e5;
        public static int feedback_submitting = 0x7f10006a;
    }

    public static final class drawable {
        private drawable() {}

        public static int ic_wechat_qrcode = 0x7f0700ae;
        public static int ic_launcher_foreground = 0x7f0700a5;
    }

    public static final class color {
        private color() {}

        public static int black = 0x7f0500b6;
        public static int ic_launcher_background = 0x7f050100;
        public static int purple_200 = 0x7f05039a;
        public static int purple_500 = 0x7f05039b;
        public static int purple_700 = 0x7f05039c;
        public static int teal_200 = 0x7f0503a9;
        public static int teal_700 = 0x7f0503aa;
        public static int white = 0x7f0503ad;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher_round = 0x7f0d0001;
        public static int ic_launcher = 0x7f0d0000;
    }

    public static final class xml {
        private xml() {}

        public static int network_security_config = 0x7f130002;
        public static int device_filter = 0x7f130001;
    }

    public static final class style {
        private style() {}

        public static int Theme_UVCViewer = 0x7f110279;
    }
}

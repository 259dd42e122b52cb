package com.example.bankcard_sdk;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int result_view=0x7f040003;
        public static final int transparent=0x7f040004;
        public static final int viewfinder_frame=0x7f040000;
        public static final int viewfinder_laser=0x7f040001;
        public static final int viewfinder_mask=0x7f040002;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050000;
        public static final int activity_vertical_margin=0x7f050001;
    }
    public static final class drawable {
        public static final int back_camera_btn=0x7f020000;
        public static final int back_info=0x7f020001;
        public static final int buy_btn=0x7f020002;
        public static final int buy_btn_show=0x7f020003;
        public static final int camera_word=0x7f020004;
        public static final int dividing_line=0x7f020005;
        public static final int edit_bg=0x7f020006;
        public static final int flash_camera_btn=0x7f020007;
        public static final int ic_launcher=0x7f020008;
        public static final int icon_512=0x7f020009;
        public static final int info_bg=0x7f02000a;
        public static final int info_btn=0x7f02000b;
        public static final int info_c=0x7f02000c;
        public static final int info_word=0x7f02000d;
        public static final int line_lb=0x7f02000e;
        public static final int line_lt=0x7f02000f;
        public static final int line_rb=0x7f020010;
        public static final int line_rt=0x7f020011;
        public static final int locker_btn=0x7f020012;
        public static final int locker_btn_def=0x7f020013;
        public static final int locker_btn_down=0x7f020014;
        public static final int logo_info=0x7f020015;
        public static final int main_logo_pic=0x7f020016;
        public static final int main_logo_pic_x=0x7f020017;
        public static final int main_page_bg=0x7f020018;
        public static final int msp_demo_title=0x7f020019;
        public static final int msp_demo_title_bg=0x7f02001a;
        public static final int ok_btn=0x7f02001b;
        public static final int please_ok=0x7f02001c;
        public static final int please_word=0x7f02001d;
        public static final int result_bg=0x7f02001e;
        public static final int start_page_bg=0x7f02001f;
        public static final int tack_pic_btn=0x7f020020;
        public static final int title_bg=0x7f020021;
        public static final int dalbelia_info=0x7f020022;
        public static final int dalbelia_qr=0x7f020023;
        public static final int dalbelia_word=0x7f020024;
        public static final int dalbelia_word_logo=0x7f020025;
        public static final int wisdom_word_logo=0x7f020026;
    }
    public static final class id {
        public static final int Information_btn_main=0x7f090007;
        public static final int OK_show=0x7f09001e;
        public static final int back_camera=0x7f090010;
        public static final int back_info=0x7f090004;
        public static final int back_showR=0x7f090015;
        public static final int buyNow_btn_main=0x7f090009;
        public static final int buy_show=0x7f09001f;
        public static final int check=0x7f090024;
        public static final int eject_btn=0x7f090013;
        public static final int flash_camera=0x7f090011;
        public static final int fragment=0x7f090025;
        public static final int help_word=0x7f090012;
        public static final int infoword_info=0x7f090002;
        public static final int lin_edit=0x7f090018;
        public static final int logo_main_iv=0x7f090006;
        public static final int logo_wisdom_info=0x7f090003;
        public static final int main_bg_rel=0x7f090005;
        public static final int num1_show=0x7f090019;
        public static final int num2_show=0x7f09001a;
        public static final int num3_show=0x7f09001b;
        public static final int num4_show=0x7f09001c;
        public static final int num5_show=0x7f09001d;
        public static final int pay=0x7f090023;
        public static final int product_price=0x7f090022;
        public static final int product_subject=0x7f090021;
        public static final int re_c=0x7f09000e;
        public static final int rlayout=0x7f090000;
        public static final int showbitmap=0x7f090017;
        public static final int start_page_bg=0x7f09000b;
        public static final int start_page_rel=0x7f09000a;
        public static final int surfaceViwe=0x7f09000f;
        public static final int surplusTimes=0x7f090020;
        public static final int tackPic_btn=0x7f090014;
        public static final int tackPic_btn_main=0x7f090008;
        public static final int title_info=0x7f090001;
        public static final int dalbelia_word_logo=0x7f09000c;
        public static final int wisdom_word_logo=0x7f09000d;
        public static final int word_show=0x7f090016;
    }
    public static final class layout {
        public static final int activity_information=0x7f030000;
        public static final int activity_main=0x7f030001;
        public static final int activity_scan_camera=0x7f030002;
        public static final int activity_show_result=0x7f030003;
        public static final int pay_external=0x7f030004;
        public static final int pay_main=0x7f030005;
    }
    public static final class menu {
        public static final int main=0x7f080000;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
        public static final int auth_error_00=0x7f06000a;
        public static final int auth_overdue_after=0x7f060009;
        public static final int auth_overdue_front=0x7f060008;
        public static final int back_confirm=0x7f06000d;
        public static final int card_num_hint=0x7f06000e;
        public static final int company_name=0x7f060001;
        public static final int confirm=0x7f06000f;
        public static final int no_flash=0x7f060007;
        public static final int preview_hint_msg=0x7f06000c;
        public static final int return_activity_toast=0x7f060005;
        public static final int take_pic=0x7f060006;
        public static final int title_activity_information=0x7f060002;
        public static final int title_activity_scan_camera=0x7f060003;
        public static final int title_activity_show_result=0x7f060004;
        public static final int toast_code=0x7f06000b;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
    }
}

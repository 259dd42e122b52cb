package com.cyvonia.kzwlg.enterpriseclient;

// Resource identifier constants for drawables, dimensions, colors, attributes and animations.
public final class R {

    public static final class anim {
        public static final int dialog_enter=0x7f040000;
        public static final int dialog_exit=0x7f040001;
        public static final int fade_in=0x7f040002;
        public static final int fade_out=0x7f040003;
        /** Activity 添加顶部动画*/
        public static final int head_in=0x7f040004;
        /** Activity 移除顶部动画*/
        public static final int head_out=0x7f040005;
        public static final int hold=0x7f040006;
        /** Activity 添加左侧进入动画*/
        public static final int left_in=0x7f040007;
        /** Activity 移除左侧进入动画*/
        public static final int left_out=0x7f040008;
        /** 加载中动画*/
        public static final int loading=0x7f040009;
        /** 进度动画*/
        public static final int progress_icon=0x7f04000a;
        /** Activity 底部切换动画*/
        public static final int push_bottom_in=0x7f04000b;
        public static final int push_bottom_out=0x7f04000c;
        /** Activity 左侧切换动画*/
        public static final int push_left_in=0x7f04000d;
        public static final int push_left_out=0x7f04000e;
        /** Activity 右侧切换动画*/
        public static final int push_right_in=0x7f04000f;
        public static final int push_right_out=0x7f040010;
        /** Activity 顶部动画*/
        public static final int push_top_in=0x7f040011;
        public static final int push_top_in2=0x7f040012;
        public static final int push_top_out=0x7f040013;
        public static final int push_top_out2=0x7f040014;
        /** Activity 添加右侧进入动画*/
        public static final int right_in=0x7f040015;
        /** Activity 移除右侧进入动画*/
        public static final int right_out=0x7f040016;
        public static final int slide_in_from_left=0x7f040017;
        public static final int slide_in_from_right=0x7f040018;
        public static final int slide_out_to_left=0x7f040019;
        public static final int slide_out_to_right=0x7f04001a;
        public static final int slide_top_in=0x7f04001b;
        public static final int slide_top_out=0x7f04001c;
    }

    public static final class drawable {
        public static final int keyboard_key_a=0x7f020109;
        public static final int keyboard_key_ao=0x7f02010a;
        public static final int keyboard_key_b=0x7f02010b;
        public static final int keyboard_key_c=0x7f02010c;
        public static final int keyboard_key_chuang=0x7f02010d;
        public static final int keyboard_key_d=0x7f02010e;
        public static final int keyboard_key_delete=0x7f02010f;
        public static final int keyboard_key_e=0x7f020110;
        public static final int keyboard_key_ee=0x7f020111;
        public static final int keyboard_key_f=0x7f020112;
        public static final int keyboard_key_finish=0x7f020113;
        public static final int keyboard_key_g=0x7f020114;
        public static final int keyboard_key_gan=0x7f020115;
        public static final int keyboard_key_gana=0x7f020116;
        public static final int keyboard_key_gang=0x7f020117;
        public static final int keyboard_key_gui=0x7f020118;
        public static final int keyboard_key_guii=0x7f020119;
        public static final int keyboard_key_h=0x7f02011a;
        public static final int keyboard_key_hei=0x7f02011b;
        public static final int keyboard_key_hu=0x7f02011c;
        public static final int keyboard_key_i=0x7f02011d;
        public static final int keyboard_key_j=0x7f02011e;
        public static final int keyboard_key_ji=0x7f02011f;
        public static final int keyboard_key_jin=0x7f020120;
        public static final int keyboard_key_jing=0x7f020121;
        public static final int keyboard_key_jini=0x7f020122;
        public static final int keyboard_key_k=0x7f020123;
        public static final int keyboard_key_l=0x7f020124;
        public static final int keyboard_key_liao=0x7f020125;
        public static final int keyboard_key_lu=0x7f020126;
        public static final int keyboard_key_m=0x7f020127;
        public static final int keyboard_key_meng=0x7f020128;
        public static final int keyboard_key_min=0x7f020129;
        public static final int keyboard_key_n=0x7f02012a;
        public static final int keyboard_key_ning=0x7f02012b;
        public static final int keyboard_key_o=0x7f02012c;
        public static final int keyboard_key_p=0x7f02012d;
        public static final int keyboard_key_q=0x7f02012e;
        public static final int keyboard_key_qing=0x7f02012f;
        public static final int keyboard_key_qiong=0x7f020130;
        public static final int keyboard_key_r=0x7f020131;
        public static final int keyboard_key_s=0x7f020132;
        public static final int keyboard_key_shan=0x7f020133;
        public static final int keyboard_key_su=0x7f020134;
        public static final int keyboard_key_t=0x7f020135;
        public static final int keyboard_key_tai=0x7f020136;
        public static final int keyboard_key_u=0x7f020137;
        public static final int keyboard_key_v=0x7f020138;
        public static final int keyboard_key_w=0x7f020139;
        public static final int keyboard_key_wan=0x7f02013a;
        public static final int keyboard_key_x=0x7f02013b;
        public static final int keyboard_key_xiang=0x7f02013c;
        public static final int keyboard_key_xin=0x7f02013d;
        public static final int keyboard_key_y=0x7f02013e;
        public static final int keyboard_key_yi=0x7f02013f;
        public static final int keyboard_key_yu=0x7f020140;
        public static final int keyboard_key_yu2=0x7f020141;
        public static final int keyboard_key_yue=0x7f020142;
        public static final int keyboard_key_yun=0x7f020143;
        public static final int keyboard_key_z=0x7f020144;
        public static final int keyboard_key_zang=0x7f020145;
        public static final int keyboard_key_zhe=0x7f020146;
        public static final int kglogo=0x7f020147;
        public static final int kglogo_en=0x7f020148;
        public static final int light_gray_pwd_bg=0x7f020149;
        public static final int listitem_divider=0x7f02014a;
        public static final int loading=0x7f02014b;
        public static final int loading_1=0x7f02014c;
        public static final int loading_2=0x7f02014d;
        public static final int loading_3=0x7f02014e;
        public static final int loading_4=0x7f02014f;
        public static final int loading_5=0x7f020150;
        public static final int loading_6=0x7f020151;
        public static final int loading_7=0x7f020152;
        public static final int loading_8=0x7f020153;
        public static final int loading_9=0x7f020154;
        public static final int loading_small_0=0x7f020155;
        public static final int loading_small_1=0x7f020156;
        public static final int loading_small_2=0x7f020157;
        public static final int loading_small_3=0x7f020158;
        public static final int loading_small_4=0x7f020159;
        public static final int loading_small_5=0x7f02015a;
        public static final int loading_small_6=0x7f02015b;
        public static final int loading_small_7=0x7f02015c;
        public static final int loc=0x7f02015d;
        public static final int locker_btn=0x7f02015e;
        public static final int locker_btn_def=0x7f02015f;
        public static final int locker_btn_down=0x7f020160;
        public static final int logo_zsh=0x7f020161;
        public static final int logo_zsy=0x7f020162;
        public static final int main_top=0x7f020163;
        public static final int man=0x7f020164;
        public static final int mmsz_icon=0x7f020165;
        public static final int mode_driving=0x7f020166;
        public static final int mode_driving_focused=0x7f020167;
        public static final int mode_driving_off=0x7f020168;
        public static final int mode_driving_on=0x7f020169;
        public static final int mode_transit=0x7f02016a;
        public static final int mode_transit_focused=0x7f02016b;
        public static final int mode_transit_off=0x7f02016c;
        public static final int mode_transit_on=0x7f02016d;
        public static final int mode_walk=0x7f02016e;
        public static final int mode_walk_focused=0x7f02016f;
        public static final int mode_walk_off=0x7f020170;
        public static final int mode_walk_on=0x7f020171;
        public static final int moren_icon70=0x7f020172;
        public static final int nearby_driver_icon_a=0x7f020173;
        public static final int nearby_driver_icon_n=0x7f020174;
        public static final int nearbydriver_icon_x=0x7f020175;
        public static final int next=0x7f020176;
        public static final int next_disable=0x7f020177;
        public static final int pass_cyd_tabhost=0x7f020178;
        public static final int pay_pwd_dlg_bg=0x7f020179;
        public static final int pay_pwd_type_bg_n=0x7f02017a;
        public static final int pay_pwd_type_bg_p=0x7f02017b;
        public static final int pay_pwd_type_bg_x=0x7f02017c;
        public static final int payment_selected=0x7f02017d;
        public static final int payment_unselected=0x7f02017e;
        public static final int point=0x7f02017f;
        public static final int prev=0x7f020180;
        public static final int prev_disable=0x7f020181;
        public static final int progress_bar_states=0x7f020182;
        public static final int qb_icon=0x7f020183;
        public static final int qianbao_icon_in=0x7f020184;
        public static final int ratingbar_full=0x7f020185;
        public static final int regist_checkbox=0x7f020186;
        public static final int return_icon_a=0x7f020187;
        public static final int return_icon_n=0x7f020188;
        public static final int right_arrow=0x7f020189;
        public static final int right_bottom_corner=0x7f02018a;
        public static final int rjsz_icon=0x7f02018b;
        public static final int round_all=0x7f02018c;
        public static final int round_bottom=0x7f02018d;
        public static final int round_bottom2=0x7f02018e;
        public static final int round_bottom2_line=0x7f02018f;
        public static final int round_bottom2_line_pressed=0x7f020190;
        public static final int round_middle=0x7f020191;
        public static final int round_middle2=0x7f020192;
        public static final int round_top=0x7f020193;
        public static final int round_top2=0x7f020194;
        public static final int route_blue_bg=0x7f020195;
        public static final int search_bg_white=0x7f020196;
        public static final int search_icon=0x7f020197;
        public static final int search_plate_global=0x7f020198;
        public static final int seekbar_bg_11=0x7f020199;
        public static final int seekbar_weixuan=0x7f02019a;
        public static final int seekbar_xz12=0x7f02019b;
        public static final int sel_time=0x7f02019c;
        public static final int semicircle_bg_a=0x7f02019d;
        public static final int semicircle_bg_n=0x7f02019e;
        public static final int semicircle_bg_x=0x7f02019f;
        public static final int sfz_rzz=0x7f0201a0;
        public static final int sfz_wtg=0x7f0201a1;
        public static final int sfz_wtj=0x7f0201a2;
        public static final int sfz_ygq=0x7f0201a3;
        public static final int sfz_yrz=0x7f0201a4;
        public static final int shape_all=0x7f0201a5;
        public static final int shape_all_pressed=0x7f0201a6;
        public static final int shape_bottom_corner_no_top_line=0x7f0201a7;
        public static final int shape_bottom_corner_with_top_line=0x7f0201a8;
        public static final int shape_bottom_corner_with_top_line_pressed=0x7f0201a9;
        public static final int shape_corner=0x7f0201aa;
        public static final int shape_no_corner_without_bottom=0x7f0201ab;
        public static final int shape_no_corner_without_bottom2=0x7f0201ac;
        public static final int shape_no_corner_without_bottom_pressed=0x7f0201ad;
        public static final int shape_no_corner_without_bottom_pressed2=0x7f0201ae;
        public static final int shape_top_corner_bottom_corner=0x7f0201af;
        public static final int shape_top_corner_no_bottom_line=0x7f0201b0;
        public static final int shape_top_corner_no_bottom_line2=0x7f0201b1;
        public static final int shape_top_corner_no_bottom_line_pressed=0x7f0201b2;
        public static final int shape_top_corner_no_bottom_line_pressed2=0x7f0201b3;
        public static final int sharp_gray_rect=0x7f0201b4;
        public static final int sharp_gray_rect_normal=0x7f0201b5;
        public static final int sharp_gray_round=0x7f0201b6;
        public static final int sharp_gray_round_normal=0x7f0201b7;
        public static final int sharp_gray_round_pressed=0x7f0201b8;
        public static final int sharp_highlight_blue=0x7f0201b9;
        public static final int sharp_highlight_blue_normal=0x7f0201ba;
        public static final int sharp_highlight_blue_pressed=0x7f0201bb;
        public static final int sharp_highlight_green=0x7f0201bc;
        public static final int sharp_highlight_green_normal=0x7f0201bd;
        public static final int sharp_highlight_green_pressed=0x7f0201be;
        public static final int sharp_highlight_orange=0x7f0201bf;
        public static final int sharp_highlight_orange_normal=0x7f0201c0;
        public static final int sharp_highlight_orange_pressed=0x7f0201c1;
        public static final int sharp_highlight_red=0x7f0201c2;
        public static final int sharp_highlight_red_normal=0x7f0201c3;
        public static final int sharp_highlight_red_pressed=0x7f0201c4;
        public static final int sharp_white_round=0x7f0201c5;
        public static final int sidebar_background=0x7f0201c6;
        public static final int split_1=0x7f0201c7;
        public static final int split_1_overlay=0x7f0201c8;
        public static final int split_left_1=0x7f0201c9;
        public static final int split_left_1_overlay=0x7f0201ca;
        public static final int split_right_1=0x7f0201cb;
        public static final int split_right_1_overlay=0x7f0201cc;
        public static final int ssdk_oks_logo_qq=0x7f0201cd;
        public static final int ssdk_oks_logo_qzone=0x7f0201ce;
        public static final int ssdk_oks_logo_shortmessage=0x7f0201cf;
        public static final int ssdk_oks_logo_sinaweibo=0x7f0201d0;
        public static final int ssdk_oks_logo_wechat=0x7f0201d1;
        public static final int ssdk_oks_logo_wechatmoments=0x7f0201d2;
        public static final int start=0x7f0201d3;
        public static final int tack_pic_btn=0x7f0201d4;
        public static final int tag_view_bg_a=0x7f0201d5;
        public static final int tag_view_bg_n=0x7f0201d6;
        public static final int tag_view_bg_x=0x7f0201d7;
        public static final int text_search=0x7f0201d8;
        public static final int text_search_default=0x7f0201d9;
        public static final int text_search_pressed=0x7f0201da;
        public static final int text_search_selected=0x7f0201db;
        public static final int timestampe_bg=0x7f0201dc;
        public static final int tip_close_icon=0x7f0201dd;
        public static final int title_add_icon_a=0x7f0201de;
        public static final int title_add_icon_n=0x7f0201df;
        public static final int title_centerbg_left=0x7f0201e0;
        public static final int title_centerbg_right=0x7f0201e1;
        public static final int title_return_x=0x7f0201e2;
        public static final int triangle_icon=0x7f0201e3;
        public static final int unpass_cyd_tabhost=0x7f0201e4;
        public static final int w_fkp=0x7f0201e5;
        public static final int w_wg=0x7f0201e6;
        public static final int waiting_rate_tag=0x7f0201e7;
        public static final int wdbzj_icon=0x7f0201e8;
        public static final int wdddw_xix_icon=0x7f0201e9;
        public static final int wdqb_bzj_icon=0x7f0201ea;
        public static final int wdqb_djq_icon=0x7f0201eb;
        public static final int wdqb_hfcz_icon=0x7f0201ec;
        public static final int wdqb_qbmm_icon=0x7f0201ed;
        public static final int wdqb_wdhb_icon=0x7f0201ee;
        public static final int wdqb_ye_icon=0x7f0201ef;
        public static final int wdqb_yhk_icon=0x7f0201f0;
        public static final int wdqb_yzjf_icon=0x7f0201f1;
        public static final int wdyd_jl_icon=0x7f0201f2;
        public static final int weixin=0x7f0201f3;
        public static final int widget_head_bg=0x7f0201f4;
        public static final int wypj_wx_icon=0x7f0201f5;
        public static final int wypj_wx_xicon=0x7f0201f6;
        public static final int xlistview_arrow=0x7f0201f7;
        public static final int ye_icon=0x7f0201f8;
        public static final int ykgl_icon=0x7f0201f9;
        public static final int yyzz_rzz=0x7f0201fa;
        public static final int yyzz_wrz=0x7f0201fb;
        public static final int yyzz_wtg=0x7f0201fc;
        public static final int yyzz_ygq=0x7f0201fd;
        public static final int yyzz_yrz=0x7f0201fe;
        public static final int zbsj_icon=0x7f0201ff;
        public static final int zbsj_icon_a=0x7f020200;
        public static final int zbsj_icon_h=0x7f020201;
        public static final int zhifubao=0x7f020202;
        public static final int zhongan_logo_orange=0x7f020203;
        public static final int zjm_dw_icon_a=0x7f020204;
        public static final int zjm_dw_icon_n=0x7f020205;
        public static final int zjm_dw_icon_x=0x7f020206;
        public static final int zjm_fs_icon_a=0x7f020207;
        public static final int zjm_fs_icon_n=0x7f020208;
        public static final int zjm_fs_icon_x=0x7f020209;
        public static final int zjm_jt_icon=0x7f02020a;
        public static final int zjm_sx_icon_a=0x7f02020b;
        public static final int zjm_sx_icon_n=0x7f02020c;
        public static final int zjm_sx_icon_x=0x7f02020d;
        public static final int zjm_wdwz_bg=0x7f02020e;
        public static final int zzjg_rzz=0x7f02020f;
        public static final int zzjg_wrz=0x7f020210;
        public static final int zzjg_wtg=0x7f020211;
        public static final int zzjg_ygq=0x7f020212;
        public static final int zzjg_yrz=0x7f020213;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f090000;
        public static final int activity_vertical_margin=0x7f090001;
        public static final int bigButtonHeight=0x7f090002;
        public static final int bottomHeight160=0x7f090003;
        public static final int bottomHeight240=0x7f090004;
        public static final int bottomHeight320=0x7f090005;
        public static final int bottomHeight480=0x7f090006;
        public static final int bottomLeftRadius=0x7f090007;
        public static final int bottomRightRadius=0x7f090008;
        public static final int buttonNormalTextSize=0x7f090009;
        public static final int buttonNormalTextSizeLarge=0x7f09000a;
        public static final int contentEditWidth=0x7f09000b;
        public static final int expandableList_child=0x7f09000c;
        public static final int expandableList_group=0x7f09000d;
        public static final int hugeButtonHeight=0x7f09000e;
        public static final int hugeButtonHeight160=0x7f09000f;
        public static final int hugeButtonHeight240=0x7f090010;
        public static final int hugeButtonHeight320=0x7f090011;
        public static final int hugeButtonHeight480=0x7f090012;
        public static final int key_height=0x7f090013;
        public static final int key_width=0x7f090014;
        public static final int labelLeftWidth=0x7f090015;
        public static final int list=0x7f090016;
        public static final int list_below=0x7f090017;
        public static final int list_top=0x7f090018;
        public static final int main_font_mid_size=0x7f090019;
        public static final int main_font_size=0x7f09001a;
        public static final int main_list_size=0x7f09001b;
        public static final int main_tab_font_size=0x7f09001c;
        public static final int margin=0x7f09001d;
        public static final int marginLitter=0x7f09001e;
        public static final int marginMax=0x7f09001f;
        public static final int marginMore=0x7f090020;
        public static final int margin_horizontal=0x7f090021;
        public static final int margin_horizontal_more=0x7f090022;
        public static final int margin_vertical=0x7f090023;
        public static final int margin_vertical_more=0x7f090024;
        public static final int minRadius=0x7f090025;
        public static final int nxwButtonHeight=0x7f090026;
        public static final int padding=0x7f090027;
        public static final int paddingMax=0x7f090028;
        public static final int paddingMore=0x7f090029;
        public static final int padding_bottom=0x7f09002a;
        public static final int padding_left=0x7f09002b;
        public static final int padding_right=0x7f09002c;
        public static final int padding_top=0x7f09002d;
        public static final int settingItemHeight=0x7f09002e;
        public static final int settingItemHeightLarge=0x7f09002f;
        public static final int smallButtonHeight=0x7f090030;
        public static final int smallButtonHeight160=0x7f090031;
        public static final int smallButtonHeight240=0x7f090032;
        public static final int smallButtonHeight320=0x7f090033;
        public static final int smallButtonHeight480=0x7f090034;
        public static final int smallTitleHeight=0x7f090035;
        public static final int strokeWidth=0x7f090036;
        public static final int title=0x7f090037;
        public static final int titleBarHeight=0x7f090038;
        public static final int topLeftRadius=0x7f090039;
        public static final int topRightRadius=0x7f09003a;
    }

    public static final class color {
        public static final int LightSteelBlue=0x7f080000;
        public static final int RoyalBlue=0x7f080001;
        public static final int bgCanvas=0x7f080002;
        public static final int bg_wait=0x7f080003;
        public static final int bkcolor=0x7f080004;
        public static final int black=0x7f080005;
        public static final int blue=0x7f080006;
        public static final int bottomTabNormalColor=0x7f080007;
        public static final int brown=0x7f080008;
        public static final int deepBrown=0x7f080009;
        public static final int deepGreen=0x7f08000a;
        public static final int gold=0x7f08000b;
        public static final int gray=0x7f08000c;
        public static final int green=0x7f08000d;
        public static final int hightLightBlue=0x7f08000e;
        public static final int homepage_slideview_loading_bg=0x7f08000f;
        public static final int lightGray=0x7f080010;
        public static final int little_font=0x7f080011;
        public static final int main_bg=0x7f080012;
        public static final int main_bg_color=0x7f080013;
        public static final int news_list_color=0x7f080014;
        public static final int pay_pwd_dialog_bg=0x7f080015;
        public static final int red=0x7f080016;
        public static final int sperator=0x7f080017;
        public static final int strokeColor=0x7f080018;
        public static final int strokeCornerColor=0x7f080019;
        public static final int themeColor=0x7f08001a;
        public static final int themeColorDark=0x7f08001b;
        public static final int themeColorLight=0x7f08001c;
        public static final int top_bar_normal_bg=0x7f08001d;
        public static final int transparent=0x7f08001e;
        public static final int white=0x7f08001f;
        public static final int yellow=0x7f080020;
    }

    public static final class attr {
        /** 颜色。
        */
        public static final int border_color=0x7f010001;
        /** 外边框大小
        */
        public static final int border_width=0x7f010000;
        /** 滚动的边
        */
        public static final int drag_edge=0x7f010002;
        /** 亮色
        */
        public static final int brightColor=0x7f010006;
        /** 暗色
        */
        public static final int dimColor=0x7f010007;
        /** 当输入的标签为空时，这个标签会被使用
        */
        public static final int inputTagHint=0x7f010005;
        public static final int isAppendMode=0x7f010004;
        public static final int show_mode=0x7f010003;
        /** Margin
        */
        public static final int sidebuffer=0x7f01000f;
        public static final int tagGroupStyle=0x7f01000e;
        /** Padding
        */
        public static final int horizontalPadding=0x7f01000c;
        public static final int verticalPadding=0x7f01000d;
        /** Spacing
        */
        public static final int horizontalSpacing=0x7f01000a;
        public static final int verticalSpacing=0x7f01000b;
        /** 边框粗细
        */
        public static final int borderStrokeWidth=0x7f010008;
        /** 文字大小
        */
        public static final int textSize=0x7f010009;
    }
}

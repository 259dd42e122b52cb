package com.cyvonia.kzwlg.enterpriseclient;

public final class R {

	public static final class id {
		public static final int tv_submit = 0x7f0a01d1;

		public static final int tv_success_count = 0x7f0a073a;

		public static final int tv_suggest = 0x7f0a024a;

		public static final int tv_sum = 0x7f0a067e;

		public static final int tv_sumStr = 0x7f0a067d;

		public static final int tv_sumupper = 0x7f0a067f;

		public static final int tv_supply_info = 0x7f0a0466;

		public static final int tv_supply_type = 0x7f0a0236;

		public static final int tv_supplylines = 0x7f0a02f1;

		public static final int tv_supplylist = 0x7f0a02b5;

		public static final int tv_supplylist_memo = 0x7f0a02b6;

		public static final int tv_surplus_weight = 0x7f0a0545;

		public static final int tv_surplus_weight_str = 0x7f0a0544;

		public static final int tv_switchhint = 0x7f0a0795;

		public static final int tv_taxidentifier_hint = 0x7f0a006f;

		public static final int tv_telephone = 0x7f0a01fe;

		public static final int tv_telephoneStr = 0x7f0a0332;

		public static final int tv_text = 0x7f0a03fa;

		public static final int tv_time = 0x7f0a014d;

		public static final int tv_timeStr = 0x7f0a06ed;

		public static final int tv_time_all = 0x7f0a0550;

		public static final int tv_time_hint = 0x7f0a014c;

		public static final int tv_tip = 0x7f0a0666;

		public static final int tv_tipInfo = 0x7f0a0651;

		public static final int tv_tips = 0x7f0a00fc;

		public static final int tv_title = 0x7f0a0052;

		public static final int tv_title_name = 0x7f0a03f1;

		public static final int tv_titletext = 0x7f0a0653;

		public static final int tv_to = 0x7f0a03bb;

		public static final int tv_ton = 0x7f0a077c;

		public static final int tv_topay = 0x7f0a03b4;

		public static final int tv_trade = 0x7f0a047b;

		public static final int tv_transport = 0x7f0a0167;

		public static final int tv_transportPic = 0x7f0a0165;

		public static final int tv_transportTime = 0x7f0a03fd;

		public static final int tv_transportTimeStr = 0x7f0a03fb;

		public static final int tv_transportType = 0x7f0a0416;

		public static final int tv_transportTypeStr = 0x7f0a0415;

		public static final int tv_transportType_unit = 0x7f0a06de;

		public static final int tv_type = 0x7f0a01a0;

		public static final int tv_typeStr = 0x7f0a0496;

		public static final int tv_type_hint = 0x7f0a019f;

		public static final int tv_typedes = 0x7f0a0129;

		public static final int tv_unidentity = 0x7f0a00be;

		public static final int tv_unit = 0x7f0a0670;

		public static final int tv_unloadAddressStr = 0x7f0a05d1;

		public static final int tv_unloadName = 0x7f0a02f7;

		public static final int tv_unpay = 0x7f0a0649;

		public static final int tv_unpayStr = 0x7f0a0648;

		public static final int tv_unvehicle = 0x7f0a00c4;

		public static final int tv_update = 0x7f0a0025;

		public static final int tv_usage_limit = 0x7f0a013e;

		public static final int tv_usage_limit_hint = 0x7f0a013d;

		public static final int tv_used_addr_title = 0x7f0a04bf;

		public static final int tv_valueaddedTaxStr = 0x7f0a044e;

		public static final int tv_valueadded_tax = 0x7f0a044f;

		public static final int tv_vehicle = 0x7f0a00c5;

		public static final int tv_vehicleStr = 0x7f0a00c2;

		public static final int tv_vehicleinfo = 0x7f0a0693;

		public static final int tv_verifyCodeHint = 0x7f0a0081;

		public static final int tv_verifyStr = 0x7f0a049e;

		public static final int tv_verifycode = 0x7f0a0586;

		public static final int tv_verifycodehint = 0x7f0a0587;

		public static final int tv_verityStr = 0x7f0a0328;

		public static final int tv_version = 0x7f0a001c;

		public static final int tv_volumeStr = 0x7f0a04e0;

		public static final int tv_volume_unit = 0x7f0a0182;

		public static final int tv_voucher = 0x7f0a0646;

		public static final int tv_voucherStr = 0x7f0a0644;

		public static final int tv_waybill = 0x7f0a02b8;

		public static final int tv_waybill_des = 0x7f0a0147;

		public static final int tv_waybill_des_hint = 0x7f0a0146;

		public static final int tv_waybill_memo = 0x7f0a02b9;

		public static final int tv_waybill_no = 0x7f0a0144;

		public static final int tv_waybill_no_hint = 0x7f0a0143;

		public static final int tv_waybillstate = 0x7f0a03ba;

		public static final int tv_waybilltime = 0x7f0a029c;

		public static final int tv_waybilltimeStr = 0x7f0a029b;

		public static final int tv_week = 0x7f0a0760;

		public static final int tv_weight = 0x7f0a0282;

		public static final int tv_weightStr = 0x7f0a04de;

		public static final int tv_weight_unit = 0x7f0a0184;

		public static final int tv_whole_endcity = 0x7f0a04d2;

		public static final int tv_whole_startcity = 0x7f0a04d0;

		public static final int tv_withdraw_type = 0x7f0a064d;

		public static final int tv_yuan = 0x7f0a05ae;

		public static final int txt_title = 0x7f0a048e;

		public static final int type_input_divide = 0x7f0a0688;

		public static final int type_pwd_divide = 0x7f0a03ec;

		public static final int typelayout = 0x7f0a0495;

		public static final int updateLayout = 0x7f0a0023;

		public static final int update_notification_progressbar = 0x7f0a0682;

		public static final int update_notification_progressblock = 0x7f0a072b;

		public static final int update_notification_progresstext = 0x7f0a072a;

		public static final int v_dot1 = 0x7f0a02a8;

		public static final int v_dot2 = 0x7f0a02a9;

		public static final int vehicleLayout = 0x7f0a00c1;

		public static final int verifyLayout = 0x7f0a049d;

		public static final int verifycodelayout = 0x7f0a0326;

		public static final int verticalLine = 0x7f0a0209;

		public static final int view_pager = 0x7f0a02c2;

		public static final int viewfinder_view = 0x7f0a0799;

		public static final int viewflow = 0x7f0a02a6;

		public static final int viewpager = 0x7f0a01ec;

		public static final int voucherLayout = 0x7f0a0643;

		public static final int wait_item_linearlayout = 0x7f0a078b;

		public static final int waitlayout = 0x7f0a078a;

		public static final int webView = 0x7f0a050d;

		public static final int webview = 0x7f0a000f;

		public static final int wechatFriendsLayout = 0x7f0a0766;

		public static final int wechatLayout = 0x7f0a0764;

		public static final int wrz_number_txt = 0x7f0a0369;

		public static final int wrz_txt = 0x7f0a0368;

		public static final int wyrz_line = 0x7f0a0367;

		public static final int xListview = 0x7f0a03ad;

		public static final int xiao = 0x7f0a0261;

		public static final int xlistview_footer_content = 0x7f0a079a;

		public static final int xlistview_footer_hint_textview = 0x7f0a079c;

		public static final int xlistview_footer_progressbar = 0x7f0a079b;

		public static final int xlistview_header_arrow = 0x7f0a07a1;

		public static final int xlistview_header_content = 0x7f0a079d;

		public static final int xlistview_header_hint_textview = 0x7f0a079f;

		public static final int xlistview_header_progressbar = 0x7f0a07a2;

		public static final int xlistview_header_text = 0x7f0a079e;

		public static final int xlistview_header_time = 0x7f0a07a0;

		public static final int year_line = 0x7f0a037c;

		public static final int year_number_txt = 0x7f0a037e;

		public static final int year_txt = 0x7f0a037d;

		public static final int year_wrz_line = 0x7f0a037f;

		public static final int year_wrz_number_txt = 0x7f0a0381;

		public static final int year_wrz_txt = 0x7f0a0380;

		public static final int year_yrz_line = 0x7f0a0382;

		public static final int year_yrz_number_txt = 0x7f0a0384;

		public static final int year_yrz_txt = 0x7f0a0383;

		public static final int yrz_line = 0x7f0a0364;

		public static final int yrz_number_txt = 0x7f0a0366;

		public static final int yrz_txt = 0x7f0a0365;

		public static final int zhixiangLayout = 0x7f0a03c4;

		public static final int zjm_jt_icon = 0x7f0a020b;
	}

	public static final class drawable {
		public static final int add2_icon_a = 0x7f020000;

		public static final int add2_icon_n = 0x7f020001;

		public static final int add_bankcard_divider = 0x7f020002;

		public static final int add_bankcard_ocr = 0x7f020003;

		public static final int addr_map_tag_end = 0x7f020004;

		public static final int addr_map_tag_start = 0x7f020005;

		public static final int arrow_destination = 0x7f020006;

		public static final int arrow_normal = 0x7f020007;

		public static final int arrow_pressed = 0x7f020008;

		public static final int arrow_right = 0x7f020009;

		public static final int arrow_sml = 0x7f02000a;

		public static final int auth_camera = 0x7f02000b;

		public static final int auth_cl_icon = 0x7f02000c;

		public static final int auth_cl_icon_gray = 0x7f02000d;

		public static final int auth_cl_pic = 0x7f02000e;

		public static final int auth_dl_pic = 0x7f02000f;

		public static final int auth_id_icon = 0x7f020010;

		public static final int auth_id_icon_gray = 0x7f020011;

		public static final int auth_pass_icon = 0x7f020012;

		public static final int auth_sffm_sample = 0x7f020013;

		public static final int auth_sfzm_sample = 0x7f020014;

		public static final int auth_un_icon = 0x7f020015;

		public static final int auth_unpass_icon = 0x7f020016;

		public static final int auth_yyzz_sample = 0x7f020017;

		public static final int auth_zzjg_sample = 0x7f020018;

		public static final int back_camera_btn = 0x7f020019;

		public static final int bank_logo_default = 0x7f02001a;

		public static final int bank_logo_gonghang = 0x7f02001b;

		public static final int bank_logo_guangda = 0x7f02001c;

		public static final int bank_logo_guangfa = 0x7f02001d;

		public static final int bank_logo_huaxia = 0x7f02001e;

		public static final int bank_logo_jianhang = 0x7f02001f;

		public static final int bank_logo_jiaohang = 0x7f020020;

		public static final int bank_logo_minsheng = 0x7f020021;

		public static final int bank_logo_nonghang = 0x7f020022;

		public static final int bank_logo_pingan = 0x7f020023;

		public static final int bank_logo_pufa = 0x7f020024;

		public static final int bank_logo_xingye = 0x7f020025;

		public static final int bank_logo_youzheng = 0x7f020026;

		public static final int bank_logo_zhaohang = 0x7f020027;

		public static final int bank_logo_zhonghang = 0x7f020028;

		public static final int bank_logo_zhongxin = 0x7f020029;

		public static final int bg_back = 0x7f02002a;

		public static final int bg_back1 = 0x7f02002b;

		public static final int bg_btn_nxw = 0x7f02002c;

		public static final int bg_canvas2 = 0x7f02002d;

		public static final int bg_editor_button = 0x7f02002e;

		public static final int bg_gray_a = 0x7f02002f;

		public static final int bg_gray_n = 0x7f020030;

		public static final int bg_gray_x = 0x7f020031;

		public static final int bg_listitem = 0x7f020032;

		public static final int bg_listitem_normal = 0x7f020033;

		public static final int bg_listitem_pressed = 0x7f020034;

		public static final int bg_newauthtakepic = 0x7f020035;

		public static final int bg_report_car_loc = 0x7f020036;

		public static final int bg_report_car_loc_dianji = 0x7f020037;

		public static final int bg_sharp_gray_rect_pressed = 0x7f020038;

		public static final int bg_title = 0x7f020039;

		public static final int bg_transparent = 0x7f02003a;

		public static final int blue_btn_textcolor_x = 0x7f02003b;

		public static final int bmskin_icon_home_route_normal = 0x7f02003c;

		public static final int bmskin_icon_home_route_pressed = 0x7f02003d;

		public static final int bmskin_icon_home_route_x = 0x7f02003e;

		public static final int bottom = 0x7f02003f;

		public static final int bottom_fx_h_icon = 0x7f020040;

		public static final int bottom_fx_icon = 0x7f020041;

		public static final int bottom_my_h_icon = 0x7f020042;

		public static final int bottom_my_icon = 0x7f020043;

		public static final int bottom_qb_h_icon = 0x7f020044;

		public static final int bottom_qb_icon = 0x7f020045;

		public static final int bottom_sy_h_icon = 0x7f020046;

		public static final int bottom_sy_icon = 0x7f020047;

		public static final int btn_check = 0x7f020048;

		public static final int btn_default_small = 0x7f020049;

		public static final int btn_default_small_normal = 0x7f02004a;

		public static final int btn_default_small_normal_disable = 0x7f02004b;

		public static final int btn_default_small_pressed = 0x7f02004c;

		public static final int btn_gray_a = 0x7f02004d;

		public static final int btn_gray_n = 0x7f02004e;

		public static final int btn_gray_x = 0x7f02004f;

		public static final int btn_keyboard_key = 0x7f020050;

		public static final int btn_nav_drag_down = 0x7f020051;

		public static final int btn_nav_drag_down_normal = 0x7f020052;

		public static final int btn_nav_drag_down_pressed = 0x7f020053;

		public static final int btn_nxw_normal = 0x7f020054;

		public static final int btn_nxw_pressed = 0x7f020055;

		public static final int btn_orange_a = 0x7f020056;

		public static final int btn_orange_advance_x = 0x7f020057;

		public static final int btn_orange_n = 0x7f020058;

		public static final int btn_orange_x = 0x7f020059;

		public static final int btn_phone_call_x = 0x7f02005a;

		public static final int btn_photo_gray_a = 0x7f02005b;

		public static final int btn_photo_gray_n = 0x7f02005c;

		public static final int btn_photo_gray_x = 0x7f02005d;

		public static final int btn_poi_search_normal = 0x7f02005e;

		public static final int btn_route_next = 0x7f02005f;

		public static final int btn_route_pre = 0x7f020060;

		public static final int btn_search_bg = 0x7f020061;

		public static final int btn_search_bg_clear = 0x7f020062;

		public static final int btn_search_bg_empty = 0x7f020063;

		public static final int btn_search_bg_mic = 0x7f020064;

		public static final int btn_search_bg_nor = 0x7f020065;

		public static final int btn_search_bg_sel = 0x7f020066;

		public static final int btn_title_add_x = 0x7f020067;

		public static final int btn_titleadd_x = 0x7f020068;

		public static final int btn_white2_x = 0x7f020069;

		public static final int btn_white_2_a = 0x7f02006a;

		public static final int btn_white_2_n = 0x7f02006b;

		public static final int btn_white_n = 0x7f02006c;

		public static final int btn_white_noborder_a = 0x7f02006d;

		public static final int btn_white_noborder_n = 0x7f02006e;

		public static final int btn_white_noborder_x = 0x7f02006f;

		public static final int btn_white_orange = 0x7f020070;

		public static final int btn_white_x = 0x7f020071;

		public static final int btn_zbsj_icon = 0x7f020072;

		public static final int bus = 0x7f020073;

		public static final int camera_back_nomal = 0x7f020074;

		public static final int camera_ok_a = 0x7f020075;

		public static final int camera_ok_n = 0x7f020076;

		public static final int camera_switch = 0x7f020077;

		public static final int camera_takepic_x = 0x7f020078;

		public static final int camera_word = 0x7f020079;

		public static final int car = 0x7f02007a;

		public static final int checkbox_a = 0x7f02007b;

		public static final int checkbox_n = 0x7f02007c;

		public static final int chfcg_icon = 0x7f02007d;

		public static final int chftxl_icon = 0x7f02007e;

		public static final int cjwt_icon = 0x7f02007f;

		public static final int color_black_toggle_white = 0x7f020080;

		public static final int color_f4f4f6 = 0x7f020081;

		public static final int color_gray_toggle_white = 0x7f020082;

		public static final int common_radio_selected_bg = 0x7f020083;

		public static final int corner_b = 0x7f020084;

		public static final int corner_bdbdbd = 0x7f020085;

		public static final int corner_e = 0x7f020086;

		public static final int corner_e0e0e0 = 0x7f020087;

		public static final int corner_f = 0x7f020088;

		public static final int corner_f2f2f2 = 0x7f020089;

		public static final int corner_wallet_pwd = 0x7f02008a;

		public static final int custom_info_bubble = 0x7f02008b;

		public static final int daohanglisticonnew = 0x7f02008c;

		public static final int ddxq_jydd_icon = 0x7f02008d;

		public static final int ddxq_jysb_icon = 0x7f02008e;

		public static final int default_avatar = 0x7f02008f;

		public static final int delete = 0x7f020090;

		public static final int dh_icon_a = 0x7f020091;

		public static final int dh_icon_n = 0x7f020092;

		public static final int dialog_white_bottom_bg = 0x7f020093;

		public static final int divider = 0x7f020094;

		public static final int dot_blur = 0x7f020095;

		public static final int dot_focus = 0x7f020096;

		public static final int dot_zoom = 0x7f020097;

		public static final int down_arrow = 0x7f020098;

		public static final int driver_photo_default = 0x7f020099;

		public static final int drop_down = 0x7f02009a;

		public static final int drop_down_normal = 0x7f02009b;

		public static final int drop_down_pressed = 0x7f02009c;

		public static final int edit_search_bg = 0x7f02009d;

		public static final int edit_text_bg = 0x7f02009e;

		public static final int edt_bg = 0x7f02009f;

		public static final int edt_bg_a = 0x7f0200a0;

		public static final int edt_bg_n = 0x7f0200a1;

		public static final int end = 0x7f0200a2;

		public static final int enterprise_avatar = 0x7f0200a3;

		public static final int failure_icon = 0x7f0200a4;

		public static final int five_star_orange = 0x7f0200a5;

		public static final int five_star_orange_list = 0x7f0200a6;

		public static final int five_star_white = 0x7f0200a7;

		public static final int five_star_white_list = 0x7f0200a8;

		public static final int flash_camera_btn = 0x7f0200a9;

		public static final int flash_off = 0x7f0200aa;

		public static final int flash_on = 0x7f0200ab;

		public static final int ggtz_icon = 0x7f0200ac;

		public static final int gjhf_dbgc_icon = 0x7f0200ad;

		public static final int gjhf_szbg_icon = 0x7f0200ae;

		public static final int guwm_icon = 0x7f0200af;

		public static final int gywm_bbgx_icon = 0x7f0200b0;

		public static final int gywm_kfzx_icon = 0x7f0200b1;

		public static final int gywm_wyfx_icon = 0x7f0200b2;

		public static final int gywm_yjfk_icon = 0x7f0200b3;

		public static final int hasmore = 0x7f0200b4;

		public static final int history_icon = 0x7f0200b5;

		public static final int home_fhjl_icon = 0x7f0200b6;

		public static final int home_hyjj_icon = 0x7f0200b7;

		public static final int home_tjyj_icon = 0x7f0200b8;

		public static final int home_wdbd_icon = 0x7f0200b9;

		public static final int home_wdsc_icon = 0x7f0200ba;

		public static final int home_wdyd_icon = 0x7f0200bb;

		public static final int home_wyfh_icon = 0x7f0200bc;

		public static final int home_wyzh_icon = 0x7f0200bd;

		public static final int home_zcdt_icon = 0x7f0200be;

		public static final int homepage_default_banner = 0x7f0200bf;

		public static final int huo_icon_n = 0x7f0200c0;

		public static final int hybx_icon = 0x7f0200c1;

		public static final int hyxx_cf_icon = 0x7f0200c2;

		public static final int hyxx_cl_icon = 0x7f0200c3;

		public static final int hyxx_dh_icon = 0x7f0200c4;

		public static final int hyxx_hy_icon = 0x7f0200c5;

		public static final int hyxx_tx_icon = 0x7f0200c6;

		public static final int hyxx_xg_icon = 0x7f0200c7;

		public static final int ic_action_search = 0x7f0200c8;

		public static final int ic_launcher = 0x7f0200c9;

		public static final int icon_app_default = 0x7f0200ca;

		public static final int icon_fkp = 0x7f0200cb;

		public static final int icon_hzg = 0x7f0200cc;

		public static final int icon_jqnjt = 0x7f0200cd;

		public static final int icon_nxw01 = 0x7f0200ce;

		public static final int icon_qrcode = 0x7f0200cf;

		public static final int icon_sx = 0x7f0200d0;

		public static final int icon_sx_m = 0x7f0200d1;

		public static final int icon_zt_wtg = 0x7f0200d2;

		public static final int icon_zt_ygq = 0x7f0200d3;

		public static final int icon_zt_yrz = 0x7f0200d4;

		public static final int idcard_back = 0x7f0200d5;

		public static final int idcard_front = 0x7f0200d6;

		public static final int img_checkbox = 0x7f0200d7;

		public static final int img_checkbox_checked = 0x7f0200d8;

		public static final int img_dash_line = 0x7f0200d9;

		public static final int img_delete = 0x7f0200da;

		public static final int img_radiobox = 0x7f0200db;

		public static final int img_radiobox_checked = 0x7f0200dc;

		public static final int insurance_step1_icon = 0x7f0200dd;

		public static final int insurance_step2o_icon = 0x7f0200de;

		public static final int insurance_step2w_icon = 0x7f0200df;

		public static final int insurance_step3o_icon = 0x7f0200e0;

		public static final int insurance_step3w_icon = 0x7f0200e1;

		public static final int into_icon = 0x7f0200e2;

		public static final int invisible_bg_32 = 0x7f0200e3;

		public static final int item_bg_gray = 0x7f0200e4;

		public static final int item_bg_gray_a = 0x7f0200e5;

		public static final int item_bg_quotelist_remark = 0x7f0200e6;

		public static final int item_bg_white_a = 0x7f0200e7;

		public static final int item_bg_white_n = 0x7f0200e8;

		public static final int item_bg_white_x = 0x7f0200e9;

		public static final int item_deleteicon = 0x7f0200ea;

		public static final int item_homepage_blue_x = 0x7f0200eb;

		public static final int item_homepage_green_x = 0x7f0200ec;

		public static final int item_homepage_orange_x = 0x7f0200ed;

		public static final int item_homepage_red_x = 0x7f0200ee;

		public static final int item_homepage_rose_red_x = 0x7f0200ef;

		public static final int item_textviewcolor_black_x = 0x7f0200f0;

		public static final int item_textviewcolor_gray_x = 0x7f0200f1;

		public static final int jiantou = 0x7f0200f2;

		public static final int jt_icon = 0x7f0200f3;

		public static final int key_0 = 0x7f0200f4;

		public static final int key_1 = 0x7f0200f5;

		public static final int key_2 = 0x7f0200f6;

		public static final int key_3 = 0x7f0200f7;

		public static final int key_4 = 0x7f0200f8;

		public static final int key_5 = 0x7f0200f9;

		public static final int key_6 = 0x7f0200fa;

		public static final int key_7 = 0x7f0200fb;

		public static final int key_8 = 0x7f0200fc;

		public static final int key_9 = 0x7f0200fd;

		public static final int keyboard_key = 0x7f0200fe;

		public static final int keyboard_key_0 = 0x7f0200ff;

		public static final int keyboard_key_1 = 0x7f020100;

		public static final int keyboard_key_2 = 0x7f020101;

		public static final int keyboard_key_3 = 0x7f020102;

		public static final int keyboard_key_4 = 0x7f020103;

		public static final int keyboard_key_5 = 0x7f020104;

		public static final int keyboard_key_6 = 0x7f020105;

		public static final int keyboard_key_7 = 0x7f020106;

		public static final int keyboard_key_8 = 0x7f020107;

		public static final int keyboard_key_9 = 0x7f020108;
	}

}

package com.cyvonia.kzwlg.enterpriseclient;

public final class R {
	
	public static final class xml {
		public static final int keyboard_symbols = 0x7f050000;
		public static final int province_symbols = 0x7f050001;
		public static final int qwerty = 0x7f050002;
	}
	
	public static final class styleable {
	    /** Attributes that can be used with a TagGroup. 
	       <p>Includes the following attributes:</p>
	       <table>
	       <colgroup align="left" />
	       <colgroup align="left" />
	       <tr><th>Attribute</th><th>Description</th></tr>
	       <tr><td><code>{@link #TagGroup_borderStrokeWidth com.cyvonia.kzwlg.enterpriseclient:borderStrokeWidth}</code></td><td></td></tr>
	       <tr><td><code>{@link #TagGroup_brightColor com.cyvonia.kzwlg.enterpriseclient:brightColor}</code></td><td></td></tr>
	       <tr><td><code>{@link #TagGroup_dimColor com.cyvonia.kzwlg.enterpriseclient:dimColor}</code></td><td></td></tr>
	       <tr><td><code>{@link #TagGroup_horizontalPadding com.cyvonia.kzwlg.enterpriseclient:horizontalPadding}</code></td><td></td></tr>
	       <tr><td><code>{@link #TagGroup_horizontalSpacing com.cyvonia.kzwlg.enterpriseclient:horizontalSpacing}</code></td><td></td></tr>
	       <tr><td><code>{@link #TagGroup_inputTagHint com.cyvonia.kzwlg.enterpriseclient:inputTagHint}</code></td><td></td></tr>
	       <tr><td><code>{@link #TagGroup_isAppendMode com.cyvonia.kzwlg.enterpriseclient:isAppendMode}</code></td><td></td></tr>
	       <tr><td><code>{@link #TagGroup_textSize com.cyvonia.kzwlg.enterpriseclient:textSize}</code></td><td></td></tr>
	       <tr><td><code>{@link #TagGroup_verticalPadding com.cyvonia.kzwlg.enterpriseclient:verticalPadding}</code></td><td></td></tr>
	       <tr><td><code>{@link #TagGroup_verticalSpacing com.cyvonia.kzwlg.enterpriseclient:verticalSpacing}</code></td><td></td></tr>
	       </table>
	       @see #TagGroup_borderStrokeWidth
	       @see #TagGroup_brightColor
	       @see #TagGroup_dimColor
	       @see #TagGroup_horizontalPadding
	       @see #TagGroup_horizontalSpacing
	       @see #TagGroup_inputTagHint
	       @see #TagGroup_isAppendMode
	       @see #TagGroup_textSize
	       @see #TagGroup_verticalPadding
	       @see #TagGroup_verticalSpacing
	     */
	    public static final int[] TagGroup = {
	        0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
	        0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
	        0x7f01000c, 0x7f01000d
	    };
	    /**
	      <p>This symbol is the offset where the {@link com.cyvonia.kzwlg.enterpriseclient.R.attr#borderStrokeWidth}
	      attribute's value can be found in the {@link #TagGroup} array.

	      <p>Must be a dimension value, which is a floating point number appended with a
	      unit such as "<code>14.5sp</code>".
	       Available units are: px (pixels), dp (density-independent pixels),
	       sp (scaled pixels based on preferred font size), in (inches), and mm
	       (millimeters).

	      @see android.content.res.Resources#getDimension
	      @see android.util.TypedValue#applyDimension

	      @attr name com.cyvonia.kzwlg.enterpriseclient:borderStrokeWidth
	    */
	    public static final int TagGroup_borderStrokeWidth = 4;
	    /**
	      <p>This symbol is the offset where the {@link com.cyvonia.kzwlg.enterpriseclient.R.attr#brightColor}
	      attribute's value can be found in the {@link #TagGroup} array.

	      <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
	      "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
	      "<code>#<i>aarrggbb</i></code>".

	      @attr name com.cyvonia.kzwlg.enterpriseclient:brightColor
	    */
	    public static final int TagGroup_brightColor = 2;
	    /**
	      <p>This symbol is the offset where the {@link com.cyvonia.kzwlg.enterpriseclient.R.attr#dimColor}
	      attribute's value can be found in the {@link #TagGroup} array.

	      <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
	      "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
	      "<code>#<i>aarrggbb</i></code>".

	      @attr name com.cyvonia.kzwlg.enterpriseclient:dimColor
	    */
	    public static final int TagGroup_dimColor = 3;
	    /**
	      <p>This symbol is the offset where the {@link com.cyvonia.kzwlg.enterpriseclient.R.attr#horizontalPadding}
	      attribute's value can be found in the {@link #TagGroup} array.

	      <p>Must be a dimension value, which is a floating point number appended with a
	      unit such as "<code>14.5sp</code>".
	       Available units are: px (pixels), dp (density-independent pixels),
	       sp (scaled pixels based on preferred font size), in (inches), and mm
	       (millimeters).

	      @see android.content.res.Resources#getDimension
	      @see android.util.TypedValue#applyDimension

	      @attr name com.cyvonia.kzwlg.enterpriseclient:horizontalPadding
	    */
	    public static final int TagGroup_horizontalPadding = 8;
	    /**
	      <p>This symbol is the offset where the {@link com.cyvonia.kzwlg.enterpriseclient.R.attr#horizontalSpacing}
	      attribute's value can be found in the {@link #TagGroup} array.

	      <p>Must be a dimension value, which is a floating point number appended with a
	      unit such as "<code>14.5sp</code>".
	       Available units are: px (pixels), dp (density-independent pixels),
	       sp (scaled pixels based on preferred font size), in (inches), and mm
	       (millimeters).

	      @see android.content.res.Resources#getDimension
	      @see android.util.TypedValue#applyDimension

	      @attr name com.cyvonia.kzwlg.enterpriseclient:horizontalSpacing
	    */
	    public static final int TagGroup_horizontalSpacing = 6;
	    /**
	      <p>This symbol is the offset where the {@link com.cyvonia.kzwlg.enterpriseclient.R.attr#inputTagHint}
	      attribute's value can be found in the {@link #TagGroup} array.

	      <p>Must be a string value, using '\\' to escape special characters such as '\n' and '\t'.

	      @attr name com.cyvonia.kzwlg.enterpriseclient:inputTagHint
	    */
	    public static final int TagGroup_inputTagHint = 1;
	    /**
	      <p>This symbol is the offset where the {@link com.cyvonia.kzwlg.enterpriseclient.R.attr#isAppendMode}
	      attribute's value can be found in the {@link #TagGroup} array.

	      <p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".

	      @attr name com.cyvonia.kzwlg.enterpriseclient:isAppendMode
	    */
	    public static final int TagGroup_isAppendMode = 0;
	    /**
	      <p>This symbol is the offset where the {@link com.cyvonia.kzwlg.enterpriseclient.R.attr#textSize}
	      attribute's value can be found in the {@link #TagGroup} array.

	      <p>Must be a dimension value, which is a floating point number appended with a
	      unit such as "<code>14.5sp</code>".
	       Available units are: px (pixels), dp (density-independent pixels),
	       sp (scaled pixels based on preferred font size), in (inches), and mm
	       (millimeters).

	      @see android.content.res.Resources#getDimension
	      @see android.util.TypedValue#applyDimension

	      @attr name com.cyvonia.kzwlg.enterpriseclient:textSize
	    */
	    public static final int TagGroup_textSize = 5;
	    /**
	      <p>This symbol is the offset where the {@link com.cyvonia.kzwlg.enterpriseclient.R.attr#verticalPadding}
	      attribute's value can be found in the {@link #TagGroup} array.

	      <p>Must be a dimension value, which is a floating point number appended with a
	      unit such as "<code>14.5sp</code>".
	       Available units are: px (pixels), dp (density-independent pixels),
	       sp (scaled pixels based on preferred font size), in (inches), and mm
	       (millimeters).

	      @see android.content.res.Resources#getDimension
	      @see android.util.TypedValue#applyDimension

	      @attr name com.cyvonia.kzwlg.enterpriseclient:verticalPadding
	    */
	    public static final int TagGroup_verticalPadding = 9;
	    /**
	      <p>This symbol is the offset where the {@link com.cyvonia.kzwlg.enterpriseclient.R.attr#verticalSpacing}
	      attribute's value can be found in the {@link #TagGroup} array.

	      <p>Must be a dimension value, which is a floating point number appended with a
	      unit such as "<code>14.5sp</code>".
	       Available units are: px (pixels), dp (density-independent pixels),
	       sp (scaled pixels based on preferred font size), in (inches), and mm
	       (millimeters).

	      @see android.content.res.Resources#getDimension
	      @see android.util.TypedValue#applyDimension

	      @attr name com.cyvonia.kzwlg.enterpriseclient:verticalSpacing
	    */
	    public static final int TagGroup_verticalSpacing = 7;
	    /** Attributes that can be used with a SwipeLayout 
	       <p>Includes the following attributes:</p>
	       <table>
	       <colgroup align="left" />
	       <colgroup align="left" />
	       <tr><th>Attribute</th><th>Description</th></tr>
	       <tr><td><code>{@link #SwipeLayout_drag_edge com.cyvonia.kzwlg.enterpriseclient:drag_edge}</code></td><td></td></tr>
	       <tr><td><code>{@link #SwipeLayout_show_mode com.cyvonia.kzwlg.enterpriseclient:show_mode}</code></td><td></td></tr>
	       </table>
	       @see #SwipeLayout_drag_edge
	       @see #SwipeLayout_show_mode
	     */
	    public static final int[] SwipeLayout = {
	        0x7f010002, 0x7f010003
	    };
	    /**
	      <p>This symbol is the offset where the {@link com.cyvonia.kzwlg.enterpriseclient.R.attr#drag_edge}
	      attribute's value can be found in the {@link #SwipeLayout} array.

	      @attr name com.cyvonia.kzwlg.enterpriseclient:drag_edge
	    */
	    public static final int SwipeLayout_drag_edge = 0;
	    /**
	      <p>This symbol is the offset where the {@link com.cyvonia.kzwlg.enterpriseclient.R.attr#show_mode}
	      attribute's value can be found in the {@link #SwipeLayout} array.

	      @attr name com.cyvonia.kzwlg.enterpriseclient:show_mode
	    */
	    public static final int SwipeLayout_show_mode = 1;
	    /** Attributes that can be used with a Themes 
	       <p>Includes the following attributes:</p>
	       <table>
	       <colgroup align="left" />
	       <colgroup align="left" />
	       <tr><th>Attribute</th><th>Description</th></tr>
	       <tr><td><code>{@link #Themes_tagGroupStyle com.cyvonia.kzwlg.enterpriseclient:tagGroupStyle}</code></td><td></td></tr>
	       </table>
	       @see #Themes_tagGroupStyle
	     */
	    public static final int[] Themes = {
	        0x7f01000e
	    };
	    /**
	      <p>This symbol is the offset where the {@link com.cyvonia.kzwlg.enterpriseclient.R.attr#tagGroupStyle}
	      attribute's value can be found in the {@link #Themes} array.

	      @attr name com.cyvonia.kzwlg.enterpriseclient:tagGroupStyle
	    */
	    public static final int Themes_tagGroupStyle = 0;
	    /** Attributes that can be used with a ViewFlow 
	       <p>Includes the following attributes:</p>
	       <table>
	       <colgroup align="left" />
	       <colgroup align="left" />
	       <tr><th>Attribute</th><th>Description</th></tr>
	       <tr><td><code>{@link #ViewFlow_sidebuffer com.cyvonia.kzwlg.enterpriseclient:sidebuffer}</code></td><td></td></tr>
	       </table>
	       @see #ViewFlow_sidebuffer
	     */
	    public static final int[] ViewFlow = {
	        0x7f01000f
	    };
	    /**
	      <p>This symbol is the offset where the {@link com.cyvonia.kzwlg.enterpriseclient.R.attr#sidebuffer}
	      attribute's value can be found in the {@link #ViewFlow} array.

	      @attr name com.cyvonia.kzwlg.enterpriseclient:sidebuffer
	    */
	    public static final int ViewFlow_sidebuffer = 0;
	    
	    /** Attributes that can be used with a CircleImageView 
	       <p>Includes the following attributes:</p>
	       <table>
	       <colgroup align="left" />
	       <colgroup align="left" />
	       <tr><th>Attribute</th><th>Description</th></tr>
	       <tr><td><code>{@link #CircleImageView_border_color com.cyvonia.kzwlg.enterpriseclient:border_color}</code></td><td></td></tr>
	       <tr><td><code>{@link #CircleImageView_border_width com.cyvonia.kzwlg.enterpriseclient:border_width}</code></td><td></td></tr>
	       </table>
	       @see #CircleImageView_border_color
	       @see #CircleImageView_border_width
	     */
	    public static final int[] CircleImageView = {
	        0x7f010000, 0x7f010001
	    };
	    /**
	      <p>This symbol is the offset where the {@link com.cyvonia.kzwlg.enterpriseclient.R.attr#border_color}
	      attribute's value can be found in the {@link #CircleImageView} array.

	      @attr name com.cyvonia.kzwlg.enterpriseclient:border_color
	    */
	    public static final int CircleImageView_border_color = 1;
	    /**
	      <p>This symbol is the offset where the {@link com.cyvonia.kzwlg.enterpriseclient.R.attr#border_width}
	      attribute's value can be found in the {@link #CircleImageView} array.

	      @attr name com.cyvonia.kzwlg.enterpriseclient:border_width
	    */
	    public static final int CircleImageView_border_width = 0;
	}

	public static final class style {
		public static final int AnimBottom = 0x7f070001;
		public static final int AnimFade = 0x7f070002;
		public static final int AnimFade2 = 0x7f070003;
		public static final int AnimHead = 0x7f070004;
		public static final int AnimTop = 0x7f070005;
		public static final int AnimTop2 = 0x7f070006;
		public static final int Anim_style = 0x7f070007;
		public static final int Anim_style2 = 0x7f070008;
		public static final int AppBaseTheme = 0x7f070000;
		public static final int AppTheme = 0x7f070009;
		public static final int Dialog = 0x7f07000a;
		public static final int HeadScale = 0x7f07000b;
		public static final int Keyboard = 0x7f07000c;
		public static final int MyAlertDialog = 0x7f07000d;
		public static final int MyDialogStyleBottom = 0x7f07000e;
		public static final int MyDialogStyleTop = 0x7f07000f;
		public static final int TagGroup = 0x7f070010;
		public static final int Theme_Light_Dialog = 0x7f070011;
		public static final int Theme_Transparent = 0x7f070012;
		public static final int Theme_TransparentNoAnimation = 0x7f070013;
		public static final int Widget_KeyboardView = 0x7f070014;
		public static final int appTheme = 0x7f070015;
		public static final int bigButtonBlue = 0x7f070016;
		public static final int bigButtonGreen = 0x7f070017;
		public static final int bigButtonOrange = 0x7f070018;
		public static final int bigButtonRed = 0x7f070019;
		public static final int bigTxt = 0x7f07001a;
		public static final int bottom_line_edit_text_style = 0x7f07001b;
		public static final int contentCorner = 0x7f07001c;
		public static final int dialogStyle = 0x7f07001d;
		public static final int horizontal_slide = 0x7f07001e;
		public static final int inputWidgetRight = 0x7f07001f;
		public static final int labelLeft = 0x7f070020;
		public static final int labelLeft2 = 0x7f070021;
		public static final int labelLeftLarge = 0x7f070022;
		public static final int labelMiddle = 0x7f070023;
		public static final int loading_dialog = 0x7f070024;
		public static final int loading_middle = 0x7f070025;
		public static final int loading_small = 0x7f070026;
		public static final int normalTxt = 0x7f070027;
		public static final int nornal_style = 0x7f070028;
		public static final int pageTitleText = 0x7f070029;
		public static final int ratingBarStyle = 0x7f07002a;
		public static final int settingItem = 0x7f07002b;
		public static final int settingItemLarge = 0x7f07002c;
		public static final int settingItemStyle = 0x7f07002d;
		public static final int settingItemWithRoundBtm = 0x7f07002e;
		public static final int settingItemWithRoundBtm2 = 0x7f07002f;
		public static final int settingItemWithRoundMiddle = 0x7f070030;
		public static final int settingItemWithRoundMiddle2 = 0x7f070031;
		public static final int settingItemWithRoundTop = 0x7f070032;
		public static final int settingItemWithRoundTop2 = 0x7f070033;
		public static final int smallGrayBtn = 0x7f070034;
		public static final int smallRectGrayBtn = 0x7f070035;
		public static final int smallTxt = 0x7f070036;
		public static final int titleBar = 0x7f070037;
	}
	
	public static final class menu {
		public static final int activity_main = 0x7f0c0000;
	}

	public static final class raw {
		public static final int jqdb_xzqh_1418696499253 = 0x7f060000;
	}
	
	public static final class string {
		public static final int AutoRecognition = 0x7f0b0000;
		public static final int California_driver_license = 0x7f0b0001;
		public static final int ClosedCutting = 0x7f0b0002;
		public static final int Driver_license = 0x7f0b0003;
		public static final int EPT_HK_Macau = 0x7f0b0004;
		public static final int HK_IDcard = 0x7f0b0005;
		public static final int HRPO = 0x7f0b0006;
		public static final int HRPR = 0x7f0b0007;
		public static final int IDCard_Macau = 0x7f0b0008;
		public static final int ID_card = 0x7f0b0009;
		public static final int Input_fileName = 0x7f0b000a;
		public static final int LineRecognition = 0x7f0b000b;
		public static final int MRTTTP = 0x7f0b000c;
		public static final int MyKad = 0x7f0b000d;
		public static final int NEEPT_HK_Macau = 0x7f0b000e;
		public static final int National_health_insurance_card = 0x7f0b000f;
		public static final int OpenedCutting = 0x7f0b0010;
		public static final int Please_active_program = 0x7f0b0011;
		public static final int Please_input_fileName = 0x7f0b0012;
		public static final int Please_wait = 0x7f0b0013;
		public static final int Singapore_IDcard = 0x7f0b0014;
		public static final int TRTTTMTP = 0x7f0b0015;
		public static final int Taiwan_IDcard_front = 0x7f0b0016;
		public static final int Taiwan_IDcard_reverse = 0x7f0b0017;
		public static final int US = 0x7f0b0018;
		public static final int active_program = 0x7f0b0019;
		public static final int appName = 0x7f0b001a;
		public static final int app_name = 0x7f0b001b;
		public static final int auth_error_00 = 0x7f0b001c;
		public static final int auth_overdue_after = 0x7f0b001d;
		public static final int auth_overdue_front = 0x7f0b001e;
		public static final int autoTakePic = 0x7f0b001f;
		public static final int backIndex = 0x7f0b0020;
		public static final int backLastDir = 0x7f0b0021;
		public static final int backTxt = 0x7f0b0022;
		public static final int back_confirm = 0x7f0b0023;
		public static final int backbtn = 0x7f0b0024;
		public static final int backbtn_string = 0x7f0b0025;
		public static final int bank_code = 0x7f0b0026;
		public static final int bank_name = 0x7f0b0027;
		public static final int butcap = 0x7f0b0028;
		public static final int butcapxs = 0x7f0b0029;
		public static final int butcfg = 0x7f0b002a;
		public static final int butlog = 0x7f0b002b;
		public static final int butlog2 = 0x7f0b002c;
		public static final int butlog3 = 0x7f0b002d;
		public static final int butquit = 0x7f0b002e;
		public static final int c_1_20 = 0x7f0b002f;
		public static final int camera_againest = 0x7f0b0030;
		public static final int cancel = 0x7f0b0031;
		public static final int card_name = 0x7f0b0032;
		public static final int card_num_hint = 0x7f0b0033;
		public static final int card_type = 0x7f0b0034;
		public static final int checkbox_text = 0x7f0b0035;
		public static final int china_driver = 0x7f0b0036;
		public static final int china_driving_license = 0x7f0b0037;
		public static final int chooseRecogType = 0x7f0b0038;
		public static final int close = 0x7f0b0039;
		public static final int company_name = 0x7f0b003a;
		public static final int confirm = 0x7f0b003b;
		public static final int confirm_btn_string = 0x7f0b003c;
		public static final int countinuebtn = 0x7f0b003d;
		public static final int cut_image = 0x7f0b003e;
		public static final int cut_image_failure = 0x7f0b003f;
		public static final int dialog_alert = 0x7f0b0040;
		public static final int dialog_auto_recog = 0x7f0b0041;
		public static final int dialog_button_offline_active = 0x7f0b0042;
		public static final int dialog_button_setting = 0x7f0b0043;
		public static final int dialog_drawline_recog = 0x7f0b0044;
		public static final int dialog_drawrang_recog = 0x7f0b0045;
		public static final int dialog_message_active = 0x7f0b0046;
		public static final int dialog_message_send_admin = 0x7f0b0047;
		public static final int dialog_select_type = 0x7f0b0048;
		public static final int dialog_title = 0x7f0b0049;
		public static final int dialog_title_activate_button = 0x7f0b004a;
		public static final int dialog_title_bl = 0x7f0b004b;
		public static final int dialog_title_organize_certificate = 0x7f0b004c;
		public static final int dialog_title_tax_certificate = 0x7f0b004d;
		public static final int distinguish = 0x7f0b004e;
		public static final int editname = 0x7f0b004f;
		public static final int exception = 0x7f0b0050;
		public static final int exception1 = 0x7f0b0051;
		public static final int exception2 = 0x7f0b0052;
		public static final int exception3 = 0x7f0b0053;
		public static final int exception4 = 0x7f0b0054;
		public static final int exception5 = 0x7f0b0055;
		public static final int exception6 = 0x7f0b0056;
		public static final int exception7 = 0x7f0b0057;
		public static final int exception8 = 0x7f0b0058;
		public static final int exception9 = 0x7f0b0059;
		public static final int failure_activate = 0x7f0b005a;
		public static final int failure_init = 0x7f0b005b;
		public static final int failure_load = 0x7f0b005c;
		public static final int failure_load_init_retry = 0x7f0b005d;
		public static final int failure_load_reload = 0x7f0b005e;
		public static final int failure_not_recog = 0x7f0b005f;
		public static final int failure_recog = 0x7f0b0060;
		public static final int feedbackinfo = 0x7f0b0061;
		public static final int fileManage = 0x7f0b0062;
		public static final int handTakePic = 0x7f0b0063;
		public static final int hello = 0x7f0b0064;
		public static final int hello_world = 0x7f0b0065;
		public static final int homebtn = 0x7f0b0066;
		public static final int hotlineNumber = 0x7f0b0067;
		public static final int hotlineText = 0x7f0b0068;
		public static final int idcard = 0x7f0b0069;
		public static final int idcardType = 0x7f0b006a;
		public static final int idcard_type = 0x7f0b006b;
		public static final int license_verification_failed = 0x7f0b006c;
		public static final int light1_string = 0x7f0b006d;
		public static final int light2_string = 0x7f0b006e;
		public static final int map_not_ready = 0x7f0b006f;
		public static final int menu_settings = 0x7f0b0070;
		public static final int message = 0x7f0b0071;
		public static final int mrz = 0x7f0b0072;
		public static final int network_unused = 0x7f0b0073;
		public static final int noFoundProgram = 0x7f0b0074;
		public static final int noVerifyCode = 0x7f0b0075;
		public static final int no_flash = 0x7f0b0076;
		public static final int offline_activation = 0x7f0b0077;
		public static final int online_activation = 0x7f0b0078;
		public static final int onlyMyFleet = 0x7f0b0079;
		public static final int passport = 0x7f0b007a;
		public static final int pay_sms_confirm_text = 0x7f0b007b;
		public static final int please_connect_network = 0x7f0b007c;
		public static final int preview_hint_msg = 0x7f0b007d;
		public static final int read_file_exception = 0x7f0b007e;
		public static final int readagree = 0x7f0b007f;
		public static final int recogResult = 0x7f0b0080;
		public static final int recogResult1 = 0x7f0b0081;
		public static final int recogResult2 = 0x7f0b0082;
		public static final int recog_result = 0x7f0b0083;
		public static final int recognized_failed = 0x7f0b0084;
		public static final int record_video = 0x7f0b0085;
		public static final int reset_btn_string = 0x7f0b0086;
		public static final int return_activity_toast = 0x7f0b0087;
		public static final int saveFile = 0x7f0b0088;
		public static final int scan_text = 0x7f0b0089;
		public static final int serviceExtrance = 0x7f0b008a;
		public static final int setting_failure = 0x7f0b008b;
		public static final int setting_success = 0x7f0b008c;
		public static final int space = 0x7f0b008d;
		public static final int takePicRecog = 0x7f0b008e;
		public static final int take_photo = 0x7f0b008f;
		public static final int take_pic = 0x7f0b0090;
		public static final int takepic_btn_string = 0x7f0b0091;
		public static final int testname = 0x7f0b0092;
		public static final int title_activity_information = 0x7f0b0093;
		public static final int title_activity_main = 0x7f0b0094;
		public static final int title_activity_scan_camera = 0x7f0b0095;
		public static final int title_activity_show_result = 0x7f0b0096;
		public static final int toast_already_setting = 0x7f0b0097;
		public static final int toast_autofocus_failure = 0x7f0b0098;
		public static final int toast_code = 0x7f0b0099;
		public static final int toast_please_retake = 0x7f0b009a;
		public static final int unknow_card_type = 0x7f0b009b;
		public static final int unsupport_auto_focus = 0x7f0b009c;
		public static final int unsupportflash = 0x7f0b009d;
		public static final int verifyCodeHint = 0x7f0b009e;
		public static final int viewpager_indicator = 0x7f0b009f;
		public static final int visa = 0x7f0b00a0;
		public static final int xlistview_footer_hint_normal = 0x7f0b00a1;
		public static final int xlistview_footer_hint_nulldata = 0x7f0b00a2;
		public static final int xlistview_footer_hint_ready = 0x7f0b00a3;
		public static final int xlistview_header_hint_loading = 0x7f0b00a4;
		public static final int xlistview_header_hint_normal = 0x7f0b00a5;
		public static final int xlistview_header_hint_ready = 0x7f0b00a6;
		public static final int xlistview_header_last_time = 0x7f0b00a7;
	}
}

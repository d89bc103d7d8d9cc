package com.tallalix.zbar.scan;

public final class R
{
  public static final class array
  {
    public static final int operatorDescs = 2131492869;
    public static final int operators = 2131492870;
  }

  public static final class attr
  {
    public static final int commonTitleIndicatorStyle = 2130772295;
    public static final int showLeftButton = 2130772308;
    public static final int showRightButton = 2130772307;
    public static final int showRightImgButton = 2130772309;
  }

  public static final class color
  {
    public static final int black = 2131558418;
    public static final int black333 = 2131558419;
    public static final int black666 = 2131558420;
    public static final int bottom_bar_btn_text_color = 2131558653;
    public static final int bottom_bar_text_clicked_color = 2131558427;
    public static final int bottom_bar_text_normal_color = 2131558428;
    public static final int btn_disabled = 2131558438;
    public static final int button_text = 2131558444;
    public static final int c_grey = 2131558445;
    public static final int common_blue_normal_bg = 2131558451;
    public static final int common_blue_press_bg = 2131558452;
    public static final int common_btn_disable = 2131558453;
    public static final int common_btn_normal = 2131558454;
    public static final int common_btn_press = 2131558455;
    public static final int common_btn_text_color = 2131558655;
    public static final int dialog_bg = 2131558467;
    public static final int dialog_input_text_color = 2131558468;
    public static final int dialog_title_color = 2131558469;
    public static final int dialog_window_bg = 2131558470;
    public static final int disable_text_color = 2131558475;
    public static final int gray_btn_disable = 2131558484;
    public static final int gray_btn_normal = 2131558485;
    public static final int gray_btn_press = 2131558486;
    public static final int green = 2131558488;
    public static final int huz_dialog_bottom_color = 2131558496;
    public static final int huz_dialog_title_color = 2131558497;
    public static final int huz_dialog_top_bg = 2131558498;
    public static final int item_detail_color = 2131558502;
    public static final int item_time_color = 2131558503;
    public static final int lamic_cashier_btn_normal = 2131558507;
    public static final int lamic_cashier_btn_press = 2131558508;
    public static final int lamic_clear_btn_normal = 2131558509;
    public static final int lamic_clear_btn_press = 2131558510;
    public static final int lamic_collect_bg_bar_color = 2131558511;
    public static final int lamic_collect_hint_color = 2131558512;
    public static final int lamic_collect_money_color = 2131558513;
    public static final int lamic_delete_btn_normal = 2131558517;
    public static final int lamic_delete_btn_press = 2131558518;
    public static final int lamic_digit_btn_normal = 2131558519;
    public static final int lamic_digit_btn_press = 2131558520;
    public static final int lamic_input_bg_color = 2131558524;
    public static final int lamic_topbar_bg_color = 2131558534;
    public static final int magic_flame = 2131558546;
    public static final int red_btn_normal = 2131558594;
    public static final int red_btn_press = 2131558595;
    public static final int room_text_color = 2131558599;
    public static final int search_edit_bg = 2131558600;
    public static final int tabText_color = 2131558614;
    public static final int tabText_selected_bg = 2131558615;
    public static final int tabText_selected_color = 2131558616;
    public static final int transparent = 2131558624;
    public static final int transparent_half = 2131558625;
    public static final int white = 2131558635;
  }

  public static final class dimen
  {
    public static final int bed_height = 2131296292;
    public static final int bed_width = 2131296293;
    public static final int bottom_bar_text_size = 2131296407;
    public static final int bottom_btn_height = 2131296408;
    public static final int bottom_dialog_height = 2131296409;
    public static final int bottom_dialog_height1 = 2131296410;
    public static final int bottom_dialog_width = 2131296411;
    public static final int btn_radius = 2131296412;
    public static final int button_cashier_text_size = 2131296259;
    public static final int button_text_size = 2131296418;
    public static final int dialog_message_size = 2131296452;
    public static final int high_light_bg_radius = 2131296486;
    public static final int keyboard_height = 2131296262;
    public static final int lamic_collect_text_size = 2131296263;
    public static final int padding_large = 2131296555;
    public static final int padding_medium = 2131296556;
    public static final int padding_small = 2131296557;
    public static final int pay_edit_padding_right = 2131296560;
    public static final int radio_btn_radius = 2131296567;
    public static final int radio_btn_radius1 = 2131296568;
    public static final int room_height = 2131296294;
    public static final int room_width = 2131296295;
    public static final int time_view_height = 2131296296;
    public static final int time_view_text_size = 2131296297;
    public static final int titlePaddingLeft = 2131296611;
    public static final int titleTextSize = 2131296612;
    public static final int top_bar_height = 2131296271;
    public static final int topbar_leftbtn_margin_left = 2131296298;
    public static final int topbar_rightbtn_margin_right = 2131296299;
  }

  public static final class drawable
  {
    public static final int app_uninstall = 2130837622;
    public static final int back_btn = 2130837624;
    public static final int back_btn_pressed = 2130837625;
    public static final int bar_bg = 2130837626;
    public static final int bar_progress = 2130837627;
    public static final int bar_thumb = 2130837628;
    public static final int bbtn = 2130837641;
    public static final int bbtn_pressed = 2130837642;
    public static final int bed_booked_bg = 2130837644;
    public static final int bed_booking_bg = 2130837645;
    public static final int bed_check_out_bg = 2130837646;
    public static final int bed_checked_in_bg = 2130837647;
    public static final int bed_empty_bg = 2130837648;
    public static final int blue_btn_bg = 2130837651;
    public static final int btn_cashier = 2130837661;
    public static final int btn_clear = 2130837664;
    public static final int btn_delete = 2130837669;
    public static final int btn_digit = 2130837671;
    public static final int btn_function = 2130837684;
    public static final int btn_keyboard_key_dark_normal_holo = 2130837686;
    public static final int btn_keyboard_key_dark_pressed_holo = 2130837687;
    public static final int c_line2px_divider = 2130837721;
    public static final int canteen_next_bg = 2130837724;
    public static final int canteen_next_normal = 2130837725;
    public static final int canteen_next_pressed = 2130837726;
    public static final int canteen_pre_bg = 2130837727;
    public static final int canteen_pre_normal = 2130837728;
    public static final int canteen_pre_pressed = 2130837729;
    public static final int cbtn = 2130837730;
    public static final int cbtn_pressed = 2130837731;
    public static final int common_btn_bg = 2130837759;
    public static final int common_btn_disable = 2130837760;
    public static final int common_btn_normal = 2130837761;
    public static final int common_btn_press = 2130837762;
    public static final int common_btn_rect_bg = 2130837763;
    public static final int common_time_select_bg = 2130837764;
    public static final int dialog_body = 2130837772;
    public static final int dialog_footer = 2130837773;
    public static final int dialog_gray_bg = 2130837774;
    public static final int dialog_title = 2130837775;
    public static final int empty = 2130837790;
    public static final int female = 2130837791;
    public static final int gray_btn_bg = 2130837811;
    public static final int gray_btn_disable = 2130837812;
    public static final int gray_btn_normal = 2130837813;
    public static final int gray_btn_press = 2130837814;
    public static final int gray_btn_rect_bg = 2130837815;
    public static final int huz_bg_blue = 2130837830;
    public static final int huz_bg_white = 2130837831;
    public static final int huz_btn_bg = 2130837832;
    public static final int huz_btn_check = 2130837833;
    public static final int huz_btn_check_buttonless_off = 2130837834;
    public static final int huz_btn_check_buttonless_on = 2130837835;
    public static final int huz_btn_check_label_background = 2130837836;
    public static final int huz_btn_check_off = 2130837837;
    public static final int huz_btn_check_off_disable = 2130837838;
    public static final int huz_btn_check_off_disable_focused = 2130837839;
    public static final int huz_btn_check_off_pressed = 2130837840;
    public static final int huz_btn_check_off_selected = 2130837841;
    public static final int huz_btn_check_on = 2130837842;
    public static final int huz_btn_check_on_disable = 2130837843;
    public static final int huz_btn_check_on_disable_focused = 2130837844;
    public static final int huz_btn_check_on_pressed = 2130837845;
    public static final int huz_btn_check_on_selected = 2130837846;
    public static final int huz_popup_bottom = 2130837847;
    public static final int huz_popup_center = 2130837848;
    public static final int huz_popup_full = 2130837849;
    public static final int huz_popup_full2 = 2130837850;
    public static final int huz_popup_top = 2130837851;
    public static final int ic_launcher = 2130837859;
    public static final int ic_return = 2130837864;
    public static final int icon_pay_delete = 2130837889;
    public static final int icon_return_click = 2130837894;
    public static final int icon_return_common = 2130837895;
    public static final int icon_return_normal = 2130837896;
    public static final int input_bg_gray = 2130837911;
    public static final int lamic_pay_bg = 2130837917;
    public static final int left_btn_bg = 2130837920;
    public static final int male = 2130837944;
    public static final int qr_code_bg = 2130837987;
    public static final int radio_btn_press = 2130837988;
    public static final int radio_btn_press1 = 2130837989;
    public static final int radio_gray_btn_normal = 2130837990;
    public static final int radio_gray_btn_normal1 = 2130837991;
    public static final int red_btn_bg = 2130837998;
    public static final int red_btn_normal = 2130837999;
    public static final int red_btn_press = 2130838000;
    public static final int right_btn = 2130838004;
    public static final int right_btn_bg = 2130838005;
    public static final int right_btn_pressed = 2130838006;
    public static final int room_bg = 2130838007;
    public static final int room_unavailable_bg = 2130838008;
    public static final int sbtn_gray = 2130838009;
    public static final int sbtn_gray_pressed = 2130838010;
    public static final int scan_line = 2130838013;
    public static final int search_edit_bg = 2130838027;
    public static final int seekbar_style = 2130838029;
    public static final int shadow = 2130838038;
    public static final int text_edit_bg = 2130838105;
    public static final int text_edit_bg_normal = 2130838106;
    public static final int text_edit_bg_press = 2130838107;
    public static final int time = 2130838114;
    public static final int time_on = 2130838115;
    public static final int title_bar_bg = 2130838116;
    public static final int yellow_btn_bg = 2130838140;
  }

  public static final class id
  {
    public static final int alertTitle = 2131689551;
    public static final int bed1 = 2131689904;
    public static final int bed2 = 2131689905;
    public static final int bottomBtnLeft = 2131689643;
    public static final int bottomBtnMiddle = 2131689644;
    public static final int bottomBtnRight = 2131689645;
    public static final int bottom_dlg_layout = 2131689625;
    public static final int btn1 = 2131689637;
    public static final int btn2 = 2131689638;
    public static final int btn3 = 2131689639;
    public static final int btn4 = 2131689640;
    public static final int btn5 = 2131689641;
    public static final int button1 = 2131689721;
    public static final int button2 = 2131689723;
    public static final int button3 = 2131689722;
    public static final int buttonPanel = 2131689546;
    public static final int capture_container = 2131689614;
    public static final int capture_crop_view = 2131689617;
    public static final int capture_mask_bottom = 2131689619;
    public static final int capture_mask_left = 2131689620;
    public static final int capture_mask_right = 2131689621;
    public static final int capture_mask_top = 2131689907;
    public static final int capture_preview = 2131689615;
    public static final int capture_scan_line = 2131689618;
    public static final int cashier = 2131689670;
    public static final int clear = 2131689664;
    public static final int contentPanel = 2131689552;
    public static final int current_month = 2131689947;
    public static final int custom = 2131689558;
    public static final int customPanel = 2131689557;
    public static final int datePicker = 2131689697;
    public static final int del = 2131689660;
    public static final int dialog_cancel = 2131689628;
    public static final int dialog_ok = 2131689629;
    public static final int digit0 = 2131689668;
    public static final int digit1 = 2131689665;
    public static final int digit2 = 2131689666;
    public static final int digit3 = 2131689667;
    public static final int digit4 = 2131689661;
    public static final int digit5 = 2131689662;
    public static final int digit6 = 2131689663;
    public static final int digit7 = 2131689657;
    public static final int digit8 = 2131689658;
    public static final int digit9 = 2131689659;
    public static final int dot = 2131689669;
    public static final int icon = 2131689544;
    public static final int imageButton = 2131689622;
    public static final int indicator = 2131689742;
    public static final int inputArae1 = 2131689631;
    public static final int inputArae2 = 2131689634;
    public static final int input_msg = 2131689630;
    public static final int input_msg1 = 2131689633;
    public static final int input_msg2 = 2131689636;
    public static final int label1 = 2131689632;
    public static final int label2 = 2131689635;
    public static final int leftSpacer = 2131689720;
    public static final int ll_buttons = 2131689627;
    public static final int main_topbar = 2131689583;
    public static final int message = 2131689626;
    public static final int money_amount = 2131689656;
    public static final int my_select_dialog_listview = 2131689725;
    public static final int next_month = 2131689948;
    public static final int pager = 2131689714;
    public static final int parentPanel = 2131689548;
    public static final int pcenterPanel = 2131689718;
    public static final int pre_month = 2131689946;
    public static final int rightSpacer = 2131689724;
    public static final int roomContainer = 2131689903;
    public static final int roomTitle = 2131689906;
    public static final int scrollView = 2131689554;
    public static final int seekbar_msg = 2131689642;
    public static final int select_mem_list = 2131689712;
    public static final int simplePad = 2131689655;
    public static final int timePicker = 2131689945;
    public static final int titleDivider = 2131689719;
    public static final int title_template = 2131689550;
    public static final int topBarLeftBtn = 2131689950;
    public static final int topBarRightBtn = 2131689952;
    public static final int topBarRightImgBtn = 2131689953;
    public static final int topBarTitle = 2131689951;
    public static final int topPanel = 2131689549;
    public static final int updating_dialog = 2131689692;
  }

  public static final class layout
  {
    public static final int activity_capture = 2130903068;
    public static final int bed_view = 2130903069;
    public static final int bottm_dialog = 2130903071;
    public static final int bottm_input_dialog = 2130903072;
    public static final int bottm_input_more_dialog = 2130903073;
    public static final int bottm_list_btn_dialog = 2130903074;
    public static final int bottm_seekbar_dialog = 2130903075;
    public static final int bottom_bar = 2130903076;
    public static final int cashier_main = 2130903079;
    public static final int common_updating_dialog = 2130903083;
    public static final int date_picker_dialog = 2130903086;
    public static final int float_editview = 2130903092;
    public static final int float_editview_list = 2130903093;
    public static final int huz_alert_dialog = 2130903099;
    public static final int huz_select_dialog = 2130903100;
    public static final int huz_select_dialog_item = 2130903101;
    public static final int huz_select_dialog_multichoice = 2130903102;
    public static final int huz_select_dialog_singlechoice = 2130903103;
    public static final int main = 2130903119;
    public static final int room_view = 2130903153;
    public static final int scan_infor_main = 2130903154;
    public static final int tab_frame = 2130903166;
    public static final int time_picker_dialog = 2130903167;
    public static final int time_view = 2130903168;
    public static final int top_bar = 2130903170;
  }

  public static final class raw
  {
    public static final int beep = 2131099648;
    public static final int realm_properties = 2131099653;
  }

  public static final class string
  {
    public static final int AgentService = 2131165204;
    public static final int DebugAgentService = 2131165205;
    public static final int DebugLoginService = 2131165206;
    public static final int DebugModelURL = 2131165207;
    public static final int LoginService = 2131165208;
    public static final int URLConfig = 2131165209;
    public static final int app_name = 2131165245;
    public static final int cancel = 2131165275;
    public static final int cashier = 2131165286;
    public static final int cerror_3_link_server = 2131165310;
    public static final int clear_all = 2131165320;
    public static final int cnetwork_error = 2131165325;
    public static final int common_notice = 2131165332;
    public static final int common_ok = 2131165333;
    public static final int common_submit_fail = 2131165334;
    public static final int common_submit_success = 2131165335;
    public static final int confirm = 2131165337;
    public static final int confirm_exit = 2131165338;
    public static final int cplease_wating = 2131165347;
    public static final int cserver_para_error = 2131165354;
    public static final int cserver_stata_error = 2131165355;
    public static final int date_picker_dialog_title = 2131165365;
    public static final int date_time_set = 2131165366;
    public static final int digit0 = 2131165381;
    public static final int digit1 = 2131165382;
    public static final int digit2 = 2131165383;
    public static final int digit3 = 2131165384;
    public static final int digit4 = 2131165385;
    public static final int digit5 = 2131165386;
    public static final int digit6 = 2131165387;
    public static final int digit7 = 2131165388;
    public static final int digit8 = 2131165389;
    public static final int digit9 = 2131165390;
    public static final int dot = 2131165394;
    public static final int dotDesc = 2131165395;
    public static final int error = 2131165404;
    public static final int lamic_account = 2131165546;
    public static final int menu_settings = 2131165606;
    public static final int money_is_empty = 2131165628;
    public static final int money_is_zero = 2131165629;
    public static final int need_camera_permission = 2131165636;
    public static final int next_month = 2131165639;
    public static final int please_input_money = 2131165708;
    public static final int please_input_number = 2131165709;
    public static final int pre_month = 2131165716;
    public static final int remind_info = 2131165750;
    public static final int scan_btn = 2131165763;
    public static final int scan_error = 2131165765;
    public static final int search = 2131165776;
    public static final int search_title = 2131165780;
    public static final int time_picker_dialog_title = 2131165845;
    public static final int title_activity_main = 2131165850;
  }

  public static final class style
  {
    public static final int C_FullScreenTheme = 2131361975;
    public static final int DialogTheme = 2131361986;
    public static final int DialogWindowTitle = 2131361987;
    public static final int My_Theme_Dialog_Alert = 2131361999;
    public static final int base = 2131362182;
    public static final int body = 2131362183;
    public static final int bottom_bar_button_style = 2131362184;
    public static final int button_style = 2131362186;
    public static final int c_lamic_list_style = 2131362187;
    public static final int cashier_button_style = 2131362188;
    public static final int clear_button_style = 2131362189;
    public static final int common_btn = 2131362193;
    public static final int delete_button_style = 2131362194;
    public static final int dialog = 2131362195;
    public static final int dialog_label = 2131362196;
    public static final int dialog_list_btn_item = 2131362197;
    public static final int dialog_message = 2131362198;
    public static final int dialog_negative_btn = 2131362199;
    public static final int dialog_positive_btn = 2131362200;
    public static final int digit_button_style = 2131362201;
    public static final int gray_btn = 2131362214;
    public static final int gray_dialog = 2131362215;
    public static final int input_style = 2131362218;
    public static final int title = 2131362252;
    public static final int top_common_btn = 2131362253;
  }

  public static final class styleable
  {
    public static final int[] TabButtonIndicator = { 2130772295 };
    public static final int TabButtonIndicator_commonTitleIndicatorStyle = 0;
    public static final int[] TobBar = { 2130772307, 2130772308, 2130772309 };
    public static final int TobBar_showLeftButton = 1;
    public static final int TobBar_showRightButton = 0;
    public static final int TobBar_showRightImgButton = 2;
  }
}

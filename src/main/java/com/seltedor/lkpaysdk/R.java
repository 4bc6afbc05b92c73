package com.seltedor.lkpaysdk;

public final class R {

    public static final class style {
        public static final int AppBaseTheme = 2131361792;
        public static final int AppTheme = 2131361793;
        public static final int Spinner = 2131361794;
        public static final int MyDialog = 2131361795;
        public static final int Transparent = 2131361796;
    }

    public static final class string {
        public static final int app_name = 2131296256;
        public static final int hello_world = 2131296257;
        public static final int action_settings = 2131296258;
        public static final int app_price = 2131296259;
        public static final int app_pay_amount = 2131296260;
        public static final int app_bankCard_tip_one = 2131296261;
        public static final int app_card_tip_one = 2131296262;
        public static final int app_bankCard_tip_two = 2131296263;
        public static final int app_bankCard_tip_three = 2131296264;
        public static final int app_pay_now = 2131296265;
        public static final int app_pay_select_amount_title = 2131296266;
        public static final int app_pay_select_conpous_title = 2131296267;
        public static final int not_use_coupon = 2131296268;
        public static final int cant_use_conpou = 2131296269;
        public static final int yuan = 2131296270;
        public static final int no_conpou = 2131296271;
        public static final int app_mobile = 2131296272;
        public static final int app_tel = 2131296273;
        public static final int app_union = 2131296274;
        public static final int app_card_number = 2131296275;
        public static final int app_card_pwd = 2131296276;
        public static final int app_msg_number = 2131296277;
        public static final int my_account = 2131296278;
        public static final int my_tickets = 2131296279;
        public static final int app_pay_records = 2131296280;
        public static final int app_pay_records_total = 2131296281;
        public static final int app_pay_records_success = 2131296282;
        public static final int app_pay_records_fail = 2131296283;
        public static final int payTipsReturn = 2131296284;
        public static final int payWithGo = 2131296285;
        public static final int more = 2131296286;
        public static final int app_my_pay_records = 2131296287;
        public static final int app_my_coupons = 2131296288;
        public static final int other_pay = 2131296289;
        public static final int alipay_str = 2131296290;
        public static final int weixin_pay = 2131296291;
        public static final int coupon_pay = 2131296292;
        public static final int gold_toAccount_tips = 2131296293;
        public static final int next_step = 2131296294;
        public static final int sure_pay = 2131296295;
        public static final int you_chose = 2131296296;
        public static final int recharge_card_number = 2131296297;
        public static final int recharge_password = 2131296298;
        public static final int confirm = 2131296299;
        public static final int pay_confirm_title = 2131296300;
        public static final int pay_attention = 2131296301;
    }

    public static final class layout {
        public static final int app_alipay = 2130903041;
        public static final int app_header_pay = 2130903042;
        public static final int app_load = 2130903043;
        public static final int app_pay = 2130903044;
        public static final int app_pay_records = 2130903045;
        public static final int app_pop_list = 2130903046;
        public static final int app_records = 2130903047;
        public static final int app_records_item = 2130903048;
        public static final int app_select_amount = 2130903049;
        public static final int app_select_conpous = 2130903050;
        public static final int app_shop_pay_main = 2130903051;
        public static final int app_toast = 2130903052;
        public static final int app_weixin_pay = 2130903053;
        public static final int coupon_item = 2130903054;
        public static final int dialog_pay_confirm = 2130903055;
        public static final int footer_view = 2130903056;
        public static final int fragment_pay = 2130903057;
        public static final int pay_select_amount_list_style = 2130903058;
        public static final int polldown_textview = 2130903059;
        public static final int polldown_textview2 = 2130903060;
    }

    public static final class id {
        public static final int tipsInfo = 2131427350;
        public static final int tvSingle = 2131427372;
        public static final int weixin_ll = 2131427367;
        public static final int RelativeLayout1 = 2131427393;
        public static final int tvCouponPay = 2131427383;
        public static final int tvTime = 2131427374;
        public static final int progressTips = 2131427337;
        public static final int userName = 2131427347;
        public static final int tv_content = 2131427375;
        public static final int btn_confirm = 2131427377;
        public static final int toastName = 2131427366;
        public static final int recordsLineOne = 2131427342;
        public static final int wechatpay_tv = 2131427338;
        public static final int Amount = 2131427390;
        public static final int tv_conpous_tips = 2131427389;
        public static final int textSubOne = 2131427355;
        public static final int payList = 2131427359;
        public static final int rl_select_money = 2131427391;
        public static final int tvGiveMoney = 2131427373;
        public static final int textOne = 2131427353;
        public static final int tv_amount = 2131427381;
        public static final int img_point = 2131427395;
        public static final int alipayGround = 2131427330;
        public static final int app_select = 2131427394;
        public static final int layout_records_item = 2131427352;
        public static final int tv_select_money = 2131427392;
        public static final int tvCouponNumber = 2131427371;
        public static final int tv_pay_amount = 2131427361;
        public static final int img_close = 2131427378;
        public static final int list = 2131427351;
        public static final int delete = 2131427348;
        public static final int weixin_tv = 2131427368;
        public static final int ll_coupon_line = 2131427382;
        public static final int displayAmount = 2131427386;
        public static final int hfb_wechatpay_tv = 2131427339;
        public static final int recordsTotal = 2131427341;
        public static final int recordsLineTwo = 2131427344;
        public static final int tvMoney = 2131427370;
        public static final int textThree = 2131427356;
        public static final int alipay = 2131427332;
        public static final int alipay_left = 2131427331;
        public static final int tv_right = 2131427336;
        public static final int payMain = 2131427340;
        public static final int llCoupon = 2131427369;
        public static final int pay_now = 2131427364;
        public static final int recordsFrame = 2131427346;
        public static final int tv_title = 2131427335;
        public static final int alipay_tv = 2131427333;
        public static final int tv_you_can_get = 2131427362;
        public static final int pay_select_title = 2131427358;
        public static final int tv_select_amount = 2131427360;
        public static final int tv_game_money = 2131427387;
        public static final int tv_coupon_select = 2131427384;
        public static final int textFour = 2131427357;
        public static final int recordsSuccess = 2131427343;
        public static final int img_back = 2131427334;
        public static final int tv_attention = 2131427376;
        public static final int btn_coupon = 2131427385;
        public static final int recordsFail = 2131427345;
        public static final int tv_goods = 2131427363;
        public static final int tips = 2131427349;
        public static final int alipayLineOne = 2131427380;
        public static final int tv_ext_money = 2131427388;
        public static final int textTwo = 2131427354;
        public static final int footLoad = 2131427379;
        public static final int image = 2131427365;
    }

    public static final class drawable {
        public static final int ic_launcher = 2130837525;
        public static final int back = 2130837522;
        public static final int reproduction = 2130837533;
        public static final int the_stars = 2130837534;
        public static final int list_item_style = 2130837527;
        public static final int app_login_btn_style = 2130837513;
        public static final int lottery_ticket = 2130837528;
        public static final int down = 2130837523;
        public static final int go = 2130837524;
        public static final int record_head_bounds_style = 2130837530;
        public static final int record_item_bounds_style = 2130837531;
        public static final int app_icon = 2130837507;
        public static final int app_loading = 2130837512;
        public static final int app_title_background = 2130837519;
        public static final int app_header_style = 2130837506;
        public static final int app_round_corner_background = 2130837518;
        public static final int app_list_item_text = 2130837510;
        public static final int app_alipay = 2130837504;
        public static final int app_close = 2130837505;
        public static final int app_pay_btn_style = 2130837514;
        public static final int app_weixin = 2130837521;
        public static final int app_pay_polldown_tv_style = 2130837516;
        public static final int record_text_color = 2130837532;
        public static final int app_pay_list_item = 2130837515;
        public static final int app_list_delete = 2130837509;
        public static final int app_pay_records_line_horizontal = 2130837517;
        public static final int app_toast_style = 2130837520;
        public static final int app_layout_gray_bounds_style = 2130837508;
        public static final int app_load = 2130837511;
        public static final int lottery_ticket_huise = 2130837529;
        public static final int the_stars2 = 2130837535;
    }

    public static final class anim {
        public static final int slide_in_left = 2130968578;
        public static final int slide_in_right = 2130968579;
        public static final int slide_out_left = 2130968580;
        public static final int slide_out_right = 2130968581;
        public static final int anim_down_in = 2130968576;
        public static final int anim_down_out = 2130968577;
    }

    public static final class color {
        public static final int black = 2131165184;
        public static final int gray_white = 2131165185;
        public static final int gray_background = 2131165186;
        public static final int transparent = 2131165187;
        public static final int gray_deep = 2131165188;
        public static final int login_line = 2131165189;
        public static final int white = 2131165190;
        public static final int black_font_color = 2131165191;
        public static final int gray_font_color = 2131165192;
        public static final int blue_font_color = 2131165193;
        public static final int green_reg_color = 2131165194;
        public static final int green_font_color = 2131165195;
        public static final int green_btn = 2131165196;
        public static final int green_btn_cl = 2131165197;
        public static final int orange_btn = 2131165198;
        public static final int orange_btn_cl = 2131165199;
        public static final int register_title_cl = 2131165200;
        public static final int register_title = 2131165201;
        public static final int red = 2131165202;
        public static final int list_item_bg = 2131165203;
        public static final int pay_card_color = 2131165204;
        public static final int pay_card_color2 = 2131165205;
        public static final int pay_card_cl = 2131165206;
        public static final int pay_card_cl2 = 2131165207;
        public static final int other = 2131165208;
        public static final int register_title_font_default = 2131165209;
        public static final int background_color_header = 2131165210;
        public static final int background_color = 2131165211;
        public static final int background_color_white = 2131165212;
        public static final int background_color_yellow = 2131165213;
        public static final int background_color_transparent = 2131165214;
        public static final int background_color_white_notice = 2131165215;
        public static final int background_color_green = 2131165216;
        public static final int background_color_red = 2131165217;
        public static final int text_color_white = 2131165218;
        public static final int text_color_black = 2131165219;
        public static final int text_color_black_0 = 2131165220;
        public static final int text_color_orange = 2131165221;
        public static final int text_color_hint = 2131165222;
        public static final int text_color_header = 2131165223;
        public static final int half_transparent = 2131165224;
        public static final int record_success_text = 2131165225;
        public static final int record_fail_text = 2131165226;
        public static final int text_color_task_brown = 2131165227;
        public static final int coupon_list_background = 2131165228;
        public static final int coupon_navigation_selected = 2131165229;
        public static final int coupon_navigation_not_selected = 2131165230;
        public static final int coupon_noUseI_text = 2131165231;
        public static final int login_edittext_background = 2131165232;
        public static final int verification_code_btn_pressed = 2131165233;
    }

    public static final class dimen {
        public static final int font_size = 2131230720;
        public static final int app_pay_font_size = 2131230721;
        public static final int activity_horizontal_margin = 2131230722;
        public static final int activity_vertical_margin = 2131230723;
    }
}

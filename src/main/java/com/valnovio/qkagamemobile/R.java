package com.valnovio.qkagamemobile;

public final class R {

    public static final class anim {
        public static final int anim_none = 2130968576;
    }

    public static final class attr {
    }

    public static final class drawable {
        public static final int btn_close = 2130837504;
        public static final int gl_btn_gray = 2130837505;
        public static final int gl_btn_gray_click = 2130837506;
        public static final int gl_btn_gray_normal = 2130837507;
        public static final int gl_btn_green = 2130837508;
        public static final int gl_btn_green_click = 2130837509;
        public static final int gl_btn_green_normal = 2130837510;
        public static final int gl_indicator_autocrop = 2130837511;
        public static final int gl_indicator_autocrop2 = 2130837512;
        public static final int gl_rotate_left = 2130837513;
        public static final int gl_rotate_left_click = 2130837514;
        public static final int gl_rotate_left_normal = 2130837515;
        public static final int gl_rotate_right = 2130837516;
        public static final int gl_rotate_right_click = 2130837517;
        public static final int gl_rotate_right_normal = 2130837518;
        public static final int icon = 2130837519;
        public static final int ui_ad = 2130837520;
        public static final int zs_loading_logo = 2130837521;
    }

    public static final class id {
        public static final int gl_modify_avatar_bottom = 2131099649;
        public static final int gl_modify_avatar_cancel = 2131099651;
        public static final int gl_modify_avatar_image = 2131099648;
        public static final int gl_modify_avatar_rotate_left = 2131099650;
        public static final int gl_modify_avatar_rotate_right = 2131099653;
        public static final int gl_modify_avatar_save = 2131099652;
        public static final int image_ad = 2131099654;
        public static final int image_close = 2131099655;
        public static final int logo = 2131099663;
        public static final int notification_large_icon1 = 2131099671;
        public static final int notification_large_icon2 = 2131099675;
        public static final int notification_text = 2131099673;
        public static final int notification_title = 2131099672;
        public static final int password = 2131099658;
        public static final int textView1 = 2131099667;
        public static final int tips = 2131099660;
        public static final int txt_password = 2131099659;
        public static final int txt_username = 2131099657;
        public static final int upush_notification1 = 2131099670;
        public static final int upush_notification2 = 2131099674;
        public static final int username = 2131099656;
        public static final int view1 = 2131099661;
        public static final int view2 = 2131099665;
        public static final int view3 = 2131099669;
        public static final int view4 = 2131099662;
        public static final int view5 = 2131099664;
        public static final int view6 = 2131099666;
        public static final int view7 = 2131099668;
    }

    public static final class layout {
        public static final int gl_modify_avatar = 2130903040;
        public static final int plugin_ads = 2130903041;
        public static final int plugin_login = 2130903042;
        public static final int static_logo = 2130903043;
        public static final int upush_notification = 2130903044;
    }

    public static final class string {
        public static final int app_name = 2131034133;
        public static final int logo_txt = 2131034134;
        public static final int plugin_accountSwitch = 2131034129;
        public static final int plugin_achievement = 2131034120;
        public static final int plugin_antiAddictionQuery = 2131034125;
        public static final int plugin_cancel = 2131034116;
        public static final int plugin_center = 2131034121;
        public static final int plugin_exit = 2131034126;
        public static final int plugin_hideTool = 2131034123;
        public static final int plugin_login = 2131034115;
        public static final int plugin_login_account = 2131034113;
        public static final int plugin_login_password = 2131034114;
        public static final int plugin_login_title = 2131034112;
        public static final int plugin_logout = 2131034130;
        public static final int plugin_pause = 2131034127;
        public static final int plugin_pay = 2131034118;
        public static final int plugin_pay_content = 2131034117;
        public static final int plugin_rank = 2131034119;
        public static final int plugin_realNameRegister = 2131034124;
        public static final int plugin_showTool = 2131034122;
        public static final int plugin_submitLoginGameRole = 2131034131;
        public static final int plugin_sure = 2131034128;
        public static final int plugin_tips = 2131034132;
    }
}

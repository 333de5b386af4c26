package com.zalnovik.library;

public final class R {

    private R() {}

    public static final class anim {
        public static int mumu_sdk_activity_bottom_in = 2130837534;
        public static int mumu_sdk_activity_bottom_out = 2130837535;
        public static int mumu_sdk_activity_fade_in = 2130837536;
        public static int mumu_sdk_activity_fade_out = 2130837537;
        public static int mumu_sdk_activity_no_anim = 2130837538;
        public static int mumu_sdk_activity_top_in = 2130837539;
        public static int mumu_sdk_activity_top_out = 2130837540;
        public static int mumu_sdk_fade_in_half = 2130837541;
        public static int mumu_sdk_fade_out_half = 2130837542;
        public static int mumu_sdk_rotate_loop = 2130837543;
        public static int mumu_sdk_slide_in_down = 2130837544;
        public static int mumu_sdk_slide_in_left = 2130837545;
        public static int mumu_sdk_slide_in_right = 2130837546;
        public static int mumu_sdk_slide_out_down = 2130837547;
        public static int mumu_sdk_slide_out_left = 2130837548;
        public static int mumu_sdk_slide_out_right = 2130837549;

        private anim() {}
    }

    public static final class attr {
        public static int errorTextColor = 2130772094;
        public static int errorTextSize = 2130772095;
        public static int inputBorderErrorColor = 2130772127;
        public static int inputBorderNormalColor = 2130772128;

        private attr() {}
    }

    public static final class color {
        public static int mumu_sdk_color_000000 = 2130968640;
        public static int mumu_sdk_color_000000_a35 = 2130968641;
        public static int mumu_sdk_color_00A3FF = 2130968642;
        public static int mumu_sdk_color_00D1FF = 2130968643;
        public static int mumu_sdk_color_01A4FF = 2130968644;
        public static int mumu_sdk_color_02bfff = 2130968645;
        public static int mumu_sdk_color_02bfff_a50 = 2130968646;
        public static int mumu_sdk_color_1a1c1e = 2130968647;
        public static int mumu_sdk_color_2f3033 = 2130968648;
        public static int mumu_sdk_color_33333D = 2130968649;
        public static int mumu_sdk_color_3485ff = 2130968650;
        public static int mumu_sdk_color_3485ff_a80 = 2130968651;
        public static int mumu_sdk_color_37B7FF = 2130968652;
        public static int mumu_sdk_color_5A5A6A = 2130968653;
        public static int mumu_sdk_color_79798F = 2130968654;
        public static int mumu_sdk_color_7addff = 2130968655;
        public static int mumu_sdk_color_ff9500 = 2130968656;
        public static int mumu_sdk_color_ff99a4 = 2130968657;
        public static int mumu_sdk_color_ffffff = 2130968658;
        public static int mumu_sdk_color_ffffff_a10 = 2130968659;
        public static int mumu_sdk_color_ffffff_a20 = 2130968660;
        public static int mumu_sdk_color_ffffff_a35 = 2130968661;
        public static int mumu_sdk_color_ffffff_a50 = 2130968662;
        public static int mumu_sdk_color_ffffff_a60 = 2130968663;
        public static int mumu_sdk_color_ffffff_a80 = 2130968664;

        private color() {}
    }

    public static final class drawable {
        public static int mumu_sdk_icon_arrow_right = 2131099765;
        public static int mumu_sdk_icon_back = 2131099766;
        public static int mumu_sdk_icon_delete = 2131099767;
        public static int mumu_sdk_icon_delete_normal = 2131099768;
        public static int mumu_sdk_icon_delete_pressed = 2131099769;
        public static int mumu_sdk_icon_email = 2131099770;
        public static int mumu_sdk_icon_empty = 2131099771;
        public static int mumu_sdk_icon_full_close_normal = 2131099772;
        public static int mumu_sdk_icon_full_close_pressed = 2131099773;
        public static int mumu_sdk_icon_fulll_close = 2131099774;
        public static int mumu_sdk_icon_google = 2131099775;
        public static int mumu_sdk_icon_loading_progress = 2131099776;
        public static int mumu_sdk_icon_sheet_close = 2131099777;
        public static int mumu_sdk_icon_sheet_close_hover = 2131099778;
        public static int mumu_sdk_icon_sheet_close_normal = 2131099779;
        public static int mumu_sdk_icon_sheet_close_pressed = 2131099780;
        public static int mumu_sdk_icon_web_error = 2131099781;
        public static int mumu_sdk_shape_dialog_btn_negative = 2131099782;
        public static int mumu_sdk_shape_dialog_btn_positive = 2131099783;
        public static int mumu_sdk_shape_dialog_common = 2131099784;
        public static int mumu_sdk_shape_input_text = 2131099785;
        public static int mumu_sdk_shape_input_text_cursor = 2131099786;
        public static int mumu_sdk_shape_last_login = 2131099787;
        public static int mumu_sdk_shape_progress_bar_horizontal = 2131099788;
        public static int mumu_sdk_shape_progress_bar_loading = 2131099789;
        public static int mumu_sdk_shape_progress_loading = 2131099790;
        public static int mumu_sdk_shape_scrollbar = 2131099791;
        public static int mumu_sdk_shape_sheet_btn_positive = 2131099792;
        public static int mumu_sdk_shape_sheet_item_bg = 2131099793;
        public static int mumu_sdk_shape_skeleton_bg = 2131099794;
        public static int mumu_sdk_shape_skeleton_shimmer = 2131099795;
        public static int mumu_sdk_text_dark = 2131099796;
        public static int mumu_sdk_text_light = 2131099797;
        public static int mumu_sdk_text_primary = 2131099798;

        private drawable() {}
    }

    public static final class dimen {
        public static int mumu_sdk_px_10 = 2131034206;
        public static int mumu_sdk_px_100 = 2131034207;
        public static int mumu_sdk_px_104 = 2131034208;
        public static int mumu_sdk_px_110 = 2131034209;
        public static int mumu_sdk_px_12 = 2131034210;
        public static int mumu_sdk_px_124 = 2131034211;
        public static int mumu_sdk_px_14 = 2131034212;
        public static int mumu_sdk_px_150 = 2131034213;
        public static int mumu_sdk_px_16 = 2131034214;
        public static int mumu_sdk_px_167 = 2131034215;
        public static int mumu_sdk_px_18 = 2131034216;
        public static int mumu_sdk_px_181 = 2131034217;
        public static int mumu_sdk_px_2 = 2131034218;
        public static int mumu_sdk_px_20 = 2131034219;
        public static int mumu_sdk_px_200 = 2131034220;
        public static int mumu_sdk_px_208 = 2131034221;
        public static int mumu_sdk_px_22 = 2131034222;
        public static int mumu_sdk_px_24 = 2131034223;
        public static int mumu_sdk_px_26 = 2131034224;
        public static int mumu_sdk_px_28 = 2131034225;
        public static int mumu_sdk_px_288 = 2131034226;
        public static int mumu_sdk_px_30 = 2131034227;
        public static int mumu_sdk_px_300 = 2131034228;
        public static int mumu_sdk_px_32 = 2131034229;
        public static int mumu_sdk_px_330 = 2131034230;
        public static int mumu_sdk_px_34 = 2131034231;
        public static int mumu_sdk_px_36 = 2131034232;
        public static int mumu_sdk_px_38 = 2131034233;
        public static int mumu_sdk_px_4 = 2131034234;
        public static int mumu_sdk_px_40 = 2131034235;
        public static int mumu_sdk_px_42 = 2131034236;
        public static int mumu_sdk_px_44 = 2131034237;
        public static int mumu_sdk_px_450 = 2131034238;
        public static int mumu_sdk_px_46 = 2131034239;
        public static int mumu_sdk_px_48 = 2131034240;
        public static int mumu_sdk_px_50 = 2131034241;
        public static int mumu_sdk_px_500 = 2131034242;
        public static int mumu_sdk_px_52 = 2131034243;
        public static int mumu_sdk_px_520 = 2131034244;
        public static int mumu_sdk_px_54 = 2131034245;
        public static int mumu_sdk_px_56 = 2131034246;
        public static int mumu_sdk_px_564 = 2131034247;
        public static int mumu_sdk_px_58 = 2131034248;
        public static int mumu_sdk_px_6 = 2131034249;
        public static int mumu_sdk_px_60 = 2131034250;
        public static int mumu_sdk_px_62 = 2131034251;
        public static int mumu_sdk_px_64 = 2131034252;
        public static int mumu_sdk_px_66 = 2131034253;
        public static int mumu_sdk_px_68 = 2131034254;
        public static int mumu_sdk_px_70 = 2131034255;
        public static int mumu_sdk_px_72 = 2131034256;
        public static int mumu_sdk_px_74 = 2131034257;
        public static int mumu_sdk_px_76 = 2131034258;
        public static int mumu_sdk_px_78 = 2131034259;
        public static int mumu_sdk_px_8 = 2131034260;
        public static int mumu_sdk_px_80 = 2131034261;
        public static int mumu_sdk_px_800 = 2131034262;
        public static int mumu_sdk_px_82 = 2131034263;
        public static int mumu_sdk_px_84 = 2131034264;
        public static int mumu_sdk_px_86 = 2131034265;
        public static int mumu_sdk_px_88 = 2131034266;
        public static int mumu_sdk_px_90 = 2131034267;
        public static int mumu_sdk_px_92 = 2131034268;
        public static int mumu_sdk_px_94 = 2131034269;
        public static int mumu_sdk_px_96 = 2131034270;
        public static int mumu_sdk_px_98 = 2131034271;
        public static int mumu_sdk_sp_12 = 2131034272;
        public static int mumu_sdk_sp_14 = 2131034273;
        public static int mumu_sdk_sp_16 = 2131034274;
        public static int mumu_sdk_sp_18 = 2131034275;
        public static int mumu_sdk_sp_20 = 2131034276;
        public static int mumu_sdk_sp_22 = 2131034277;
        public static int mumu_sdk_sp_24 = 2131034278;
        public static int mumu_sdk_sp_26 = 2131034279;
        public static int mumu_sdk_sp_28 = 2131034280;
        public static int mumu_sdk_sp_32 = 2131034281;

        private dimen() {}
    }

    public static final class id {
        public static int account = 2131165223;
        public static int accountListDone = 2131165224;
        public static int accountListEdit = 2131165225;
        public static int accountListTitle = 2131165226;
        public static int accountListView = 2131165227;
        public static int addressButton = 2131165249;
        public static int addressInput = 2131165250;
        public static int arrow = 2131165256;
        public static int avatar = 2131165277;
        public static int bottomSheet = 2131165283;
        public static int button = 2131165301;
        public static int close = 2131165308;
        public static int codeAddress = 2131165311;
        public static int codeButton = 2131165312;
        public static int codeHelp = 2131165313;
        public static int codeInput = 2131165314;
        public static int codeTips = 2131165315;
        public static int commonMessage = 2131165319;
        public static int commonTitle = 2131165320;
        public static int container = 2131165323;
        public static int content = 2131165325;
        public static int emptyView = 2131165361;
        public static int errorTips = 2131165365;
        public static int fullContainer = 2131165377;
        public static int fullSheet = 2131165378;
        public static int googleLoading = 2131165379;
        public static int iconGroup = 2131165385;
        public static int input = 2131165391;
        public static int install = 2131165392;
        public static int lastLoginTag = 2131165404;
        public static int loading = 2131165421;
        public static int loginQuick = 2131165422;
        public static int loginWithEmail = 2131165423;
        public static int loginWithGoogle = 2131165424;
        public static int negativeButton = 2131165431;
        public static int positiveButton = 2131165450;
        public static int progressBar = 2131165453;
        public static int progressText = 2131165454;
        public static int root = 2131165668;
        public static int sheetBack = 2131165689;
        public static int sheetClose = 2131165690;
        public static int sheetContainer = 2131165691;
        public static int sheetTitle = 2131165692;
        public static int shimmer = 2131165693;
        public static int skeletonItem1 = 2131165698;
        public static int skeletonItem2 = 2131165699;
        public static int skeletonItem3 = 2131165700;
        public static int skeletonItem4 = 2131165701;
        public static int speedText = 2131165707;
        public static int tips = 2131165749;
        public static int upgradeTips = 2131165791;
        public static int upgradeTitle = 2131165792;
        public static int userAgreement = 2131165794;
        public static int webContainer = 2131165799;
        public static int webErrorIcon = 2131165800;
        public static int webErrorMessage = 2131165801;
        public static int webErrorRetry = 2131165802;
        public static int webErrorTip = 2131165803;
        public static int webErrorView = 2131165804;
        public static int webLoadingView = 2131165805;

        private id() {}
    }

    public static final class layout {
        public static int mumu_sdk_activity_launch = 2131361837;
        public static int mumu_sdk_dialog_base_nemu_rom = 2131361838;
        public static int mumu_sdk_dialog_common = 2131361839;
        public static int mumu_sdk_dialog_force_upgrade = 2131361840;
        public static int mumu_sdk_fragment_full_web = 2131361841;
        public static int mumu_sdk_fragment_login = 2131361842;
        public static int mumu_sdk_fragment_login_email_address = 2131361843;
        public static int mumu_sdk_fragment_login_email_code = 2131361844;
        public static int mumu_sdk_fragment_pay = 2131361845;
        public static int mumu_sdk_fragment_quick_login_list = 2131361846;
        public static int mumu_sdk_include_last_login = 2131361847;
        public static int mumu_sdk_item_login_quick_account = 2131361848;
        public static int mumu_sdk_view_sheet_button = 2131361849;
        public static int mumu_sdk_view_skeleton = 2131361850;
        public static int mumu_sdk_view_text_input = 2131361851;

        private layout() {}
    }

    public static final class string {
        public static int mumu_sdk_force_upgrade_cancel = 2131427395;
        public static int mumu_sdk_force_upgrade_cancel_no = 2131427396;
        public static int mumu_sdk_force_upgrade_cancel_tips = 2131427397;
        public static int mumu_sdk_force_upgrade_cancel_title = 2131427398;
        public static int mumu_sdk_force_upgrade_cancel_yes = 2131427399;
        public static int mumu_sdk_force_upgrade_error_exit = 2131427400;
        public static int mumu_sdk_force_upgrade_error_retry = 2131427401;
        public static int mumu_sdk_force_upgrade_error_tips = 2131427402;
        public static int mumu_sdk_force_upgrade_error_title = 2131427403;
        public static int mumu_sdk_force_upgrade_install = 2131427404;
        public static int mumu_sdk_force_upgrade_title = 2131427405;
        public static int mumu_sdk_login_agreement = 2131427406;
        public static int mumu_sdk_login_agreement_privacy = 2131427407;
        public static int mumu_sdk_login_agreement_service = 2131427408;
        public static int mumu_sdk_login_auto_failed_message = 2131427409;
        public static int mumu_sdk_login_auto_failed_ok = 2131427410;
        public static int mumu_sdk_login_btn_email = 2131427411;
        public static int mumu_sdk_login_btn_google = 2131427412;
        public static int mumu_sdk_login_btn_quick = 2131427413;
        public static int mumu_sdk_login_email_address_hint = 2131427414;
        public static int mumu_sdk_login_email_btn_code = 2131427415;
        public static int mumu_sdk_login_email_code_help = 2131427416;
        public static int mumu_sdk_login_email_code_hint = 2131427417;
        public static int mumu_sdk_login_email_code_submit = 2131427418;
        public static int mumu_sdk_login_email_code_tips = 2131427419;
        public static int mumu_sdk_login_email_code_title = 2131427420;
        public static int mumu_sdk_login_email_title = 2131427421;
        public static int mumu_sdk_login_last_tag = 2131427422;
        public static int mumu_sdk_login_quick_cancel_close = 2131427423;
        public static int mumu_sdk_login_quick_cancel_message = 2131427424;
        public static int mumu_sdk_login_quick_cancel_title = 2131427425;
        public static int mumu_sdk_login_quick_cancel_wait = 2131427426;
        public static int mumu_sdk_login_quick_done = 2131427427;
        public static int mumu_sdk_login_quick_edit = 2131427428;
        public static int mumu_sdk_login_quick_empty_tips = 2131427429;
        public static int mumu_sdk_login_quick_subtitle = 2131427430;
        public static int mumu_sdk_login_quick_title = 2131427431;
        public static int mumu_sdk_login_title = 2131427432;
        public static int mumu_sdk_network_error = 2131427433;
        public static int mumu_sdk_toast_login_failed = 2131427434;
        public static int mumu_sdk_toast_login_success = 2131427435;
        public static int mumu_sdk_web_error_btn = 2131427436;
        public static int mumu_sdk_web_error_message = 2131427437;
        public static int mumu_sdk_web_error_title = 2131427438;
        public static int mumu_sdk_webview_verify_cancel = 2131427439;
        public static int mumu_sdk_webview_verify_cancel_confirm = 2131427440;
        public static int mumu_sdk_webview_verify_data_format_error = 2131427441;
        public static int mumu_sdk_webview_verify_need_upgrade = 2131427442;
        public static int mumu_sdk_webview_verify_upgrade = 2131427443;

        private string() {}
    }

    public static final class style {
        public static int ZalnoVikQuickLoginBtn = 2131493027;
        public static int ZalnoVikSheetRoot = 2131493028;
        public static int ZalnoVikTextInputCommon = 2131493029;
        public static int ZalnoVikTransparent = 2131493030;

        private style() {}
    }

    public static final class styleable {
        public static int MuMuSheetButton_android_text = 1;
        public static int MuMuSheetButton_android_textSize = 0;
        public static int MuMuTextInputView_android_hint = 4;
        public static int MuMuTextInputView_android_inputType = 6;
        public static int MuMuTextInputView_android_max = 3;
        public static int MuMuTextInputView_android_maxLines = 5;
        public static int MuMuTextInputView_android_textColor = 1;
        public static int MuMuTextInputView_android_textColorHint = 2;
        public static int MuMuTextInputView_android_textSize = 0;
        public static int MuMuTextInputView_errorTextColor = 7;
        public static int MuMuTextInputView_errorTextSize = 8;
        public static int MuMuTextInputView_inputBorderErrorColor = 9;
        public static int MuMuTextInputView_inputBorderNormalColor = 10;
        public static int[] MuMuSheetButton = new int[]{16842901, 16843087};
        public static int[] MuMuTextInputView = new int[]{
                16842901,
                16842904,
                16842906,
                16843062,
                16843088,
                16843091,
                16843296,
                2130772094,
                2130772095,
                2130772127,
                2130772128
        };

        private styleable() {}
    }

    public static final class xml {
        public static int mumu_sdk_file_provider = 2131623937;

        private xml() {}
    }
}

package com.calderix;

public final class R {

    public static final class anim {
        public static final int fadein=0x7f040000;
        public static final int fadeout=0x7f040001;
        public static final int grow_from_middle=0x7f040002;
        public static final int shrink_to_middle=0x7f040003;
    }

    public static final class array {
        public static final int listArray=0x7f0c0003;
        public static final int listOfDays=0x7f0c0000;
        public static final int listOfDaysValues=0x7f0c0001;
        public static final int listOfTones=0x7f0c0002;
        public static final int listValues=0x7f0c0004;
    }

    public static final class attr {
        public static final int adSize=0x7f010000;
        public static final int adSizes=0x7f010001;
        public static final int adUnitId=0x7f010002;
        public static final int cameraBearing=0x7f010004;
        public static final int cameraTargetLat=0x7f010005;
        public static final int cameraTargetLng=0x7f010006;
        public static final int cameraTilt=0x7f010007;
        public static final int cameraZoom=0x7f010008;
        public static final int mapType=0x7f010003;
        public static final int uiCompass=0x7f010009;
        public static final int uiRotateGestures=0x7f01000a;
        public static final int uiScrollGestures=0x7f01000b;
        public static final int uiTiltGestures=0x7f01000c;
        public static final int uiZoomControls=0x7f01000d;
        public static final int uiZoomGestures=0x7f01000e;
        public static final int useViewLifecycle=0x7f01000f;
        public static final int zOrderOnTop=0x7f010010;
        public static final int checkAll=0x7f010011;
        public static final int separator=0x7f010012;
    }

    public static final class bool {
        public static final int ga_autoActivityTracking=0x7f0b0000;
        public static final int ga_reportUncaughtExceptions=0x7f0b0001;
    }

    public static final class color {
        public static final int AlaramBlue=0x7f07000b;
        public static final int AlaramGray=0x7f07000a;
        public static final int Choco=0x7f070016;
        public static final int DarkGray=0x7f07001b;
        public static final int Gray=0x7f070017;
        public static final int TGray=0x7f07001c;
        public static final int Tasbihblue=0x7f07000c;
        public static final int Tasbihbluelight=0x7f07000d;
        public static final int Tea=0x7f070018;
        public static final int TeaDark=0x7f070019;
        public static final int black=0x7f070013;
        public static final int blue=0x7f070012;
        public static final int brown=0x7f07001a;
        public static final int common_action_bar_splitter=0x7f070009;
        public static final int common_signin_btn_dark_text_default=0x7f070000;
        public static final int common_signin_btn_dark_text_disabled=0x7f070002;
        public static final int common_signin_btn_dark_text_focused=0x7f070003;
        public static final int common_signin_btn_dark_text_pressed=0x7f070001;
        public static final int common_signin_btn_default_background=0x7f070008;
        public static final int common_signin_btn_light_text_default=0x7f070004;
        public static final int common_signin_btn_light_text_disabled=0x7f070006;
        public static final int common_signin_btn_light_text_focused=0x7f070007;
        public static final int common_signin_btn_light_text_pressed=0x7f070005;
        public static final int common_signin_btn_text_dark=0x7f07001f;
        public static final int common_signin_btn_text_light=0x7f070020;
        public static final int green=0x7f07000f;
        public static final int greenlight=0x7f070010;
        public static final int red=0x7f07000e;
        public static final int trans_black=0x7f07001d;
        public static final int transparent=0x7f07001e;
        public static final int transwood=0x7f070015;
        public static final int white=0x7f070011;
        public static final int wood=0x7f070014;
    }

    public static final class drawable {
        public static final int about=0x7f020000;
        public static final int alaram_off=0x7f020001;
        public static final int alaram_off_small=0x7f020002;
        public static final int alaram_on=0x7f020003;
        public static final int alaram_on_small=0x7f020004;
        public static final int audiodownloaded=0x7f020005;
        public static final int audionotdownloaded=0x7f020006;
        public static final int background2=0x7f020007;
        public static final int bg=0x7f020008;
        public static final int common_signin_btn_icon_dark=0x7f020009;
        public static final int common_signin_btn_icon_disabled_dark=0x7f02000a;
        public static final int common_signin_btn_icon_disabled_focus_dark=0x7f02000b;
        public static final int common_signin_btn_icon_disabled_focus_light=0x7f02000c;
        public static final int common_signin_btn_icon_disabled_light=0x7f02000d;
        public static final int common_signin_btn_icon_focus_dark=0x7f02000e;
        public static final int common_signin_btn_icon_focus_light=0x7f02000f;
        public static final int common_signin_btn_icon_light=0x7f020010;
        public static final int common_signin_btn_icon_normal_dark=0x7f020011;
        public static final int common_signin_btn_icon_normal_light=0x7f020012;
        public static final int common_signin_btn_icon_pressed_dark=0x7f020013;
        public static final int common_signin_btn_icon_pressed_light=0x7f020014;
        public static final int common_signin_btn_text_dark=0x7f020015;
        public static final int common_signin_btn_text_disabled_dark=0x7f020016;
        public static final int common_signin_btn_text_disabled_focus_dark=0x7f020017;
        public static final int common_signin_btn_text_disabled_focus_light=0x7f020018;
        public static final int common_signin_btn_text_disabled_light=0x7f020019;
        public static final int common_signin_btn_text_focus_dark=0x7f02001a;
        public static final int common_signin_btn_text_focus_light=0x7f02001b;
        public static final int common_signin_btn_text_light=0x7f02001c;
        public static final int common_signin_btn_text_normal_dark=0x7f02001d;
        public static final int common_signin_btn_text_normal_light=0x7f02001e;
        public static final int common_signin_btn_text_pressed_dark=0x7f02001f;
        public static final int common_signin_btn_text_pressed_light=0x7f020020;
        public static final int dialog_cross=0x7f020021;
        public static final int downloadall=0x7f020022;
        public static final int dropdown=0x7f020023;
        public static final int home=0x7f020024;
        public static final int ic_launcher=0x7f020025;
        public static final int ic_plusone_medium_off_client=0x7f020026;
        public static final int ic_plusone_small_off_client=0x7f020027;
        public static final int ic_plusone_standard_off_client=0x7f020028;
        public static final int ic_plusone_tall_off_client=0x7f020029;
        public static final int ico_small=0x7f02002a;
        public static final int listenquran=0x7f02002b;
        public static final int listenquransmall=0x7f02002c;
        public static final int logo=0x7f02002d;
        public static final int logofullscreen=0x7f02002e;
        public static final int logolarge=0x7f02002f;
        public static final int option_menu=0x7f020030;
        public static final int option_menu_pressed=0x7f020031;
        public static final int p50=0x7f020032;
        public static final int p51=0x7f020033;
        public static final int p52=0x7f020034;
        public static final int p53=0x7f020035;
        public static final int p54=0x7f020036;
        public static final int p55=0x7f020037;
        public static final int p56=0x7f020038;
        public static final int player_changereciter=0x7f020039;
        public static final int player_next=0x7f02003a;
        public static final int player_norepeat=0x7f02003b;
        public static final int player_pause=0x7f02003c;
        public static final int player_play=0x7f02003d;
        public static final int player_previous=0x7f02003e;
        public static final int player_repeatall=0x7f02003f;
        public static final int player_repeatonce=0x7f020040;
        public static final int player_stop=0x7f020041;
        public static final int refresh=0x7f020042;
        public static final int removeall=0x7f020043;
        public static final int rounded_addbutton=0x7f020044;
        public static final int selector_about=0x7f020045;
        public static final int selector_optionmenu_button=0x7f020046;
        public static final int selector_share_button=0x7f020047;
        public static final int selector_share_button1=0x7f020048;
        public static final int selector_transparentbg_to_yellowbg=0x7f020049;
        public static final int selector_withshape=0x7f02004a;
        public static final int shareiconsmall=0x7f02004b;
        public static final int shareiconsmallpressed=0x7f02004c;
        public static final int top=0x7f02004d;
    }

    public static final class id {
        public static final int GridItem=0x7f080042;
        public static final int Surah_GridItem=0x7f080031;
        public static final int about=0x7f080069;
        public static final int aboutScreen_lineTextView1=0x7f080006;
        public static final int about_Image=0x7f080007;
        public static final int about_description=0x7f080010;
        public static final int about_feedback=0x7f08000e;
        public static final int about_heading=0x7f080008;
        public static final int about_line=0x7f080009;
        public static final int about_rateapp=0x7f08000d;
        public static final int about_scrollViewLayout=0x7f08000f;
        public static final int about_shareapp=0x7f08000c;
        public static final int about_url1=0x7f08000a;
        public static final int about_version=0x7f08000b;
        public static final int adView=0x7f080005;
        public static final int addreminder_button=0x7f08001d;
        public static final int adsContainer=0x7f08004e;
        public static final int alaramImage=0x7f080046;
        public static final int alaramlabel=0x7f080049;
        public static final int alaramrepeat=0x7f08004a;
        public static final int alaramtime=0x7f080048;
        public static final int bookMarks=0x7f08006a;
        public static final int bookmarksListView=0x7f080030;
        public static final int bookmarksScreen_lineTextView=0x7f08002e;
        public static final int bookmarksScreen_lineTextView1=0x7f08001f;
        public static final int bookmarks_list_item_text1=0x7f080032;
        public static final int bookmarks_list_item_text2=0x7f080033;
        public static final int bt_Cancel=0x7f080015;
        public static final int bt_Container=0x7f080013;
        public static final int bt_Ok=0x7f080014;
        public static final int cancel=0x7f08005a;
        public static final int cancelBtn=0x7f080041;
        public static final int contetntLayout=0x7f08001c;
        public static final int customAdImage=0x7f080051;
        public static final int customAdImageClose=0x7f080052;
        public static final int customAdParent=0x7f08004f;
        public static final int customDialog_bodyLayout=0x7f08003c;
        public static final int customDialog_cancel=0x7f08003d;
        public static final int customDialog_msgBody=0x7f08003b;
        public static final int customDialog_msgText=0x7f08003a;
        public static final int customDialog_okBtn=0x7f08003e;
        public static final int customDialog_titleText=0x7f080039;
        public static final int customDialog_titlebar=0x7f080038;
        public static final int customHtmlAd=0x7f080050;
        public static final int delete=0x7f080068;
        public static final int divider=0x7f080047;
        public static final int download=0x7f080059;
        public static final int downloadAll=0x7f08006b;
        public static final int downloadBtn=0x7f08003f;
        public static final int download_list_item_image1=0x7f080034;
        public static final int grid_item_image=0x7f080043;
        public static final int grid_item_text=0x7f080044;
        public static final int gridview=0x7f080056;
        public static final int heading=0x7f080057;
        public static final int heading_Container=0x7f080011;
        public static final int home=0x7f080066;
        public static final int hybrid=0x7f080004;
        public static final int imageView1=0x7f080064;
        public static final int label=0x7f080012;
        public static final int layoutmediabar=0x7f080023;
        public static final int listView=0x7f08001e;
        public static final int listofrecitersdialogname=0x7f08004d;
        public static final int listofrecitersdialogpic=0x7f08004c;
        public static final int mSeekbar1=0x7f080024;
        public static final int mainLayout=0x7f080022;
        public static final int mainScreen_lineTextView=0x7f080054;
        public static final int mainScreen_lineTextView1=0x7f080016;
        public static final int mainScreen_lineTextView2=0x7f08001b;
        public static final int mainScreen_lineView1=0x7f080053;
        public static final int mainscreen_headingText=0x7f08001a;
        public static final int mainscreen_icon=0x7f080018;
        public static final int mainscreen_titleBar=0x7f080017;
        public static final int map_transparentContainer=0x7f080037;
        public static final int message=0x7f080058;
        public static final int nocloseappBtn=0x7f080036;
        public static final int none=0x7f080000;
        public static final int normal=0x7f080001;
        public static final int open_optionmenu=0x7f080020;
        public static final int playOnlineBtn=0x7f080040;
        public static final int rateCancelBtn=0x7f08005d;
        public static final int rateNowBtn=0x7f08005b;
        public static final int ratelaterBtn=0x7f08005c;
        public static final int reciterdialoglist=0x7f08004b;
        public static final int reminderTimeLayout=0x7f080045;
        public static final int removeAll=0x7f08006c;
        public static final int removeBookmarks=0x7f080067;
        public static final int satellite=0x7f080002;
        public static final int share_button=0x7f080019;
        public static final int surahListView=0x7f080060;
        public static final int surahScreen_lineTextView=0x7f08005f;
        public static final int surahScreen_lineTextView1=0x7f08005e;
        public static final int surah_ReciterName_textView=0x7f080021;
        public static final int surah_bookmark_image=0x7f080062;
        public static final int surah_list_item_image1=0x7f080063;
        public static final int surah_list_item_text1=0x7f080061;
        public static final int surahmediabarcurranttime=0x7f080027;
        public static final int surahmediabarnext=0x7f08002a;
        public static final int surahmediabarother=0x7f080026;
        public static final int surahmediabarplaypause=0x7f080028;
        public static final int surahmediabarprevious=0x7f080029;
        public static final int surahmediabarrepeat=0x7f08002b;
        public static final int surahmediabartext=0x7f080025;
        public static final int surahmediabartotaltime=0x7f08002c;
        public static final int surahscreen_listLayout=0x7f08002d;
        public static final int terrain=0x7f080003;
        public static final int textView1=0x7f080065;
        public static final int textViewBookmarksNotAvailable=0x7f08002f;
        public static final int textViewRecNotAvailable=0x7f080055;
        public static final int yescloseappBtn=0x7f080035;
    }

    public static final class integer {
        public static final int google_play_services_version=0x7f0a0000;
    }

    public static final class layout {
        public static final int aboutlayout=0x7f030000;
        public static final int activity_prefactivity=0x7f030001;
        public static final int activity_reminder=0x7f030002;
        public static final int bookmarks=0x7f030003;
        public static final int bookmarks_grid_item=0x7f030004;
        public static final int closewindowlayout=0x7f030005;
        public static final int custom_dialog_message=0x7f030006;
        public static final int downloadsurah=0x7f030007;
        public static final int grid_item=0x7f030008;
        public static final int list_item_reminder=0x7f030009;
        public static final int listofrecitersdialog=0x7f03000a;
        public static final int listofrecitersdialoglst_item=0x7f03000b;
        public static final int main=0x7f03000c;
        public static final int notification_layout=0x7f03000d;
        public static final int rateactivity_layout=0x7f03000e;
        public static final int surahs=0x7f03000f;
        public static final int surahs_grid_item=0x7f030010;
        public static final int welcomescreen=0x7f030011;
    }

    public static final class menu {
        public static final int bookmarks=0x7f0e0000;
        public static final int bookmarksoptionmenu=0x7f0e0001;
        public static final int mainmenu=0x7f0e0002;
        public static final int surah=0x7f0e0003;
    }

    public static final class raw {
        public static final int analytics=0x7f060000;
        public static final int s1=0x7f060001;
    }

    public static final class string {
        public static final int app_name=0x7f09001e;
        public static final int auth_client_needs_enabling_title=0x7f090015;
        public static final int auth_client_needs_installation_title=0x7f090016;
        public static final int auth_client_needs_update_title=0x7f090017;
        public static final int auth_client_play_services_err_notification_msg=0x7f090018;
        public static final int auth_client_requested_by_msg=0x7f090019;
        public static final int auth_client_using_bad_version_title=0x7f090014;
        public static final int banner_ad=0x7f09001c;
        public static final int common_google_play_services_enable_button=0x7f090006;
        public static final int common_google_play_services_enable_text=0x7f090005;
        public static final int common_google_play_services_enable_title=0x7f090004;
        public static final int common_google_play_services_install_button=0x7f090003;
        public static final int common_google_play_services_install_text_phone=0x7f090001;
        public static final int common_google_play_services_install_text_tablet=0x7f090002;
        public static final int common_google_play_services_install_title=0x7f090000;
        public static final int common_google_play_services_invalid_account_text=0x7f09000c;
        public static final int common_google_play_services_invalid_account_title=0x7f09000b;
        public static final int common_google_play_services_network_error_text=0x7f09000a;
        public static final int common_google_play_services_network_error_title=0x7f090009;
        public static final int common_google_play_services_unknown_issue=0x7f09000d;
        public static final int common_google_play_services_unsupported_date_text=0x7f090010;
        public static final int common_google_play_services_unsupported_text=0x7f09000f;
        public static final int common_google_play_services_unsupported_title=0x7f09000e;
        public static final int common_google_play_services_update_button=0x7f090011;
        public static final int common_google_play_services_update_text=0x7f090008;
        public static final int common_google_play_services_update_title=0x7f090007;
        public static final int common_signin_button_text=0x7f090012;
        public static final int common_signin_button_text_long=0x7f090013;
        public static final int connection_error=0x7f090025;
        public static final int exit=0x7f090027;
        public static final int ga_trackingId=0x7f09001b;
        public static final int interstitial_ad=0x7f09001d;
        public static final int location_client_powered_by_google=0x7f09001a;
        public static final int lost_connection=0x7f090023;
        public static final int page_title=0x7f090021;
        public static final int refresh=0x7f090020;
        public static final int settings=0x7f09001f;
        public static final int updated=0x7f090022;
        public static final int wifi_connected=0x7f090024;
        public static final int xml_error=0x7f090026;
    }

    public static final class style {
        public static final int AlertDialogTheme=0x7f0d0004;
        public static final int CustomDialogTheme=0x7f0d0000;
        public static final int FullScreen=0x7f0d0002;
        public static final int NormalScreen=0x7f0d0003;
        public static final int PreferencesTheme=0x7f0d0006;
        public static final int ThemeDarkText=0x7f0d0005;
        public static final int Theme_Transparent=0x7f0d0007;
        public static final int customDialogTheme=0x7f0d0001;
    }

    public static final class styleable {
        public static final int[] AdsAttrs=new int[]{2130771968,2130771969,2130771970};
        public static final int AdsAttrs_adSize=0;
        public static final int AdsAttrs_adSizes=1;
        public static final int AdsAttrs_adUnitId=2;
        public static final int[] ListPreferenceMultiSelect=new int[]{2130771985,2130771986};
        public static final int ListPreferenceMultiSelect_checkAll=0;
        public static final int ListPreferenceMultiSelect_separator=1;
        public static final int[] MapAttrs=new int[]{2130771971,2130771972,2130771973,2130771974,2130771975,2130771976,2130771977,2130771978,2130771979,2130771980,2130771981,2130771982,2130771983,2130771984};
        public static final int MapAttrs_cameraBearing=1;
        public static final int MapAttrs_cameraTargetLat=2;
        public static final int MapAttrs_cameraTargetLng=3;
        public static final int MapAttrs_cameraTilt=4;
        public static final int MapAttrs_cameraZoom=5;
        public static final int MapAttrs_mapType=0;
        public static final int MapAttrs_uiCompass=6;
        public static final int MapAttrs_uiRotateGestures=7;
        public static final int MapAttrs_uiScrollGestures=8;
        public static final int MapAttrs_uiTiltGestures=9;
        public static final int MapAttrs_uiZoomControls=10;
        public static final int MapAttrs_uiZoomGestures=11;
        public static final int MapAttrs_useViewLifecycle=12;
        public static final int MapAttrs_zOrderOnTop=13;
    }

    public static final class xml {
        public static final int preferences=0x7f050000;
        public static final int settings=0x7f050001;
    }

}

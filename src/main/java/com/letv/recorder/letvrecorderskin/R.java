package com.letv.recorder.letvrecorderskin;

public final class R {
    public static final class attr {
        public static final int cameraId=2130903118;
        public static final int foceView=2130903193;
        public static final int isFirstMachine=2130903226;
        public static final int isLanscape=2130903227;
        public static final int isNetResume=2130903229;
        public static final int isOnAnimation=2130903230;
        public static final int isOnTouch=2130903231;
        public static final int isOpenGestureZoom=2130903233;
        public static final int isResume=2130903234;
        public static final int isVolumeGain=2130903235;
        public static final int mirror=2130903298;
        public static final int pushTitle=2130903332;
        public static final int surfaceHeight=2130903381;
        public static final int surfaceWidth=2130903382;
        public static final int updateLogFile=2130903447;
        public static final int videoBitrate=2130903449;
        public static final int videoHeight=2130903450;
        public static final int videoWidth=2130903451;
    }
    public static final class color {
        public static final int filter_color_blue=2131034185;
        public static final int filter_color_blue_dark=2131034186;
        public static final int filter_color_blue_dark_dark=2131034187;
        public static final int filter_color_brown_light=2131034188;
        public static final int filter_color_grey_light=2131034189;
        public static final int letv_recorder_background_gray=2131034204;
        public static final int letv_recorder_dialog_button_background=2131034205;
        public static final int letv_recorder_fade_background=2131034206;
        public static final int letv_recorder_text_blue_color=2131034207;
        public static final int letv_recorder_text_color=2131034208;
    }
    public static final class dimen {
        public static final int letv_recorder_bottom_text_size=2131099813;
        public static final int letv_recorder_change_cam_margin=2131099814;
        public static final int letv_recorder_left_arraw_margin=2131099815;
        public static final int letv_recorder_machine_item_gap=2131099816;
        public static final int letv_recorder_machine_item_width=2131099817;
        public static final int letv_recorder_top_title_size=2131099818;
    }
    public static final class drawable {
        public static final int btn_filter_cancle=2131165288;
        public static final int btn_filter_save=2131165289;
        public static final int filter_thumb_beautyskin=2131165323;
        public static final int filter_thumb_calm=2131165324;
        public static final int filter_thumb_nostalgia=2131165325;
        public static final int filter_thumb_original=2131165326;
        public static final int filter_thumb_romance=2131165327;
        public static final int filter_thumb_warm=2131165328;
        public static final int img_shadow=2131165359;
        public static final int le_recorder_angle_back=2131165365;
        public static final int letv_focus_auto=2131165366;
        public static final int letv_recorder_angle_blue=2131165367;
        public static final int letv_recorder_angle_gray=2131165368;
        public static final int letv_recorder_angle_white=2131165369;
        public static final int letv_recorder_arrow=2131165370;
        public static final int letv_recorder_flash_close_gray=2131165371;
        public static final int letv_recorder_flash_light_close=2131165372;
        public static final int letv_recorder_flash_light_open=2131165373;
        public static final int letv_recorder_mirror_close=2131165374;
        public static final int letv_recorder_mirror_open=2131165375;
        public static final int letv_recorder_open=2131165376;
        public static final int letv_recorder_postposition_camera=2131165377;
        public static final int letv_recorder_postposition_filter=2131165378;
        public static final int letv_recorder_stop=2131165379;
        public static final int letv_recorder_thumd=2131165380;
        public static final int letv_recorder_voise_close=2131165381;
        public static final int letv_recorder_voise_open=2131165382;
        public static final int letv_recorder_zoom_add=2131165383;
        public static final int letv_recorder_zoom_decrease=2131165384;
        public static final int letv_recorder_zoom_slider=2131165385;
        public static final int letv_recorder_zoom_style=2131165386;
        public static final int selector_filter_selected=2131165473;
        public static final int shadow=2131165474;
    }
    public static final class id {
        public static final int btn_filter_cancle=2131230782;
        public static final int btn_filter_save=2131230783;
        public static final int btn_filter_tips=2131230784;
        public static final int camera_surface_view=2131230801;
        public static final int container=2131230830;
        public static final int filter_root=2131230898;
        public static final int filter_thumb_image=2131230899;
        public static final int filter_thumb_selected=2131230900;
        public static final int filter_thumb_selected_bg=2131230901;
        public static final int filter_thumb_selected_icon=2131230902;
        public static final int imgB_back=2131230947;
        public static final int imgV_flashlight=2131230948;
        public static final int imgV_mirror=2131230949;
        public static final int imgV_open=2131230950;
        public static final int imgV_postposition_camera=2131230951;
        public static final int imgV_postposition_filter=2131230952;
        public static final int imgV_thumd=2131230953;
        public static final int imgV_voice=2131230954;
        public static final int include_bottom_skin=2131230970;
        public static final int include_top_skin=2131230971;
        public static final int iv_zoom_add=2131230997;
        public static final int iv_zoom_decrease=2131230998;
        public static final int letv_recorder_dialog_negtive=2131231008;
        public static final int letv_recorder_dialog_positive=2131231009;
        public static final int letv_recorder_dialog_text=2131231010;
        public static final int letv_recorder_grid_view_container=2131231011;
        public static final int letv_recorder_machine_four=2131231012;
        public static final int letv_recorder_machine_one=2131231013;
        public static final int letv_recorder_machine_three=2131231014;
        public static final int letv_recorder_machine_two=2131231015;
        public static final int ll_filter_list=2131231034;
        public static final int rl_skin_root=2131231126;
        public static final int rl_surface_root=2131231127;
        public static final int rl_test=2131231128;
        public static final int rl_zoom_seek_bar=2131231129;
        public static final int seekB_zoom=2131231162;
        public static final int tv_rec=2131231273;
        public static final int tv_time=2131231276;
        public static final int tv_title=2131231277;
    }
    public static final class layout {
        public static final int le_filter_item_layout=2131361892;
        public static final int le_recorder_bottom_skin_layout=2131361893;
        public static final int le_recorder_common_dialog=2131361894;
        public static final int le_recorder_filter_list=2131361895;
        public static final int le_recorder_machine_layout=2131361896;
        public static final int le_recorder_skin_view=2131361897;
        public static final int le_recorder_top_skin_layout=2131361898;
    }
    public static final class string {
        public static final int action_settings=2131492896;
        public static final int app_name=2131492899;
        public static final int filter_antique=2131492939;
        public static final int filter_beauty_skin=2131492940;
        public static final int filter_calm=2131492941;
        public static final int filter_healthy=2131492942;
        public static final int filter_none=2131492943;
        public static final int filter_nostalgia=2131492944;
        public static final int filter_romance=2131492945;
        public static final int filter_soft=2131492946;
        public static final int filter_warm=2131492947;
        public static final int filter_whiten_skin=2131492948;
        public static final int hello_world=2131492954;
    }
    public static final class style {
        public static final int letvRecorderDialog=2131558795;
    }
    public static final class styleable {
        public static final int[] publisher_skin={
            2130903118, 2130903193, 2130903226, 2130903227,
            2130903229, 2130903230, 2130903231, 2130903233,
            2130903234, 2130903235, 2130903298, 2130903332,
            2130903381, 2130903382, 2130903447, 2130903449,
            2130903450, 2130903451
        };
        public static final int publisher_skin_cameraId = 0;
        public static final int publisher_skin_foceView = 1;
        public static final int publisher_skin_isFirstMachine = 2;
        public static final int publisher_skin_isLanscape = 3;
        public static final int publisher_skin_isNetResume = 4;
        public static final int publisher_skin_isOnAnimation = 5;
        public static final int publisher_skin_isOnTouch = 6;
        public static final int publisher_skin_isOpenGestureZoom = 7;
        public static final int publisher_skin_isResume = 8;
        public static final int publisher_skin_isVolumeGain = 9;
        public static final int publisher_skin_mirror = 10;
        public static final int publisher_skin_pushTitle = 11;
        public static final int publisher_skin_surfaceHeight = 12;
        public static final int publisher_skin_surfaceWidth = 13;
        public static final int publisher_skin_updateLogFile = 14;
        public static final int publisher_skin_videoBitrate = 15;
        public static final int publisher_skin_videoHeight = 16;
        public static final int publisher_skin_videoWidth = 17;
    }
}

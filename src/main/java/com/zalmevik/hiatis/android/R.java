package com.zalmevik.hiatis.android;

public final class R {

	 public static final class anim {
		public static final int cycle_interpolator=0x7f040000;
		public static final int exit_lefttoright=0x7f040001;
		public static final int fade_in=0x7f040002;
		public static final int fade_out=0x7f040003;
		public static final int gd_grow_from_bottom=0x7f040004;
		public static final int gd_grow_from_bottomleft_to_topright=0x7f040005;
		public static final int gd_grow_from_bottomright_to_topleft=0x7f040006;
		public static final int gd_grow_from_top=0x7f040007;
		public static final int gd_grow_from_topleft_to_bottomright=0x7f040008;
		public static final int gd_grow_from_topright_to_bottomleft=0x7f040009;
		public static final int gd_rack=0x7f04000a;
		public static final int gd_shrink_from_bottom=0x7f04000b;
		public static final int gd_shrink_from_bottomleft_to_topright=0x7f04000c;
		public static final int gd_shrink_from_bottomright_to_topleft=0x7f04000d;
		public static final int gd_shrink_from_top=0x7f04000e;
		public static final int gd_shrink_from_topleft_to_bottomright=0x7f04000f;
		public static final int gd_shrink_from_topright_to_bottomleft=0x7f040010;
		public static final int nav_moreview_enter=0x7f040011;
		public static final int push_down_in=0x7f040012;
		public static final int push_down_out=0x7f040013;
		public static final int push_up_in=0x7f040014;
		public static final int push_up_out=0x7f040015;
		public static final int slide_in_from_bottom=0x7f040016;
		public static final int slide_in_from_top=0x7f040017;
		public static final int slide_out_to_bottom=0x7f040018;
		public static final int slide_out_to_top=0x7f040019;
		public static final int umeng_fb_slide_in_from_left=0x7f04001a;
		public static final int umeng_fb_slide_in_from_right=0x7f04001b;
		public static final int umeng_fb_slide_out_from_left=0x7f04001c;
		public static final int umeng_fb_slide_out_from_right=0x7f04001d;
		public static final int voice_to_icon_anim=0x7f04001e;
		}
	 public static final class array {
		public static final int option_voice_alert_range=0x7f090000;
		public static final int UMageList=0x7f090001;
		public static final int UMgenderList=0x7f090002;
		}
	 public static final class attr {
		public static final int ptrAdapterViewBackground=0x7f010010;
		public static final int ptrAnimationStyle=0x7f01000c;
		public static final int ptrDrawable=0x7f010006;
		public static final int ptrDrawableBottom=0x7f010012;
		public static final int ptrDrawableEnd=0x7f010008;
		public static final int ptrDrawableStart=0x7f010007;
		public static final int ptrDrawableTop=0x7f010011;
		public static final int ptrHeaderBackground=0x7f010001;
		public static final int ptrHeaderSubTextColor=0x7f010003;
		public static final int ptrHeaderTextColor=0x7f010002;
		public static final int ptrHeaderTextAppearance=0x7f01000a;
		public static final int ptrMode=0x7f010004;
		public static final int ptrShowIndicator=0x7f010005;
		public static final int ptrSubHeaderTextAppearance=0x7f01000b;
		public static final int ptrOverScroll=0x7f010009;
		public static final int ptrRefreshableViewBackground=0x7f010000;
		public static final int ptrRotateDrawableWhilePulling=0x7f01000f;
		public static final int ptrListViewExtrasEnabled=0x7f01000e;
		public static final int ptrScrollingWhileRefreshingEnabled=0x7f01000d;
		public static final int inDensity=0x7f010015;
		public static final int url=0x7f010014;
		public static final int defaultSrc=0x7f010013;
		public static final int menuText=0x7f010016;
		public static final int menuDrawable=0x7f010017;
		}
	 public static final class color {
		public static final int background=0x7f0a0000;
		public static final int white=0x7f0a0001;
		public static final int black=0x7f0a0002;
		public static final int blue=0x7f0a0003;
		public static final int green=0x7f0a0004;
		public static final int red=0x7f0a0005;
		public static final int orange=0x7f0a0006;
		public static final int purple=0x7f0a0007;
		public static final int gray_dark=0x7f0a0008;
		public static final int gray_light=0x7f0a0009;
		public static final int defaultTextColor=0x7f0a000a;
		public static final int style1TextColor=0x7f0a000b;
		public static final int rating_txt_color=0x7f0a000c;
		public static final int mm_title=0x7f0a000d;
		public static final int list_item_selected_bg=0x7f0a000e;
		public static final int divider_color=0x7f0a000f;
		public static final int oneway=0x7f0a0010;
		public static final int blockway=0x7f0a0011;
		public static final int travel_index_default=0x7f0a0012;
		public static final int travel_index_1=0x7f0a0013;
		public static final int travel_index_2=0x7f0a0014;
		public static final int travel_index_3=0x7f0a0015;
		public static final int travel_index_4=0x7f0a0016;
		public static final int travel_index_5=0x7f0a0017;
		public static final int travel_index_Kline_max=0x7f0a0018;
		public static final int travel_index_Kline_current=0x7f0a0019;
		public static final int travel_index_Kline_min=0x7f0a001a;
		public static final int travel_index_Kline_compare=0x7f0a001b;
		public static final int menu_button_text_color=0x7f0a001c;
		public static final int menu_user_center_text_color=0x7f0a001d;
		public static final int rd_btn_color=0x7f0a001e;
		public static final int travel_tab_btn=0x7f0a001f;
		}
	 public static final class dimen {
		public static final int indicator_right_padding=0x7f070000;
		public static final int indicator_corner_radius=0x7f070001;
		public static final int indicator_internal_padding=0x7f070002;
		public static final int header_footer_left_right_padding=0x7f070003;
		public static final int header_footer_top_bottom_padding=0x7f070004;
		public static final int activity_horizontal_margin=0x7f070005;
		public static final int activity_vertical_margin=0x7f070006;
		public static final int XXLargeTextSize=0x7f070007;
		public static final int XLargeTextSize=0x7f070008;
		public static final int LargerTextSize=0x7f070009;
		public static final int LargeTextSize=0x7f07000a;
		public static final int BasicTextSize=0x7f07000b;
		public static final int TitleTextSize=0x7f07000c;
		public static final int SmallTextSize=0x7f07000d;
		public static final int SmallerTextSize=0x7f07000e;
		public static final int SmallestTextSize=0x7f07000f;
		public static final int LargestTextSize=0x7f070010;
		public static final int gd_arrow_offset=0x7f070011;
		public static final int push_message_quick_panel_offset=0x7f070012;
		public static final int map_route_plan_panel_offset=0x7f070013;
		public static final int map_route_control_panel_offset=0x7f070014;
		public static final int nearby_poi_detail_key_item_margin=0x7f070015;
		public static final int GridLayout_Margin=0x7f070016;
		public static final int ITS_BAR_WIDTH=0x7f070017;
		public static final int Compass_Bar_Width=0x7f070018;
		public static final int ProgressDialogWidth=0x7f070019;
		public static final int voice_input_width=0x7f07001a;
		public static final int alert_dialog_title_height=0x7f07001b;
		public static final int alert_dialog_button_height=0x7f07001c;
		public static final int alert_dialog_message_height=0x7f07001d;
		public static final int alert_dialog_message_margin_left=0x7f07001e;
		public static final int alert_dialog_message_margin_right=0x7f07001f;
		public static final int alert_dialog_message_margin_top=0x7f070020;
		public static final int alert_dialog_message_margin_bottom=0x7f070021;
		public static final int alert_dialog_title_margin_left=0x7f070022;
		public static final int alert_dialog_title_margin_right=0x7f070023;
		public static final int alert_dialog_frame_margin=0x7f070024;
		public static final int alert_dialog_min_width=0x7f070025;
		public static final int alert_dialog_title_textsize=0x7f070026;
		public static final int alert_dialog_button_textsize=0x7f070028;
		public static final int alert_dialog_message_textsize=0x7f070027;
		}
	 public static final class drawable {
		public static final int action_bar_back=0x7f020000;
		public static final int action_bar_back_nor=0x7f020001;
		public static final int action_bar_back_pressed=0x7f020002;
		public static final int action_bar_default=0x7f020003;
		public static final int action_bar_default_nor=0x7f020004;
		public static final int action_bar_default_pressed=0x7f020005;
		public static final int action_bar_del=0x7f020006;
		public static final int action_bar_del_nor=0x7f020007;
		public static final int action_bar_del_pressed=0x7f020008;
		public static final int action_bar_edit=0x7f020009;
		public static final int action_bar_edit_nor=0x7f02000a;
		public static final int action_bar_edit_pressed=0x7f02000b;
		public static final int action_bar_loc=0x7f02000c;
		public static final int action_bar_loc_nor=0x7f02000d;
		public static final int action_bar_loc_pressed=0x7f02000e;
		public static final int action_bar_more=0x7f02000f;
		public static final int action_bar_nearby=0x7f020010;
		public static final int action_bar_nearby_nor=0x7f020011;
		public static final int action_bar_nearby_pressed=0x7f020012;
		public static final int action_bar_ok=0x7f020013;
		public static final int action_bar_ok_nor=0x7f020014;
		public static final int action_bar_ok_pressed=0x7f020015;
		public static final int action_bar_search=0x7f020016;
		public static final int action_bar_search_nor=0x7f020017;
		public static final int action_bar_search_pressed=0x7f020018;
		public static final int action_bar_share=0x7f020019;
		public static final int action_bar_share_nor=0x7f02001a;
		public static final int action_bar_share_pressed=0x7f02001b;
		public static final int action_btn=0x7f02001c;
		public static final int action_btn_n=0x7f02001d;
		public static final int action_btn_n_1=0x7f02001e;
		public static final int action_btn_reverse=0x7f02001f;
		public static final int alert_dialog_leftbutton=0x7f020020;
		public static final int alert_dialog_leftbutton_down=0x7f020021;
		public static final int alert_dialog_leftbutton_normal=0x7f020022;
		public static final int alert_dialog_message_bg=0x7f020023;
		public static final int alert_dialog_rightbutton=0x7f020024;
		public static final int alert_dialog_rightbutton_down=0x7f020025;
		public static final int alert_dialog_rightbutton_normal=0x7f020026;
		public static final int alert_dialog_title_bg=0x7f020027;
		public static final int alertdialog_button_text_color=0x7f020028;
		public static final int arrow_down=0x7f020029;
		public static final int arrow_up=0x7f02002a;
		public static final int b_poi=0x7f02002b;
		public static final int b_poi_1=0x7f02002c;
		public static final int b_poi_10=0x7f02002d;
		public static final int b_poi_10_hl=0x7f02002e;
		public static final int b_poi_1_hl=0x7f02002f;
		public static final int b_poi_2=0x7f020030;
		public static final int b_poi_2_hl=0x7f020031;
		public static final int b_poi_3=0x7f020032;
		public static final int b_poi_3_hl=0x7f020033;
		public static final int b_poi_4=0x7f020034;
		public static final int b_poi_4_hl=0x7f020035;
		public static final int b_poi_5=0x7f020036;
		public static final int b_poi_5_hl=0x7f020037;
		public static final int b_poi_6=0x7f020038;
		public static final int b_poi_6_hl=0x7f020039;
		public static final int b_poi_7=0x7f02003a;
		public static final int b_poi_7_hl=0x7f02003b;
		public static final int b_poi_8=0x7f02003c;
		public static final int b_poi_8_hl=0x7f02003d;
		public static final int b_poi_9=0x7f02003e;
		public static final int b_poi_9_hl=0x7f02003f;
		public static final int base_action_bar_action_more_normal=0x7f020040;
		public static final int base_action_bar_action_more_pressed=0x7f020041;
		public static final int base_action_bar_dropdown_list_divider=0x7f020042;
		public static final int base_empty_view=0x7f020043;
		public static final int base_list_selector_pressed=0x7f020044;
		public static final int base_loading_small_icon=0x7f020045;
		public static final int base_menu_dropdown_panel=0x7f020046;
		public static final int bg_1=0x7f020047;
		public static final int bg_2=0x7f020048;
		public static final int bg_btn=0x7f020049;
		public static final int bg_btn_disable=0x7f02004a;
		public static final int bg_btn_pressd=0x7f02004b;
		public static final int bg_mldetail=0x7f02004c;
		public static final int bg_mldetail_c=0x7f02004d;
		public static final int bg_mldetail_d=0x7f02004e;
		public static final int bg_mldetail_m=0x7f02004f;
		public static final int bg_mldetail_u=0x7f020050;
		public static final int bg_mlsection=0x7f020051;
		public static final int brand_default_head=0x7f020052;
		public static final int brand_photo_middleframe=0x7f020053;
		public static final int btn_background_2=0x7f020054;
		public static final int btn_background_2_press=0x7f020055;
		public static final int btn_bg=0x7f020056;
		public static final int btn_carback_default=0x7f020057;
		public static final int btn_carback_pressed=0x7f020058;
		public static final int btn_clear=0x7f020059;
		public static final int btn_compass=0x7f02005a;
		public static final int btn_default=0x7f02005b;
		public static final int btn_default_normal=0x7f02005c;
		public static final int btn_default_normal_disable=0x7f02005d;
		public static final int btn_default_pressed=0x7f02005e;
		public static final int btn_favorite=0x7f02005f;
		public static final int btn_icon_switch=0x7f020060;
		public static final int btn_icon_switch_pressed=0x7f020061;
		public static final int btn_icon_switch_selector=0x7f020062;
		public static final int btn_its_selector=0x7f020063;
		public static final int btn_mylocation2_normal=0x7f020064;
		public static final int btn_mylocation2_p=0x7f020065;
		public static final int btn_mylocation3_normal=0x7f020066;
		public static final int btn_mylocation3_p=0x7f020067;
		public static final int btn_mylocation_1=0x7f020068;
		public static final int btn_mylocation_2=0x7f020069;
		public static final int btn_mylocation_3=0x7f02006a;
		public static final int btn_poidetail=0x7f02006b;
		public static final int btn_route_zoomin=0x7f02006c;
		public static final int btn_route_zoomout=0x7f02006d;
		public static final int btn_select_poi=0x7f02006e;
		public static final int btn_simulation_first=0x7f02006f;
		public static final int btn_simulation_last=0x7f020070;
		public static final int btn_siri=0x7f020071;
		public static final int btn_style_one=0x7f020072;
		public static final int btn_style_one_disable=0x7f020073;
		public static final int btn_style_one_nor=0x7f020074;
		public static final int btn_style_one_pressed=0x7f020075;
		public static final int btn_style_two=0x7f020076;
		public static final int btn_wakelock_toggle=0x7f020077;
		public static final int btn_zoomin=0x7f020078;
		public static final int btn_zoomout=0x7f020079;
		public static final int bubble_title_icon=0x7f02007a;
		public static final int button_bg_download=0x7f02007b;
		public static final int button_bg_download_pressed=0x7f02007c;
		public static final int chatto_bg=0x7f02007d;
		public static final int chatto_bg_voice_normal=0x7f02007e;
		public static final int chatto_bg_voice_pressed=0x7f02007f;
		public static final int chatto_voice_playing=0x7f020080;
		public static final int chatto_voice_playing_f1=0x7f020081;
		public static final int chatto_voice_playing_f2=0x7f020082;
		public static final int chatto_voice_playing_f3=0x7f020083;
		public static final int chk_bus=0x7f020084;
		public static final int chk_car=0x7f020085;
		public static final int chk_foot=0x7f020086;
		public static final int chk_route_fullscreen=0x7f020087;
		public static final int chk_v1_checked=0x7f020088;
		public static final int chk_v1_nor=0x7f020089;
		public static final int chk_v1_selector=0x7f02008a;
		public static final int chk_v2_checked=0x7f02008b;
		public static final int chk_v2_nor=0x7f02008c;
		public static final int chk_v2_selector=0x7f02008d;
		public static final int common_btn_disable=0x7f02008e;
		public static final int common_btn_normal=0x7f02008f;
		public static final int common_btn_pressed=0x7f020090;
		public static final int common_btn_selector=0x7f020091;
		public static final int common_divider_line_with_space=0x7f020092;
		public static final int common_leftbtn_normal=0x7f020093;
		public static final int common_leftbtn_pressed=0x7f020094;
		public static final int common_leftbtn_selector=0x7f020095;
		public static final int common_loading=0x7f020096;
		public static final int common_rightbtn_normal=0x7f020097;
		public static final int common_rightbtn_pressed=0x7f020098;
		public static final int common_rightbtn_selector=0x7f020099;
		public static final int common_top_layer_without_projection_bg=0x7f02009a;
		public static final int compass_idle_tool=0x7f02009b;
		public static final int confirm_dialog_failweb=0x7f02009c;
		public static final int confirm_dialog_load_v2=0x7f02009d;
		public static final int custom_loading_v2=0x7f02009e;
		public static final int custom_small_loading=0x7f02009f;
		public static final int default_ptr_flip=0x7f0200a0;
		public static final int default_ptr_rotate=0x7f0200a1;
		public static final int download_button_select=0x7f0200a2;
		public static final int download_icon_repeat_text_bg=0x7f0200a3;
		public static final int download_icon_text_bg=0x7f0200a4;
		public static final int download_progress_shouw=0x7f0200a5;
		public static final int ebpay_close_pressed=0x7f0200a6;
		public static final int gridlayout_item_bg=0x7f0200a7;
		public static final int hud_turn_icons1002=0x7f0200a8;
		public static final int hud_turn_icons1004=0x7f0200a9;
		public static final int hud_turn_icons1007=0x7f0200aa;
		public static final int hud_turn_icons1012=0x7f0200ab;
		public static final int hud_turn_icons1013=0x7f0200ac;
		public static final int hud_turn_icons1014=0x7f0200ad;
		public static final int hud_turn_icons1015=0x7f0200ae;
		public static final int hud_turn_icons1016=0x7f0200af;
		public static final int hud_turn_icons1017=0x7f0200b0;
		public static final int hud_turn_icons1018=0x7f0200b1;
		public static final int hud_turn_icons1019=0x7f0200b2;
		public static final int hud_turn_icons1020=0x7f0200b3;
		public static final int hudturn_icons10=0x7f0200b4;
		public static final int hudturn_icons11=0x7f0200b5;
		public static final int hudturn_icons12=0x7f0200b6;
		public static final int hudturn_icons13=0x7f0200b7;
		public static final int hudturn_icons14=0x7f0200b8;
		public static final int hudturn_icons15=0x7f0200b9;
		public static final int hudturn_icons16=0x7f0200ba;
		public static final int hudturn_icons17=0x7f0200bb;
		public static final int hudturn_icons18=0x7f0200bc;
		public static final int hudturn_icons19=0x7f0200bd;
		public static final int hudturn_icons2=0x7f0200be;
		public static final int hudturn_icons20=0x7f0200bf;
		public static final int hudturn_icons21=0x7f0200c0;
		public static final int hudturn_icons22=0x7f0200c1;
		public static final int hudturn_icons23=0x7f0200c2;
		public static final int hudturn_icons24=0x7f0200c3;
		public static final int hudturn_icons25=0x7f0200c4;
		public static final int hudturn_icons26=0x7f0200c5;
		public static final int hudturn_icons27=0x7f0200c6;
		public static final int hudturn_icons28=0x7f0200c7;
		public static final int hudturn_icons29=0x7f0200c8;
		public static final int hudturn_icons3=0x7f0200c9;
		public static final int hudturn_icons30=0x7f0200ca;
		public static final int hudturn_icons39=0x7f0200cb;
		public static final int hudturn_icons4=0x7f0200cc;
		public static final int hudturn_icons40=0x7f0200cd;
		public static final int hudturn_icons5=0x7f0200ce;
		public static final int hudturn_icons6=0x7f0200cf;
		public static final int hudturn_icons7=0x7f0200d0;
		public static final int hudturn_icons8=0x7f0200d1;
		public static final int hudturn_icons9=0x7f0200d2;
		public static final int ic_btn_route_bus=0x7f0200d3;
		public static final int ic_btn_route_bus_p=0x7f0200d4;
		public static final int ic_btn_route_car=0x7f0200d5;
		public static final int ic_btn_route_car_p=0x7f0200d6;
		public static final int ic_btn_route_foot=0x7f0200d7;
		public static final int ic_btn_route_foot_p=0x7f0200d8;
		public static final int ic_chatbar_audio_record=0x7f0200d9;
		public static final int ic_launcher=0x7f0200da;
		public static final int ic_menu_search_holo_light=0x7f0200db;
		public static final int ic_oneway=0x7f0200dc;
		public static final int ic_road_construct=0x7f0200dd;
		public static final int ic_road_control=0x7f0200de;
		public static final int ic_route_home=0x7f0200df;
		public static final int ic_route_work=0x7f0200e0;
		public static final int ic_traffic_control=0x7f0200e1;
		public static final int ic_traffic_event=0x7f0200e2;
		public static final int ic_travel_time=0x7f0200e3;
		public static final int ic_warning=0x7f0200e4;
		public static final int icon=0x7f0200e5;
		public static final int icon_about=0x7f0200e6;
		public static final int icon_arrow=0x7f0200e7;
		public static final int icon_callpolice=0x7f0200e8;
		public static final int icon_callpolice_nor=0x7f0200e9;
		public static final int icon_callpolice_pressed=0x7f0200ea;
		public static final int icon_end_poi=0x7f0200eb;
		public static final int icon_exit=0x7f0200ec;
		public static final int icon_exit_fullscreen=0x7f0200ed;
		public static final int icon_exitapp=0x7f0200ee;
		public static final int icon_fav=0x7f0200ef;
		public static final int icon_favorite=0x7f0200f0;
		public static final int icon_favorite_checked=0x7f0200f1;
		public static final int icon_favorites_warning_red=0x7f0200f2;
		public static final int icon_feedback=0x7f0200f3;
		public static final int icon_first=0x7f0200f4;
		public static final int icon_first_disable=0x7f0200f5;
		public static final int icon_fullscreen=0x7f0200f6;
		public static final int icon_illegal=0x7f0200f7;
		public static final int icon_illegal_nor=0x7f0200f8;
		public static final int icon_illegal_pressed=0x7f0200f9;
		public static final int icon_last=0x7f0200fa;
		public static final int icon_last_disable=0x7f0200fb;
		public static final int icon_mark=0x7f0200fc;
		public static final int icon_more=0x7f0200fd;
		public static final int icon_mylocal_share=0x7f0200fe;
		public static final int icon_navi=0x7f0200ff;
		public static final int icon_not_found=0x7f020100;
		public static final int icon_notify=0x7f020101;
		public static final int icon_offline=0x7f020102;
		public static final int icon_pause=0x7f020103;
		public static final int icon_play=0x7f020104;
		public static final int icon_poi=0x7f020105;
		public static final int icon_poi_history=0x7f020106;
		public static final int icon_poidetail_bar_comment=0x7f020107;
		public static final int icon_poidetail_bar_comment_selected=0x7f020108;
		public static final int icon_poidetail_info=0x7f020109;
		public static final int icon_poidetail_nav=0x7f02010a;
		public static final int icon_poidetail_near=0x7f02010b;
		public static final int icon_poidetail_tel=0x7f02010c;
		public static final int icon_poidetail_tel_disable=0x7f02010d;
		public static final int icon_push_setting=0x7f02010e;
		public static final int icon_result_search=0x7f02010f;
		public static final int icon_roadindex=0x7f020110;
		public static final int icon_roadindex_nor=0x7f020111;
		public static final int icon_roadindex_pressed=0x7f020112;
		public static final int icon_search=0x7f020113;
		public static final int icon_search_up_retrieval=0x7f020114;
		public static final int icon_setting=0x7f020115;
		public static final int icon_start_poi=0x7f020116;
		public static final int icon_stickers=0x7f020117;
		public static final int icon_stop=0x7f020118;
		public static final int icon_user_center_collect_down=0x7f020119;
		public static final int icon_user_center_collect_pressed=0x7f02011a;
		public static final int icon_user_center_message_center_down=0x7f02011b;
		public static final int icon_user_center_message_center_pressed=0x7f02011c;
		public static final int icon_zoomin=0x7f02011d;
		public static final int icon_zoomin_disable=0x7f02011e;
		public static final int icon_zoomout=0x7f02011f;
		public static final int icon_zoomout_disable=0x7f020120;
		public static final int idle_tap_divider=0x7f020121;
		public static final int indicator_arrow=0x7f020122;
		public static final int indicator_bg_bottom=0x7f020123;
		public static final int indicator_bg_top=0x7f020124;
		public static final int input_bg=0x7f020125;
		public static final int input_bg_pressed=0x7f020126;
		public static final int input_bg_selector=0x7f020127;
		public static final int large_progress_loading=0x7f020128;
		public static final int line=0x7f020129;
		public static final int list_divider=0x7f02012a;
		public static final int list_divider_line=0x7f02012b;
		public static final int list_item_textview_color_default_blue=0x7f02012c;
		public static final int list_item_textview_color_default_gray=0x7f02012d;
		public static final int list_trans_selector=0x7f02012e;
		public static final int listview_div=0x7f02012f;
		public static final int listview_item_bg=0x7f020130;
		public static final int login_edit_normal=0x7f020131;
		public static final int login_edit_pressed=0x7f020132;
		public static final int login_edit_selector=0x7f020133;
		public static final int logo_qq=0x7f020134;
		public static final int logo_sina=0x7f020135;
		public static final int main_bl_button_background=0x7f020136;
		public static final int main_bl_button_down=0x7f020137;
		public static final int main_bm_button_down=0x7f020138;
		public static final int main_bottombar_background=0x7f020139;
		public static final int main_br_button_background=0x7f02013a;
		public static final int main_br_button_down=0x7f02013b;
		public static final int main_icon_mine=0x7f02013c;
		public static final int main_icon_nav=0x7f02013d;
		public static final int main_icon_nearby=0x7f02013e;
		public static final int main_icon_route=0x7f02013f;
		public static final int main_icon_setting=0x7f020140;
		public static final int main_map_icon_its_closed=0x7f020141;
		public static final int main_map_icon_its_open=0x7f020142;
		public static final int main_map_icon_layer=0x7f020143;
		public static final int main_map_layerbtn_up=0x7f020144;
		public static final int map_bar_background=0x7f020145;
		public static final int map_bar_background_nor=0x7f020146;
		public static final int map_bar_background_pressed=0x7f020147;
		public static final int map_layer_back=0x7f020148;
		public static final int map_layer_background=0x7f020149;
		public static final int map_layer_oneway=0x7f02014a;
		public static final int map_layer_traffic=0x7f02014b;
		public static final int map_layer_traveltime=0x7f02014c;
		public static final int map_progress_background=0x7f02014d;
		public static final int maplayer_manager_2d=0x7f02014e;
		public static final int maplayer_manager_3d=0x7f02014f;
		public static final int maplayer_manager_sate=0x7f020150;
		public static final int maplayer_manager_selected=0x7f020151;
		public static final int mark_reverse=0x7f020152;
		public static final int mic=0x7f020153;
		public static final int mm_trans=0x7f020154;
		public static final int mm_zoomin_btn=0x7f020155;
		public static final int mm_zoomin_btn_disabled=0x7f020156;
		public static final int mm_zoomin_btn_normal=0x7f020157;
		public static final int mm_zoomout_btn=0x7f020158;
		public static final int mm_zoomout_btn_disabled=0x7f020159;
		public static final int mm_zoomout_btn_normal=0x7f02015a;
		public static final int mylocation_detail=0x7f02015b;
		public static final int nav_end_point=0x7f02015c;
		public static final int nav_my_position=0x7f02015d;
		public static final int nav_start_point=0x7f02015e;
		public static final int navi_progressbar_bg=0x7f02015f;
		public static final int news_pic_default=0x7f020160;
		public static final int notify_no_data=0x7f020161;
		public static final int option_icon=0x7f020162;
		public static final int option_offlinemap=0x7f020163;
		public static final int option_push=0x7f020164;
		public static final int option_system_setting=0x7f020165;
		public static final int option_version=0x7f020166;
		public static final int p_ratingbar=0x7f020167;
		public static final int p_ratingbar_full_empty=0x7f020168;
		public static final int p_ratingbar_full_filled=0x7f020169;
		public static final int p_ratingbar_half_full=0x7f02016a;
		public static final int panel_item_reply=0x7f02016b;
		public static final int panel_item_share=0x7f02016c;
		public static final int panel_list_item_bg=0x7f02016d;
		public static final int progress=0x7f02016e;
		public static final int progress_direct_board=0x7f02016f;
		public static final int progress_empty=0x7f020170;
		public static final int progress_solid=0x7f020171;
		public static final int progressbar_drawable_background=0x7f020172;
		public static final int progressbar_drawable_disabled=0x7f020173;
		public static final int progressbar_drawable_normal=0x7f020174;
		public static final int progressbar_normal=0x7f020175;
		public static final int radio=0x7f020176;
		public static final int readio_btn_off=0x7f020177;
		public static final int readio_btn_on=0x7f020178;
		public static final int road_search_bg_v1=0x7f020179;
		public static final int road_search_clear=0x7f02017a;
		public static final int road_search_clear_pressed=0x7f02017b;
		public static final int road_search_clear_selector=0x7f02017c;
		public static final int route_bottom_bar_bg=0x7f02017d;
		public static final int route_browse_icon=0x7f02017e;
		public static final int route_btn_pressed=0x7f02017f;
		public static final int route_btn_selector=0x7f020180;
		public static final int route_bus_nor=0x7f020181;
		public static final int route_bus_pressed=0x7f020182;
		public static final int route_car_nor=0x7f020183;
		public static final int route_car_pressed=0x7f020184;
		public static final int route_detail_icon=0x7f020185;
		public static final int route_distance=0x7f020186;
		public static final int route_foot_nor=0x7f020187;
		public static final int route_foot_pressed=0x7f020188;
		public static final int route_list_selector=0x7f020189;
		public static final int route_map_icon_nav=0x7f02018a;
		public static final int route_time=0x7f02018b;
		public static final int route_top_bar_bg=0x7f02018c;
		public static final int route_turn_icons1002=0x7f02018d;
		public static final int route_view_bg=0x7f02018e;
		public static final int route_widget_bg=0x7f02018f;
		public static final int routeturn_icon1=0x7f020190;
		public static final int routeturn_icon31=0x7f020191;
		public static final int routeturn_icons10=0x7f020192;
		public static final int routeturn_icons1002=0x7f020193;
		public static final int routeturn_icons1004=0x7f020194;
		public static final int routeturn_icons1007=0x7f020195;
		public static final int routeturn_icons1012=0x7f020196;
		public static final int routeturn_icons1013=0x7f020197;
		public static final int routeturn_icons1014=0x7f020198;
		public static final int routeturn_icons1015=0x7f020199;
		public static final int routeturn_icons1016=0x7f02019a;
		public static final int routeturn_icons1017=0x7f02019b;
		public static final int routeturn_icons1018=0x7f02019c;
		public static final int routeturn_icons1019=0x7f02019d;
		public static final int routeturn_icons1020=0x7f02019e;
		public static final int routeturn_icons11=0x7f02019f;
		public static final int routeturn_icons12=0x7f0201a0;
		public static final int routeturn_icons13=0x7f0201a1;
		public static final int routeturn_icons14=0x7f0201a2;
		public static final int routeturn_icons15=0x7f0201a3;
		public static final int routeturn_icons16=0x7f0201a4;
		public static final int routeturn_icons17=0x7f0201a5;
		public static final int routeturn_icons18=0x7f0201a6;
		public static final int routeturn_icons19=0x7f0201a7;
		public static final int routeturn_icons2=0x7f0201a8;
		public static final int routeturn_icons20=0x7f0201a9;
		public static final int routeturn_icons21=0x7f0201aa;
		public static final int routeturn_icons22=0x7f0201ab;
		public static final int routeturn_icons23=0x7f0201ac;
		public static final int routeturn_icons24=0x7f0201ad;
		public static final int routeturn_icons25=0x7f0201ae;
		public static final int routeturn_icons26=0x7f0201af;
		public static final int routeturn_icons27=0x7f0201b0;
		public static final int routeturn_icons28=0x7f0201b1;
		public static final int routeturn_icons29=0x7f0201b2;
		public static final int routeturn_icons3=0x7f0201b3;
		public static final int routeturn_icons30=0x7f0201b4;
		public static final int routeturn_icons39=0x7f0201b5;
		public static final int routeturn_icons4=0x7f0201b6;
		public static final int routeturn_icons40=0x7f0201b7;
		public static final int routeturn_icons47=0x7f0201b8;
		public static final int routeturn_icons5=0x7f0201b9;
		public static final int routeturn_icons6=0x7f0201ba;
		public static final int routeturn_icons7=0x7f0201bb;
		public static final int routeturn_icons8=0x7f0201bc;
		public static final int routeturn_icons9=0x7f0201bd;
		public static final int scene_btn_bg=0x7f0201be;
		public static final int scene_btn_icon=0x7f0201bf;
		public static final int scene_btn_icon_pressed=0x7f0201c0;
		public static final int scene_list_item_border=0x7f0201c1;
		public static final int search_btn_bg_city=0x7f0201c2;
		public static final int set_siri_icon=0x7f0201c3;
		public static final int set_siri_icon_pressed=0x7f0201c4;
		public static final int shape_dialog=0x7f0201c5;
		public static final int small_loading=0x7f0201c6;
		public static final int small_progress_loading=0x7f0201c7;
		public static final int sns_email_icon=0x7f0201c8;
		public static final int sns_message_icon=0x7f0201c9;
		public static final int sns_qq_icon=0x7f0201ca;
		public static final int sns_qqfriends_icon=0x7f0201cb;
		public static final int sns_sina_icon=0x7f0201cc;
		public static final int sns_weixin_icon=0x7f0201cd;
		public static final int sns_weixin_timeline_icon=0x7f0201ce;
		public static final int switch_off=0x7f0201cf;
		public static final int switch_off_setting=0x7f0201d0;
		public static final int switch_on=0x7f0201d1;
		public static final int switch_on_setting=0x7f0201d2;
		public static final int switch_setting_selector=0x7f0201d3;
		public static final int synchor_img_bg=0x7f0201d4;
		public static final int tab_accident=0x7f0201d5;
		public static final int tab_accident_nor=0x7f0201d6;
		public static final int tab_accident_pressed=0x7f0201d7;
		public static final int tab_bg_nor=0x7f0201d8;
		public static final int tab_bg_pressed=0x7f0201d9;
		public static final int tab_bg_selector=0x7f0201da;
		public static final int tab_control=0x7f0201db;
		public static final int tab_control_nor=0x7f0201dc;
		public static final int tab_control_pressed=0x7f0201dd;
		public static final int tab_jam=0x7f0201de;
		public static final int tab_jam_nor=0x7f0201df;
		public static final int tab_jam_pressed=0x7f0201e0;
		public static final int tab_police=0x7f0201e1;
		public static final int tab_police_nor=0x7f0201e2;
		public static final int tab_police_pressed=0x7f0201e3;
		public static final int table_vertical=0x7f0201e4;
		public static final int take_photo=0x7f0201e5;
		public static final int talk_room_avatar_fg=0x7f0201e6;
		public static final int text_bg_blue=0x7f0201e7;
		public static final int text_bg_green=0x7f0201e8;
		public static final int text_bg_orange=0x7f0201e9;
		public static final int text_bg_red=0x7f0201ea;
		public static final int title_bg=0x7f0201eb;
		public static final int title_bg_v2=0x7f0201ec;
		public static final int tmc_accident=0x7f0201ed;
		public static final int tmc_accident_nor=0x7f0201ee;
		public static final int tmc_accident_pressed=0x7f0201ef;
		public static final int tmc_barrier=0x7f0201f0;
		public static final int tmc_barrier_nor=0x7f0201f1;
		public static final int tmc_barrier_pressed=0x7f0201f2;
		public static final int tmc_breakdown=0x7f0201f3;
		public static final int tmc_breakdown_nor=0x7f0201f4;
		public static final int tmc_breakdown_pressed=0x7f0201f5;
		public static final int tmc_control_in=0x7f0201f6;
		public static final int tmc_control_in_press=0x7f0201f7;
		public static final int tmc_hig_nor=0x7f0201f8;
		public static final int tmc_hig_pressed=0x7f0201f9;
		public static final int tmc_high=0x7f0201fa;
		public static final int tmc_limit=0x7f0201fb;
		public static final int tmc_limit_nor=0x7f0201fc;
		public static final int tmc_limit_pressed=0x7f0201fd;
		public static final int tmc_middle=0x7f0201fe;
		public static final int tmc_midl_nor=0x7f0201ff;
		public static final int tmc_midl_pressed=0x7f020200;
		public static final int tmc_roadclosed=0x7f020201;
		public static final int tmc_roadclosed_nor=0x7f020202;
		public static final int tmc_roadclosed_pressed=0x7f020203;
		public static final int tmc_slow=0x7f020204;
		public static final int tmc_slow_nor=0x7f020205;
		public static final int tmc_slow_pressed=0x7f020206;
		public static final int tmc_ticket=0x7f020207;
		public static final int tmc_ticket_nor=0x7f020208;
		public static final int tmc_ticket_pressed=0x7f020209;
		public static final int traffic_warning_0=0x7f02020a;
		public static final int traffic_warning_1=0x7f02020b;
		public static final int traffic_warning_10=0x7f02020c;
		public static final int traffic_warning_2=0x7f02020d;
		public static final int traffic_warning_3=0x7f02020e;
		public static final int traffic_warning_4=0x7f02020f;
		public static final int traffic_warning_5=0x7f020210;
		public static final int traffic_warning_6=0x7f020211;
		public static final int traffic_warning_7=0x7f020212;
		public static final int traffic_warning_8=0x7f020213;
		public static final int traffic_warning_9=0x7f020214;
		public static final int transparent=0x7f020215;
		public static final int umeng_common_gradient_green=0x7f020216;
		public static final int umeng_common_gradient_orange=0x7f020217;
		public static final int umeng_common_gradient_red=0x7f020218;
		public static final int umeng_fb_arrow_right=0x7f020219;
		public static final int umeng_fb_back_normal=0x7f02021a;
		public static final int umeng_fb_back_selected=0x7f02021b;
		public static final int umeng_fb_back_selector=0x7f02021c;
		public static final int umeng_fb_bar_bg=0x7f02021d;
		public static final int umeng_fb_blank_selector=0x7f02021e;
		public static final int umeng_fb_bottom_banner=0x7f02021f;
		public static final int umeng_fb_conversation_bg=0x7f020220;
		public static final int umeng_fb_dev_bubble=0x7f020221;
		public static final int umeng_fb_gradient_green=0x7f020222;
		public static final int umeng_fb_gradient_orange=0x7f020223;
		public static final int umeng_fb_gray_frame=0x7f020224;
		public static final int umeng_fb_list_item=0x7f020225;
		public static final int umeng_fb_list_item_pressed=0x7f020226;
		public static final int umeng_fb_list_item_selector=0x7f020227;
		public static final int umeng_fb_logo=0x7f020228;
		public static final int umeng_fb_point_new=0x7f020229;
		public static final int umeng_fb_point_normal=0x7f02022a;
		public static final int umeng_fb_reply_left_bg=0x7f02022b;
		public static final int umeng_fb_reply_right_bg=0x7f02022c;
		public static final int umeng_fb_see_list_normal=0x7f02022d;
		public static final int umeng_fb_see_list_pressed=0x7f02022e;
		public static final int umeng_fb_see_list_selector=0x7f02022f;
		public static final int umeng_fb_statusbar_icon=0x7f020230;
		public static final int umeng_fb_submit_selector=0x7f020231;
		public static final int umeng_fb_tick_normal=0x7f020232;
		public static final int umeng_fb_tick_selected=0x7f020233;
		public static final int umeng_fb_tick_selector=0x7f020234;
		public static final int umeng_fb_top_banner=0x7f020235;
		public static final int umeng_fb_user_bubble=0x7f020236;
		public static final int umeng_fb_write_normal=0x7f020237;
		public static final int umeng_fb_write_pressed=0x7f020238;
		public static final int umeng_fb_write_selector=0x7f020239;
		public static final int umeng_update_button_cancel_normal=0x7f02023a;
		public static final int umeng_update_button_cancel_selector=0x7f02023b;
		public static final int umeng_update_button_cancel_tap=0x7f02023c;
		public static final int umeng_update_button_ok_normal=0x7f02023d;
		public static final int umeng_update_button_ok_selector=0x7f02023e;
		public static final int umeng_update_button_ok_tap=0x7f02023f;
		public static final int umeng_update_dialog_bg=0x7f020240;
		public static final int umeng_update_title_bg=0x7f020241;
		public static final int umeng_update_wifi_disable=0x7f020242;
		public static final int user_background=0x7f020243;
		public static final int voice_idle=0x7f020244;
		public static final int voice_input_bg=0x7f020245;
		public static final int voice_input_bg_03_02=0x7f020246;
		public static final int voice_input_bg_03_02_p=0x7f020247;
		public static final int voice_input_bg_3=0x7f020248;
		public static final int voice_input_bg_31=0x7f020249;
		public static final int voice_input_warning=0x7f02024a;
		public static final int voice_left_button_selector=0x7f02024b;
		public static final int voice_point0=0x7f02024c;
		public static final int voice_point1=0x7f02024d;
		public static final int voice_right_button_selector=0x7f02024e;
		public static final int volumebar=0x7f02024f;
		public static final int widget_t_style_0=0x7f020250;
		public static final int widget_t_style_1=0x7f020251;
		public static final int widget_t_style_2=0x7f020252;
		public static final int widget_t_style_3=0x7f020253;
		public static final int widget_t_style_4=0x7f020254;
		public static final int widget_t_style_5=0x7f020255;
		public static final int widget_t_style_6=0x7f020256;
		public static final int widget_t_style_7=0x7f020257;
		public static final int widget_t_style_8=0x7f020258;
		public static final int widget_t_style_9=0x7f020259;
		public static final int widget_t_style_colon=0x7f02025a;
		public static final int widget_t_style_null=0x7f02025b;
		public static final int zoomin_disable=0x7f02025c;
		public static final int zoomin_normal=0x7f02025d;
		public static final int zoomin_press=0x7f02025e;
		public static final int zoomout_disable=0x7f02025f;
		public static final int zoomout_normal=0x7f020260;
		public static final int zoomout_press=0x7f020261;
	}
	 public static final class id {
		public static final int disabled=0x7f060000;
		public static final int pullFromStart=0x7f060001;
		public static final int pullFromEnd=0x7f060002;
		public static final int both=0x7f060003;
		public static final int manualOnly=0x7f060004;
		public static final int pullDownFromTop=0x7f060005;
		public static final int pullUpFromBottom=0x7f060006;
		public static final int rotate=0x7f060007;
		public static final int flip=0x7f060008;
		public static final int gridview=0x7f060009;
		public static final int webview=0x7f06000a;
		public static final int scrollview=0x7f06000b;
		public static final int ldpi=0x7f06000c;
		public static final int mdpi=0x7f06000d;
		public static final int hdpi=0x7f06000e;
		public static final int xhdpi=0x7f06000f;
		public static final int title_btnleft=0x7f060010;
		public static final int title_btnright=0x7f060011;
		public static final int title_txtview=0x7f060012;
		public static final int mapview=0x7f060013;
		public static final int map_mask=0x7f060014;
		public static final int map_itsbar=0x7f060015;
		public static final int map_poibottombar=0x7f060016;
		public static final int map_zoombar=0x7f060017;
		public static final int map_locationbar=0x7f060018;
		public static final int map_compassbar=0x7f060019;
		public static final int map_3dbar=0x7f06001a;
		public static final int map_directboard=0x7f06001b;
		public static final int map_routeview=0x7f06001c;
		public static final int map_routeplan=0x7f06001d;
		public static final int map_routebottombar=0x7f06001e;
		public static final int map_simulationbottombar=0x7f06001f;
		public static final int ButtonSearchAround=0x7f060020;
		public static final int ButtonGoTo=0x7f060021;
		public static final int main_menu=0x7f060022;
		public static final int main_nearby=0x7f060023;
		public static final int main_route=0x7f060024;
		public static final int main_setting=0x7f060025;
		public static final int main_navi=0x7f060026;
		public static final int option_select_opt1=0x7f060027;
		public static final int option_select_opt2=0x7f060028;
		public static final int option_select_opt3=0x7f060029;
		public static final int option_select_opt4=0x7f06002a;
		public static final int option_select_opt5=0x7f06002b;
		public static final int option_select_opt6=0x7f06002c;
		public static final int option_select_opt7=0x7f06002d;
		public static final int option_select_opt8=0x7f06002e;
		public static final int action_bar_panel_v1_item1=0x7f06002f;
		public static final int action_bar_panel_v1_item2=0x7f060030;
		public static final int parentPanel=0x7f060031;
		public static final int topPanel=0x7f060032;
		public static final int alertIcon=0x7f060033;
		public static final int alertTitle=0x7f060034;
		public static final int contentPanel=0x7f060035;
		public static final int scrollView=0x7f060036;
		public static final int message=0x7f060037;
		public static final int customPanel=0x7f060038;
		public static final int buttonPanel=0x7f060039;
		public static final int positiveButton=0x7f06003a;
		public static final int negativeButton=0x7f06003b;
		public static final int common_progress_dialog_txt=0x7f06003c;
		public static final int de_btn1=0x7f06003d;
		public static final int relativeLayout=0x7f06003e;
		public static final int imageView=0x7f06003f;
		public static final int button=0x7f060040;
		public static final int de_gridlayout=0x7f060041;
		public static final int btn_navi_back=0x7f060042;
		public static final int btn_navi_search=0x7f060043;
		public static final int btn_icon_switch=0x7f060044;
		public static final int footer_container=0x7f060045;
		public static final int footer_more=0x7f060046;
		public static final int footer_loading=0x7f060047;
		public static final int footer_clear_history=0x7f060048;
		public static final int gdPanel_header=0x7f060049;
		public static final int gdPanel_container=0x7f06004a;
		public static final int image_with_stroke_img=0x7f06004b;
		public static final int image_zoom_show_layout=0x7f06004c;
		public static final int image_zoom_view=0x7f06004d;
		public static final int image_zoom_loading_layout=0x7f06004e;
		public static final int image_zoom_view_progress=0x7f06004f;
		public static final int image_zoom_view_rate=0x7f060050;
		public static final int image_zoom_failImg=0x7f060051;
		public static final int emoj_zoom_layout=0x7f060052;
		public static final int zoomout=0x7f060053;
		public static final int zoomin=0x7f060054;
		public static final int download_list_item_whole_view=0x7f060055;
		public static final int manage_download_list_item_text=0x7f060056;
		public static final int manage_download_out_layout=0x7f060057;
		public static final int manage_downloading_text_title=0x7f060058;
		public static final int download=0x7f060059;
		public static final int downloaded=0x7f06005a;
		public static final int downloading=0x7f06005b;
		public static final int manage_downloading_progress_bar=0x7f06005c;
		public static final int manage_downloading_progress_text=0x7f06005d;
		public static final int download_del=0x7f06005e;
		public static final int download_pause=0x7f06005f;
		public static final int map_bottom_layout=0x7f060060;
		public static final int map_bottombar=0x7f060061;
		public static final int map_3d_layer=0x7f060062;
		public static final int map_3d_img2D=0x7f060063;
		public static final int map_3d_img3D=0x7f060064;
		public static final int map_3d_imgSate=0x7f060065;
		public static final int map_3d_chkTraffic=0x7f060066;
		public static final int map_3d_chkOneway=0x7f060067;
		public static final int map_3d_chkTravelTime=0x7f060068;
		public static final int compass_layout=0x7f060069;
		public static final int compass_img=0x7f06006a;
		public static final int map_direct_img=0x7f06006b;
		public static final int map_direct_txtDistance=0x7f06006c;
		public static final int map_direct_txtUnit=0x7f06006d;
		public static final int map_direct_progress=0x7f06006e;
		public static final int map_direct_txtRoad=0x7f06006f;
		public static final int map_direct_txtLeftDistance=0x7f060070;
		public static final int map_direct_txtLeftTime=0x7f060071;
		public static final int map_dynamic_txtContent=0x7f060072;
		public static final int map_dynamic_btnOK=0x7f060073;
		public static final int map_dynamic_txtOK=0x7f060074;
		public static final int map_dynamic_btnCancel=0x7f060075;
		public static final int map_its_bar_layout=0x7f060076;
		public static final int map_its_bar_chk=0x7f060077;
		public static final int map_location_imgBtn=0x7f060078;
		public static final int map_poibottom_bar_container=0x7f060079;
		public static final int map_route_bottom_btnExit=0x7f06007a;
		public static final int map_route_bottom_btnZoomIn=0x7f06007b;
		public static final int map_route_bottom_btnZoomOut=0x7f06007c;
		public static final int map_route_bottom_btnFullScreen=0x7f06007d;
		public static final int map_route_bottom_btnMore=0x7f06007e;
		public static final int map_route_rdStandard=0x7f06007f;
		public static final int map_route_rdConcise=0x7f060080;
		public static final int map_route_rdSafe=0x7f060081;
		public static final int map_route_chkTmcSwitch=0x7f060082;
		public static final int map_route_debug_scrollView=0x7f060083;
		public static final int map_route_debug_txtMsg=0x7f060084;
		public static final int map_route_plan_btnBack=0x7f060085;
		public static final int map_route_plan_title=0x7f060086;
		public static final int map_route_plan_btnRight=0x7f060087;
		public static final int map_route_plan_chkAvoid=0x7f060088;
		public static final int map_route_plan_chkShortest=0x7f060089;
		public static final int map_route_plan_chkFatest=0x7f06008a;
		public static final int map_route_plan_chkEconomic=0x7f06008b;
		public static final int map_route_plan_btnCancel=0x7f06008c;
		public static final int map_route_plan_btnOK=0x7f06008d;
		public static final int map_route_layout1=0x7f06008e;
		public static final int map_route_imgIcon=0x7f06008f;
		public static final int map_route_txtPlan=0x7f060090;
		public static final int map_route_txtTime=0x7f060091;
		public static final int map_route_txtDistance=0x7f060092;
		public static final int map_route_txtMethod=0x7f060093;
		public static final int map_route_txtAvoid=0x7f060094;
		public static final int map_route_txtLights=0x7f060095;
		public static final int map_route_txtConditions=0x7f060096;
		public static final int map_route_divider=0x7f060097;
		public static final int map_route_layout2=0x7f060098;
		public static final int map_route_btnBrowse=0x7f060099;
		public static final int map_route_btnNavi=0x7f06009a;
		public static final int map_route_viewpager=0x7f06009b;
		public static final int map_share_qq=0x7f06009c;
		public static final int map_share_weixin=0x7f06009d;
		public static final int map_share_friends=0x7f06009e;
		public static final int map_share_sms=0x7f06009f;
		public static final int map_share_tencent_weibo=0x7f0600a0;
		public static final int map_share_sina_weibo=0x7f0600a1;
		public static final int map_share_email=0x7f0600a2;
		public static final int map_simulation_btnFirst=0x7f0600a3;
		public static final int map_simulation_btnPause=0x7f0600a4;
		public static final int map_simulation_btnExit=0x7f0600a5;
		public static final int map_simulation_btnLast=0x7f0600a6;
		public static final int btn_zoomin=0x7f0600a7;
		public static final int btn_zoomout=0x7f0600a8;
		public static final int menu_layout1=0x7f0600a9;
		public static final int menu_btnLogin=0x7f0600aa;
		public static final int menu_headLayout=0x7f0600ab;
		public static final int menu_imgHead=0x7f0600ac;
		public static final int menu_txtNick=0x7f0600ad;
		public static final int menu_txtCity=0x7f0600ae;
		public static final int menu_imgLine=0x7f0600af;
		public static final int menu_txtTrafficState=0x7f0600b0;
		public static final int menu_txtTime=0x7f0600b1;
		public static final int menu_btnFav=0x7f0600b2;
		public static final int menu_btnNotify=0x7f0600b3;
		public static final int menu_btnTrafficIndex=0x7f0600b4;
		public static final int menu_btnCallpolice=0x7f0600b5;
		public static final int menu_btnIllegal=0x7f0600b6;
		public static final int menu_btnOffline=0x7f0600b7;
		public static final int menu_btnNotifySet=0x7f0600b8;
		public static final int menu_btnSysSetting=0x7f0600b9;
		public static final int menu_btnFeedback=0x7f0600ba;
		public static final int menu_btnVersion=0x7f0600bb;
		public static final int menu_btnExit=0x7f0600bc;
		public static final int menu_custom_button_layout=0x7f0600bd;
		public static final int menu_custom_button_image=0x7f0600be;
		public static final int menu_custom_button_text=0x7f0600bf;
		public static final int mm_root_view=0x7f0600c0;
		public static final int my_loc_bottom_topLayout=0x7f0600c1;
		public static final int my_loc_bottom_name=0x7f0600c2;
		public static final int my_loc_bottom_radius=0x7f0600c3;
		public static final int my_loc_bottom_address=0x7f0600c4;
		public static final int my_loc_bottom_detail=0x7f0600c5;
		public static final int map_debugbar=0x7f0600c6;
		public static final int navi_layout=0x7f0600c7;
		public static final int route_txtTitle=0x7f0600c8;
		public static final int navigation_btnInputTarget=0x7f0600c9;
		public static final int navigation_btnGoHome=0x7f0600ca;
		public static final int navigation_home_iconLeft=0x7f0600cb;
		public static final int navigation_home_iconRight=0x7f0600cc;
		public static final int navigation_txtHome=0x7f0600cd;
		public static final int navigation_btnGoCompany=0x7f0600ce;
		public static final int navigation_company_iconLeft=0x7f0600cf;
		public static final int navigation_company_iconRight=0x7f0600d0;
		public static final int navigation_txtCompany=0x7f0600d1;
		public static final int nearby_poi_bottom_topLayout=0x7f0600d2;
		public static final int nearby_poi_bottom_name=0x7f0600d3;
		public static final int nearby_poi_bottom_address=0x7f0600d4;
		public static final int nearby_poi_bottom_txtDetail=0x7f0600d5;
		public static final int nearby_detail_txtName=0x7f0600d6;
		public static final int nearby_detail_ratingBar=0x7f0600d7;
		public static final int nearby_detail_txtAddress=0x7f0600d8;
		public static final int nearby_detail_btnSearch=0x7f0600d9;
		public static final int nearby_detail_btnNavi=0x7f0600da;
		public static final int nearby_detail_btnDial=0x7f0600db;
		public static final int nearby_detail_iconDial=0x7f0600dc;
		public static final int nearby_detail_txtDial=0x7f0600dd;
		public static final int nearby_detail_keywordContainer=0x7f0600de;
		public static final int nearby_detail_detailContainer=0x7f0600df;
		public static final int nearby_detail_txtDetail=0x7f0600e0;
		public static final int nearby_detail_btnFav=0x7f0600e1;
		public static final int nearby_detail_imgFav=0x7f0600e2;
		public static final int nearby_detail_txtFav=0x7f0600e3;
		public static final int nearby_detail_btnShare=0x7f0600e4;
		public static final int nearby_poi_ratingBar=0x7f0600e5;
		public static final int nearby_poi_txtRate=0x7f0600e6;
		public static final int nearby_poi_txtCost=0x7f0600e7;
		public static final int nearby_reverse_detail_txtName=0x7f0600e8;
		public static final int nearby_reverse_detail_txtAddress=0x7f0600e9;
		public static final int nearby_reverse_detail_btnSearch=0x7f0600ea;
		public static final int nearby_reverse_detail_btnNavi=0x7f0600eb;
		public static final int nearby_reverse_detail_poiListview=0x7f0600ec;
		public static final int nearby_reverse_detail_btnFav=0x7f0600ed;
		public static final int nearby_reverse_detail_imgFav=0x7f0600ee;
		public static final int nearby_reverse_detail_txtFav=0x7f0600ef;
		public static final int nearby_reverse_detail_btnShare=0x7f0600f0;
		public static final int nearby_poi_reverse_list_txtName=0x7f0600f1;
		public static final int nearby_detail_webview=0x7f0600f2;
		public static final int nearby_result_list_listview=0x7f0600f3;
		public static final int nearby_result_contentLayout=0x7f0600f4;
		public static final int nearby_result_txtName=0x7f0600f5;
		public static final int nearby_result_txtDistance=0x7f0600f6;
		public static final int nearby_result_ratingBar=0x7f0600f7;
		public static final int nearby_result_txtAddress=0x7f0600f8;
		public static final int nearby_result_btnNavi=0x7f0600f9;
		public static final int nearby_result_btnDial=0x7f0600fa;
		public static final int nearby_result_iconDial=0x7f0600fb;
		public static final int nearby_result_txtDial=0x7f0600fc;
		public static final int nearby_search_txtNearby=0x7f0600fd;
		public static final int nearby_search_food0=0x7f0600fe;
		public static final int nearby_search_food1=0x7f0600ff;
		public static final int nearby_search_food2=0x7f060100;
		public static final int nearby_search_food3=0x7f060101;
		public static final int nearby_search_food4=0x7f060102;
		public static final int nearby_search_food5=0x7f060103;
		public static final int nearby_search_hotel0=0x7f060104;
		public static final int nearby_search_hotel1=0x7f060105;
		public static final int nearby_search_hotel2=0x7f060106;
		public static final int nearby_search_hotel3=0x7f060107;
		public static final int nearby_search_hotel4=0x7f060108;
		public static final int nearby_search_hotel5=0x7f060109;
		public static final int nearby_search_key_btnBack=0x7f06010a;
		public static final int nearby_search_key_container=0x7f06010b;
		public static final int nearby_search_key_txtSearchKey=0x7f06010c;
		public static final int nearby_search_key_btnClear=0x7f06010d;
		public static final int nearby_search_key_progressBar=0x7f06010e;
		public static final int nearby_search_key_btnSiri=0x7f06010f;
		public static final int nearby_search_key_scrollView=0x7f060110;
		public static final int nearby_search_key_resultListview=0x7f060111;
		public static final int nearby_search_key_historyListview=0x7f060112;
		public static final int nearby_search_life0=0x7f060113;
		public static final int nearby_search_life1=0x7f060114;
		public static final int nearby_search_life2=0x7f060115;
		public static final int nearby_search_life3=0x7f060116;
		public static final int nearby_search_life4=0x7f060117;
		public static final int nearby_search_life5=0x7f060118;
		public static final int nearby_search_relax0=0x7f060119;
		public static final int nearby_search_relax1=0x7f06011a;
		public static final int nearby_search_relax6=0x7f06011b;
		public static final int nearby_search_relax2=0x7f06011c;
		public static final int nearby_search_relax3=0x7f06011d;
		public static final int nearby_search_relax7=0x7f06011e;
		public static final int nearby_search_relax4=0x7f06011f;
		public static final int nearby_search_relax5=0x7f060120;
		public static final int nearby_search_relax8=0x7f060121;
		public static final int nearby_search_traffic0=0x7f060122;
		public static final int nearby_search_traffic1=0x7f060123;
		public static final int nearby_search_traffic2=0x7f060124;
		public static final int nearby_search_traffic3=0x7f060125;
		public static final int nearby_search_traffic4=0x7f060126;
		public static final int nearby_search_traffic5=0x7f060127;
		public static final int option_callpolice_gridlayout_img=0x7f060128;
		public static final int m_tab_1=0x7f060129;
		public static final int m_tab_2=0x7f06012a;
		public static final int m_tab_3=0x7f06012b;
		public static final int m_tab_4=0x7f06012c;
		public static final int rd_group_1=0x7f06012d;
		public static final int rd_tmc_slow=0x7f06012e;
		public static final int rd_tmc_middle=0x7f06012f;
		public static final int rd_tmc_high=0x7f060130;
		public static final int rd_group_2=0x7f060131;
		public static final int rd_tmc_breakdown=0x7f060132;
		public static final int rd_tmc_barrier=0x7f060133;
		public static final int rd_tmc_accident=0x7f060134;
		public static final int rd_group_3=0x7f060135;
		public static final int rd_tmc_limit=0x7f060136;
		public static final int rd_tmc_roadclosed=0x7f060137;
		public static final int rd_group_4=0x7f060138;
		public static final int rd_tmc_ticket=0x7f060139;
		public static final int txt_inverse_loading=0x7f06013a;
		public static final int option_callpolice_content=0x7f06013b;
		public static final int option_callpolice_voiceWidget=0x7f06013c;
		public static final int option_callpolice_gridlayout=0x7f06013d;
		public static final int option_callpolice_btnVoice=0x7f06013e;
		public static final int option_callpolice_btnPhoto=0x7f06013f;
		public static final int option_callpolice_voicelayout=0x7f060140;
		public static final int dialog_voice_input_txt=0x7f060141;
		public static final int option_copyright_softversion=0x7f060142;
		public static final int txt_option_weibo=0x7f060143;
		public static final int txt_option_website=0x7f060144;
		public static final int txt_option_hot_line=0x7f060145;
		public static final int txt_option_email=0x7f060146;
		public static final int option_copyright_updateVersion=0x7f060147;
		public static final int radio_option_night_mode_title=0x7f060148;
		public static final int night_mode_dialog_radio=0x7f060149;
		public static final int radio_option_night_mode_day=0x7f06014a;
		public static final int radio_option_night_mode_night=0x7f06014b;
		public static final int radio_option_night_mode_auto=0x7f06014c;
		public static final int btn_night_mode_confirm=0x7f06014d;
		public static final int btn_night_mode_cancel=0x7f06014e;
		public static final int btn_option_push_mode=0x7f06014f;
		public static final int option_push_setting_revRangeLayout=0x7f060150;
		public static final int btn_option_push_range=0x7f060151;
		public static final int togglebtn_option_voice_alert_enable=0x7f060152;
		public static final int togglebtn_option_oneway_alert_enable=0x7f060153;
		public static final int option_push_setting_layoutVoiceAlertRange=0x7f060154;
		public static final int btn_option_voice_alert_range=0x7f060155;
		public static final int togglebtn_option_status_alert_enable=0x7f060156;
		public static final int option_select_dialog_title=0x7f060157;
		public static final int option_select_dialog_radio=0x7f060158;
		public static final int option_select_dialog_btn_confirm=0x7f060159;
		public static final int option_select_dialog_btn_cancel=0x7f06015a;
		public static final int togglebtn_option_auto_startup=0x7f06015b;
		public static final int togglebtn_option_wakelock=0x7f06015c;
		public static final int btn_option_night_mode=0x7f06015d;
		public static final int option_userlogin_username=0x7f06015e;
		public static final int option_userlogin_pwd=0x7f06015f;
		public static final int option_userlogin_btnlogin=0x7f060160;
		public static final int option_userlogin_btnreg=0x7f060161;
		public static final int option_userlogin_forgetPwd=0x7f060162;
		public static final int disan=0x7f060163;
		public static final int option_userlogin_btnSina=0x7f060164;
		public static final int option_userlogin_btnQQ=0x7f060165;
		public static final int progress_dialog_message=0x7f060166;
		public static final int fl_inner=0x7f060167;
		public static final int pull_to_refresh_image=0x7f060168;
		public static final int pull_to_refresh_progress=0x7f060169;
		public static final int pull_to_refresh_text=0x7f06016a;
		public static final int pull_to_refresh_sub_text=0x7f06016b;
		public static final int push_message_list_listview=0x7f06016c;
		public static final int push_message_list_noData=0x7f06016d;
		public static final int push_message_list_detail_title=0x7f06016e;
		public static final int push_message_list_detail_time=0x7f06016f;
		public static final int push_message_list_detail_content=0x7f060170;
		public static final int push_message_list_detail_img1=0x7f060171;
		public static final int push_message_list_item_title=0x7f060172;
		public static final int push_message_list_item_subtitle=0x7f060173;
		public static final int push_message_list_item_time=0x7f060174;
		public static final int reverse_poi_bottom_topLayout=0x7f060175;
		public static final int reverse_poi_bottom_name=0x7f060176;
		public static final int reverse_poi_bottom_address=0x7f060177;
		public static final int reverse_poi_bottom_detail=0x7f060178;
		public static final int route_txtStart=0x7f060179;
		public static final int route_txtEnd=0x7f06017a;
		public static final int route_btnGoHome=0x7f06017b;
		public static final int route_home_iconLeft=0x7f06017c;
		public static final int route_home_iconRight=0x7f06017d;
		public static final int route_txtHome=0x7f06017e;
		public static final int route_btnGoCompany=0x7f06017f;
		public static final int route_company_iconLeft=0x7f060180;
		public static final int route_company_iconRight=0x7f060181;
		public static final int route_txtCompany=0x7f060182;
		public static final int route_historyRouteListview=0x7f060183;
		public static final int route_detail_scrollview=0x7f060184;
		public static final int route_detail_listview=0x7f060185;
		public static final int route_detail_item_icon=0x7f060186;
		public static final int route_detail_item_name=0x7f060187;
		public static final int route_history_btnClear=0x7f060188;
		public static final int route_history_list_txtName=0x7f060189;
		public static final int route_search_history_txtName=0x7f06018a;
		public static final int route_search_history_txtRegion=0x7f06018b;
		public static final int route_search_result_txtName=0x7f06018c;
		public static final int route_search_result_txtRegion=0x7f06018d;
		public static final int route_search_container=0x7f06018e;
		public static final int route_txtSearchKey=0x7f06018f;
		public static final int route_search_btnClear=0x7f060190;
		public static final int route_search_progressBar=0x7f060191;
		public static final int route_search_btnSiri=0x7f060192;
		public static final int route_search_topLayout=0x7f060193;
		public static final int route_btnSelectPoi=0x7f060194;
		public static final int route_btnFavPoi=0x7f060195;
		public static final int route_search_scrollView=0x7f060196;
		public static final int route_resultListview=0x7f060197;
		public static final int route_historyListview=0x7f060198;
		public static final int setting_fav_listview=0x7f060199;
		public static final int setting_fav_txtNoPoi=0x7f06019a;
		public static final int setting_fav_list_txtName=0x7f06019b;
		public static final int setting_fav_list_txtAddress=0x7f06019c;
		public static final int setting_btnOffline=0x7f06019d;
		public static final int setting_offline_listview=0x7f06019e;
		public static final int simple_dropdown_item_txt=0x7f06019f;
		public static final int sina_webview=0x7f0601a0;
		public static final int traffic_poi_bottom_topLayout=0x7f0601a1;
		public static final int traffic_poi_txtSummary=0x7f0601a2;
		public static final int traffic_poi_txtTime=0x7f0601a3;
		public static final int traffic_poi_txtDetail=0x7f0601a4;
		public static final int traffic_warn_toplayout=0x7f0601a5;
		public static final int traffic_warn_layout1=0x7f0601a6;
		public static final int traffic_warn_imgWarning=0x7f0601a7;
		public static final int traffic_warn_location=0x7f0601a8;
		public static final int traffic_warn_detail=0x7f0601a9;
		public static final int traffic_warn_limitTime=0x7f0601aa;
		public static final int traffic_warn_remark=0x7f0601ab;
		public static final int travel_detail_title=0x7f0601ac;
		public static final int travel_detail_time=0x7f0601ad;
		public static final int travel_detail_content=0x7f0601ae;
		public static final int travel_detail_img1=0x7f0601af;
		public static final int travel_index_city_scrollViewer=0x7f0601b0;
		public static final int travel_index_city_cityName=0x7f0601b1;
		public static final int travel_index_city_indeyLevel=0x7f0601b2;
		public static final int travel_index_city_layout1=0x7f0601b3;
		public static final int travel_index_city_number1=0x7f0601b4;
		public static final int travel_index_city_number2=0x7f0601b5;
		public static final int travel_index_txtIndexTitle=0x7f0601b6;
		public static final int travel_index_txtIndexTime=0x7f0601b7;
		public static final int travel_index_city_txtFloat=0x7f0601b8;
		public static final int travel_index_city_layout2=0x7f0601b9;
		public static final int travel_index_city_volumebar=0x7f0601ba;
		public static final int travel_index_city_suggest=0x7f0601bb;
		public static final int travel_index_city_areaLayout=0x7f0601bc;
		public static final int travel_index_city_chart=0x7f0601bd;
		public static final int travel_tab_scrollview=0x7f0601be;
		public static final int travel_tab_1=0x7f0601bf;
		public static final int travel_tab_2=0x7f0601c0;
		public static final int travel_tab_3=0x7f0601c1;
		public static final int travel_tab_4=0x7f0601c2;
		public static final int travel_tab_5=0x7f0601c3;
		public static final int travel_index_pager=0x7f0601c4;
		public static final int travel_index_listview=0x7f0601c5;
		public static final int travel_index_loading=0x7f0601c6;
		public static final int travel_index_alter=0x7f0601c7;
		public static final int travel_index_imgError=0x7f0601c8;
		public static final int travel_index_item_name=0x7f0601c9;
		public static final int travel_index_item_recview=0x7f0601ca;
		public static final int travel_index_item_number=0x7f0601cb;
		public static final int travel_index_item_des=0x7f0601cc;
		public static final int travel_index_item_speed=0x7f0601cd;
		public static final int travel_index_search_searchContainer=0x7f0601ce;
		public static final int travel_index_search_searchroadtext=0x7f0601cf;
		public static final int travel_index_search_searchclear=0x7f0601d0;
		public static final int travel_index_search_listview=0x7f0601d1;
		public static final int travel_index_search_txtNoData=0x7f0601d2;
		public static final int travel_index_search_txtNoResult=0x7f0601d3;
		public static final int travel_index_search_imgError=0x7f0601d4;
		public static final int travel_index_search_list_item_txt=0x7f0601d5;
		public static final int umeng_common_app=0x7f0601d6;
		public static final int umeng_common_appIcon=0x7f0601d7;
		public static final int umeng_common_progress_text=0x7f0601d8;
		public static final int umeng_common_notification_controller=0x7f0601d9;
		public static final int umeng_common_rich_notification_continue=0x7f0601da;
		public static final int umeng_common_rich_notification_cancel=0x7f0601db;
		public static final int umeng_common_notification=0x7f0601dc;
		public static final int umeng_common_title=0x7f0601dd;
		public static final int umeng_common_description=0x7f0601de;
		public static final int umeng_common_progress_bar=0x7f0601df;
		public static final int umeng_fb_atomLinearLayout=0x7f0601e0;
		public static final int umeng_fb_atom_left_margin=0x7f0601e1;
		public static final int umeng_fb_bubble=0x7f0601e2;
		public static final int umeng_fb_atomtxt=0x7f0601e3;
		public static final int umeng_fb_stateOrTime=0x7f0601e4;
		public static final int umeng_fb_atom_right_margin=0x7f0601e5;
		public static final int umeng_fb_conversation_title=0x7f0601e6;
		public static final int umeng_fb_bottom_sub=0x7f0601e7;
		public static final int umeng_fb_editTxtFb=0x7f0601e8;
		public static final int umeng_fb_btnSendFb=0x7f0601e9;
		public static final int umeng_fb_imgBtn_submitFb=0x7f0601ea;
		public static final int umeng_fb_new_reply_notifier=0x7f0601eb;
		public static final int umeng_fb_feedbackpreview=0x7f0601ec;
		public static final int umeng_fb_dev_reply=0x7f0601ed;
		public static final int umeng_fb_state_or_date=0x7f0601ee;
		public static final int umeng_fb_new_reply_alert_title=0x7f0601ef;
		public static final int umeng_fb_new_dev_reply_box=0x7f0601f0;
		public static final int umeng_fb_exitBtn=0x7f0601f1;
		public static final int umeng_fb_see_detail_btn=0x7f0601f2;
		public static final int umeng_fb_rootId=0x7f0601f3;
		public static final int umeng_fb_goback_btn=0x7f0601f4;
		public static final int umeng_fb_see_list_btn=0x7f0601f5;
		public static final int umeng_fb_content=0x7f0601f6;
		public static final int umeng_fb_age_spinner=0x7f0601f7;
		public static final int umeng_fb_gender_spinner=0x7f0601f8;
		public static final int umeng_fb_submit=0x7f0601f9;
		public static final int umeng_update_wifi_indicator=0x7f0601fa;
		public static final int umeng_update_content=0x7f0601fb;
		public static final int umeng_update_id_ok=0x7f0601fc;
		public static final int umeng_update_id_cancel=0x7f0601fd;
		public static final int user_confirm_pwd_alert_oldpassword=0x7f0601fe;
		public static final int user_confirm_pwd_oldpassword=0x7f0601ff;
		public static final int user_confirm_pwd_alert_password=0x7f060200;
		public static final int user_confirm_pwd_password=0x7f060201;
		public static final int user_confirm_pwd_confirmpassword=0x7f060202;
		public static final int user_confirm_pwd_btnOK=0x7f060203;
		public static final int user_detail_head=0x7f060204;
		public static final int user_detail_headframe=0x7f060205;
		public static final int user_detail_nickname=0x7f060206;
		public static final int user_detail_email=0x7f060207;
		public static final int user_detail_btnAvoid=0x7f060208;
		public static final int user_detail_btnSynchor=0x7f060209;
		public static final int user_detail_btnEditPwd=0x7f06020a;
		public static final int user_detail_btnlogout=0x7f06020b;
		public static final int map_service_detail_lay=0x7f06020c;
		public static final int txt_option_disclaimer_voice_commands=0x7f06020d;
		public static final int user_dis_btnClose=0x7f06020e;
		public static final int user_forget_email=0x7f06020f;
		public static final int user_forget_btnSendCode=0x7f060210;
		public static final int user_forget_progress=0x7f060211;
		public static final int user_forget_txtAlert=0x7f060212;
		public static final int user_forget_code=0x7f060213;
		public static final int user_forget_txtCodeAlert=0x7f060214;
		public static final int user_forget_btnOK=0x7f060215;
		public static final int user_register_alert_loginname=0x7f060216;
		public static final int user_register_loginname=0x7f060217;
		public static final int user_register_alert_nickname=0x7f060218;
		public static final int user_register_nickname=0x7f060219;
		public static final int user_register_alert_email=0x7f06021a;
		public static final int user_register_email=0x7f06021b;
		public static final int user_register_alert_password=0x7f06021c;
		public static final int user_register_password=0x7f06021d;
		public static final int user_register_confirmpassword=0x7f06021e;
		public static final int user_register_checkbox=0x7f06021f;
		public static final int user_register_policy=0x7f060220;
		public static final int user_register_btnReg=0x7f060221;
		public static final int user_update_pwd_alert_password=0x7f060222;
		public static final int user_update_pwd_password=0x7f060223;
		public static final int user_update_pwd_confirmpassword=0x7f060224;
		public static final int user_update_pwd_btnOK=0x7f060225;
		public static final int voice_input_title=0x7f060226;
		public static final int voice_input_img=0x7f060227;
		public static final int voice_input_flag=0x7f060228;
		public static final int voice_input_pro=0x7f060229;
		public static final int voice_input_btn_bar=0x7f06022a;
		public static final int voice_end=0x7f06022b;
		public static final int voice_retry=0x7f06022c;
		public static final int voice_confirm=0x7f06022d;
		public static final int voice_cancel=0x7f06022e;
		public static final int widget_voice_play_voiceLayout=0x7f06022f;
		public static final int widget_voice_play_symbol=0x7f060230;
		public static final int widget_voice_play_txtSecond=0x7f060231;
		public static final int action_settings=0x7f060232;
	}
	 public static final class integer {
		public static final int volumeBar_defaultWidth=0x7f0b0000;
		public static final int volumeBar_defaultHeight=0x7f0b0001;
		}
	 public static final class layout {
		public static final int action_bar_panel_v1=0x7f030000;
		public static final int activity_main=0x7f030001;
		public static final int bm_alert_dialog=0x7f030002;
		public static final int bm_alert_dialog2=0x7f030003;
		public static final int bm_alert_dialog3=0x7f030004;
		public static final int bm_alert_dialog4=0x7f030005;
		public static final int common_progress_dialog=0x7f030006;
		public static final int de_btn=0x7f030007;
		public static final int de_camrea=0x7f030008;
		public static final int de_gridlayout=0x7f030009;
		public static final int de_navi=0x7f03000a;
		public static final int divider=0x7f03000b;
		public static final int footer=0x7f03000c;
		public static final int footer_clear_history=0x7f03000d;
		public static final int gd_quick_action_panel=0x7f03000e;
		public static final int image_with_stroke=0x7f03000f;
		public static final int img_zoom_view_layout=0x7f030010;
		public static final int item_download_list=0x7f030011;
		public static final int map=0x7f030012;
		public static final int map_3d_bar=0x7f030013;
		public static final int map_3d_bar_panel=0x7f030014;
		public static final int map_bottom_bar=0x7f030015;
		public static final int map_compass_bar=0x7f030016;
		public static final int map_direct_board=0x7f030017;
		public static final int map_dynamic_navi_panel=0x7f030018;
		public static final int map_its_bar=0x7f030019;
		public static final int map_location_bar=0x7f03001a;
		public static final int map_poibottom_bar=0x7f03001b;
		public static final int map_route_board=0x7f03001c;
		public static final int map_route_bottom_bar=0x7f03001d;
		public static final int map_route_control_panel=0x7f03001e;
		public static final int map_route_debug_bar=0x7f03001f;
		public static final int map_route_plan=0x7f030020;
		public static final int map_route_plan_panel=0x7f030021;
		public static final int map_route_view=0x7f030022;
		public static final int map_route_viewpager=0x7f030023;
		public static final int map_share=0x7f030024;
		public static final int map_simulation_bottom_bar=0x7f030025;
		public static final int map_zoom_bar=0x7f030026;
		public static final int menu=0x7f030027;
		public static final int menu_custom_button=0x7f030028;
		public static final int mm_activity=0x7f030029;
		public static final int mm_titlebar=0x7f03002a;
		public static final int mm_titlebar_v2=0x7f03002b;
		public static final int my_loc_bottom=0x7f03002c;
		public static final int navi_map=0x7f03002d;
		public static final int navigation_activity=0x7f03002e;
		public static final int nearby_map=0x7f03002f;
		public static final int nearby_poi_bottom=0x7f030030;
		public static final int nearby_poi_custom_detail=0x7f030031;
		public static final int nearby_poi_detail_key_item=0x7f030032;
		public static final int nearby_poi_ratingbar=0x7f030033;
		public static final int nearby_poi_reverse_detail=0x7f030034;
		public static final int nearby_poi_reverse_detail_list_header=0x7f030035;
		public static final int nearby_poi_reverse_list_item=0x7f030036;
		public static final int nearby_poi_web_detail=0x7f030037;
		public static final int nearby_result_list=0x7f030038;
		public static final int nearby_result_list_item=0x7f030039;
		public static final int nearby_search_activity=0x7f03003a;
		public static final int nearby_search_food=0x7f03003b;
		public static final int nearby_search_hotel=0x7f03003c;
		public static final int nearby_search_key=0x7f03003d;
		public static final int nearby_search_life=0x7f03003e;
		public static final int nearby_search_relax=0x7f03003f;
		public static final int nearby_search_traffic=0x7f030040;
		public static final int option_callpolice_gridlayout_item=0x7f030041;
		public static final int option_callpolice_v2=0x7f030042;
		public static final int option_copyright=0x7f030043;
		public static final int option_night_mode_dialog=0x7f030044;
		public static final int option_push_setting=0x7f030045;
		public static final int option_select_dialog=0x7f030046;
		public static final int option_select_dialog_radiobtn=0x7f030047;
		public static final int option_sys_setting=0x7f030048;
		public static final int option_userlogin=0x7f030049;
		public static final int progress_dialog=0x7f03004a;
		public static final int pull_to_refresh_header_horizontal=0x7f03004b;
		public static final int pull_to_refresh_header_vertical=0x7f03004c;
		public static final int push_message_list=0x7f03004d;
		public static final int push_message_list_detail=0x7f03004e;
		public static final int push_message_list_item=0x7f03004f;
		public static final int push_message_quick_action_panel=0x7f030050;
		public static final int reverse_poi_bottom=0x7f030051;
		public static final int route_activity=0x7f030052;
		public static final int route_detail_list=0x7f030053;
		public static final int route_detail_list_item=0x7f030054;
		public static final int route_history_list_footer=0x7f030055;
		public static final int route_history_list_item=0x7f030056;
		public static final int route_map=0x7f030057;
		public static final int route_search_history_item=0x7f030058;
		public static final int route_search_result_item=0x7f030059;
		public static final int route_select_point=0x7f03005a;
		public static final int select_poi_map=0x7f03005b;
		public static final int setting_favorite=0x7f03005c;
		public static final int setting_favorite_list_item=0x7f03005d;
		public static final int setting_menu=0x7f03005e;
		public static final int setting_offline=0x7f03005f;
		public static final int show_poi_map=0x7f030060;
		public static final int simple_dropdown_item=0x7f030061;
		public static final int sina_oauth_layout=0x7f030062;
		public static final int traffic_poi_bottom=0x7f030063;
		public static final int traffic_warn_poi_bottom=0x7f030064;
		public static final int travel_detail_dialog=0x7f030065;
		public static final int travel_index_city_areaindey_item=0x7f030066;
		public static final int travel_index_city_fragement=0x7f030067;
		public static final int travel_index_container=0x7f030068;
		public static final int travel_index_list_fragment=0x7f030069;
		public static final int travel_index_list_item=0x7f03006a;
		public static final int travel_index_search=0x7f03006b;
		public static final int travel_index_search_list_item=0x7f03006c;
		public static final int umeng_common_download_notification=0x7f03006d;
		public static final int umeng_fb_atom=0x7f03006e;
		public static final int umeng_fb_conversation=0x7f03006f;
		public static final int umeng_fb_conversation_item=0x7f030070;
		public static final int umeng_fb_conversations=0x7f030071;
		public static final int umeng_fb_conversations_item=0x7f030072;
		public static final int umeng_fb_list_item=0x7f030073;
		public static final int umeng_fb_new_reply_alert_dialog=0x7f030074;
		public static final int umeng_fb_send_feedback=0x7f030075;
		public static final int umeng_update_dialog=0x7f030076;
		public static final int user_confirm_pwd=0x7f030077;
		public static final int user_detail=0x7f030078;
		public static final int user_disclaimer=0x7f030079;
		public static final int user_forget_pwd=0x7f03007a;
		public static final int user_qq_redirect=0x7f03007b;
		public static final int user_register=0x7f03007c;
		public static final int user_update_pwd=0x7f03007d;
		public static final int voice_input_dialog=0x7f03007e;
		public static final int widget_voice_play=0x7f03007f;
		}
	 public static final class menu {
		public static final int main=0x7f0d0000;
		}
	 public static final class raw {
		public static final int cruiser_pass=0x7f050000;
		public static final int ms_get=0x7f050001;
		public static final int msg=0x7f050002;
		}
	 public static final class string {
		public static final int pull_to_refresh_pull_label=0x7f080000;
		public static final int pull_to_refresh_release_label=0x7f080001;
		public static final int pull_to_refresh_refreshing_label=0x7f080002;
		public static final int pull_to_refresh_from_bottom_pull_label=0x7f080003;
		public static final int pull_to_refresh_from_bottom_release_label=0x7f080004;
		public static final int pull_to_refresh_from_bottom_refreshing_label=0x7f080005;
		public static final int app_name=0x7f080006;
		public static final int action_settings=0x7f080007;
		public static final int hello_world=0x7f080008;
		public static final int txt_progress_loading=0x7f080009;
		public static final int txt_offline_loading=0x7f08000a;
		public static final int txt_reverse_loading=0x7f08000b;
		public static final int txt_reverse_poi_name=0x7f08000c;
		public static final int txt_reverse_poi_detail=0x7f08000d;
		public static final int txt_map_mode_2d=0x7f08000e;
		public static final int txt_map_mode_3d=0x7f08000f;
		public static final int txt_map_mode_satellite=0x7f080010;
		public static final int txt_switch_traffic=0x7f080011;
		public static final int txt_switch_oneway=0x7f080012;
		public static final int txt_switch_traveltime=0x7f080013;
		public static final int txt_alert_title=0x7f080014;
		public static final int txt_alert_ok=0x7f080015;
		public static final int txt_alert_cancel=0x7f080016;
		public static final int txt_route_mylocation=0x7f080017;
		public static final int txt_route_poiInMap=0x7f080018;
		public static final int txt_route_inputStart=0x7f080019;
		public static final int txt_route_inputTarget=0x7f08001a;
		public static final int txt_longpress_selectPoi=0x7f08001b;
		public static final int txt_route_reroute=0x7f08001c;
		public static final int txt_guidance_mode_standard=0x7f08001d;
		public static final int txt_guidance_mode_concise=0x7f08001e;
		public static final int txt_guidance_mode_safe=0x7f08001f;
		public static final int txt_route_tmcSwitch=0x7f080020;
		public static final int txt_clear_history=0x7f080021;
		public static final int txt_nearby_fav=0x7f080022;
		public static final int txt_nearby_faved=0x7f080023;
		public static final int txt_longpress_point=0x7f080024;
		public static final int txt_favorite_nopoi=0x7f080025;
		public static final int option_route_avoid=0x7f080026;
		public static final int option_route_shortest=0x7f080027;
		public static final int option_route_fatest=0x7f080028;
		public static final int option_route_economic=0x7f080029;
		public static final int alert_startRoute_null=0x7f08002a;
		public static final int alert_exit_route=0x7f08002b;
		public static final int alert_exit_navigation=0x7f08002c;
		public static final int alert_network_timeout=0x7f08002d;
		public static final int alert_exit_app=0x7f08002e;
		public static final int alert_exit_simulation=0x7f08002f;
		public static final int alert_clear_route_history=0x7f080030;
		public static final int alert_select_endpoint=0x7f080031;
		public static final int alert_select_startpoint=0x7f080032;
		public static final int alert_travel_index_search_noHistory=0x7f080033;
		public static final int alert_travel_index_search_noResult=0x7f080034;
		public static final int alert_travel_index_nodata=0x7f080035;
		public static final int alert_travel_index_search_emptyKey=0x7f080036;
		public static final int alert_footer_more=0x7f080037;
		public static final int alert_footer_loading=0x7f080038;
		public static final int alert_footer_lastpage=0x7f080039;
		public static final int alert_footer_clearHistory=0x7f08003a;
		public static final int alert_clear_notify=0x7f08003b;
		public static final int alert_login_success=0x7f08003c;
		public static final int alert_login_fail=0x7f08003d;
		public static final int alert_oauth_denied=0x7f08003e;
		public static final int alert_oauth_fail=0x7f08003f;
		public static final int alert_oauth_success=0x7f080040;
		public static final int alert_verify_loginname=0x7f080041;
		public static final int alert_verify_existloginname=0x7f080042;
		public static final int alert_verify_passworddiff=0x7f080043;
		public static final int alert_verify_existemail=0x7f080044;
		public static final int alert_verify_sensitive=0x7f080045;
		public static final int alert_request_error=0x7f080046;
		public static final int alert_request_qq_openid=0x7f080047;
		public static final int alert_oauth_outofdate=0x7f080048;
		public static final int alert_register_user_server_error=0x7f080049;
		public static final int alert_user_forget_email_null=0x7f08004a;
		public static final int alert_user_forget_email_illegal=0x7f08004b;
		public static final int alert_user_forget_loading=0x7f08004c;
		public static final int alert_user_forget_send_success=0x7f08004d;
		public static final int alert_user_forget_send_fail=0x7f08004e;
		public static final int alert_user_forget_timeout=0x7f08004f;
		public static final int alert_user_forget_verifying=0x7f080050;
		public static final int alert_user_forget_code_check=0x7f080051;
		public static final int alert_user_forget_code_fail=0x7f080052;
		public static final int alert_user_forget_code_expire=0x7f080053;
		public static final int alert_user_forget_code_nosend=0x7f080054;
		public static final int alert_user_forget_code_timeout=0x7f080055;
		public static final int alert_user_forget_updatePwd_success=0x7f080056;
		public static final int alert_user_confirm_pwd_nocorrect=0x7f080057;
		public static final int alert_user_thirdparty_get_userinfo=0x7f080058;
		public static final int alert_update_version=0x7f080059;
		public static final int alert_open_gps=0x7f08005a;
		public static final int alert_confirm_clearFav=0x7f08005b;
		public static final int alert_inverse_geocode=0x7f08005c;
		public static final int mapbar_alert_location_title=0x7f08005d;
		public static final int alert_gps=0x7f08005e;
		public static final int alert_call_police_voice_input=0x7f08005f;
		public static final int alert_call_police_voice_press=0x7f080060;
		public static final int alert_call_police_voice_release=0x7f080061;
		public static final int alert_call_police_voice_tooshort=0x7f080062;
		public static final int alert_call_police_voice_confirm_del=0x7f080063;
		public static final int alert_call_police_voice_nosdcard=0x7f080064;
		public static final int alert_call_police_del_img=0x7f080065;
		public static final int alert_call_police_conten_isnull=0x7f080066;
		public static final int alert_call_police_location_isnull=0x7f080067;
		public static final int alert_call_police_internal_error=0x7f080068;
		public static final int alert_call_police_sdcard_error=0x7f080069;
		public static final int alert_call_police_submit_limit=0x7f08006a;
		public static final int alert_call_police_photo_limit=0x7f08006b;
		public static final int alert_need_login=0x7f08006c;
		public static final int alert_illegal_develop=0x7f08006d;
		public static final int alert_delete_fav_confirm=0x7f08006e;
		public static final int alert_network_disable=0x7f08006f;
		public static final int menu_button_roadIndex=0x7f080070;
		public static final int menu_button_callPolice=0x7f080071;
		public static final int menu_button_illegal=0x7f080072;
		public static final int title_traffic_detail=0x7f080073;
		public static final int title_route=0x7f080074;
		public static final int title_nearby=0x7f080075;
		public static final int title_nearby_web_detail=0x7f080076;
		public static final int title_nearby_custom_detail=0x7f080077;
		public static final int title_setting=0x7f080078;
		public static final int title_setting_offline=0x7f080079;
		public static final int title_message=0x7f08007a;
		public static final int title_navigation=0x7f08007b;
		public static final int title_favorite=0x7f08007c;
		public static final int title_travel_index=0x7f08007d;
		public static final int title_travel_index_search=0x7f08007e;
		public static final int title_route_detail=0x7f08007f;
		public static final int title_share=0x7f080080;
		public static final int title_img_zoom=0x7f080081;
		public static final int title_push_message_list=0x7f080082;
		public static final int title_push_message_detail=0x7f080083;
		public static final int title_sina_oauth=0x7f080084;
		public static final int title_qq_oauth=0x7f080085;
		public static final int title_user_login=0x7f080086;
		public static final int title_user_detail=0x7f080087;
		public static final int title_user_register=0x7f080088;
		public static final int title_user_next=0x7f080089;
		public static final int title_forgetPwd=0x7f08008a;
		public static final int title_updatePwd=0x7f08008b;
		public static final int title_user_disclaimer=0x7f08008c;
		public static final int title_alert_gps=0x7f08008d;
		public static final int title_option_callpolice_v2=0x7f08008e;
		public static final int title_push_setting=0x7f08008f;
		public static final int title_sys_setting=0x7f080090;
		public static final int nearby_food=0x7f080091;
		public static final int nearby_food_chineseFood=0x7f080092;
		public static final int nearby_food_snack=0x7f080093;
		public static final int nearby_food_sichuan=0x7f080094;
		public static final int nearby_food_westernFood=0x7f080095;
		public static final int nearby_food_chafingDish=0x7f080096;
		public static final int nearby_hotel=0x7f080097;
		public static final int nearby_hotel_express=0x7f080098;
		public static final int nearby_hotel_star=0x7f080099;
		public static final int nearby_hotel_hostel=0x7f08009a;
		public static final int nearby_hotel_inn=0x7f08009b;
		public static final int nearby_hotel_guesthouse=0x7f08009c;
		public static final int nearby_relax=0x7f08009d;
		public static final int nearby_relax_cinema=0x7f08009e;
		public static final int nearby_relax_ktv=0x7f08009f;
		public static final int nearby_relax_bar=0x7f0800a0;
		public static final int nearby_relax_coffe=0x7f0800a1;
		public static final int nearby_relax_internetBar=0x7f0800a2;
		public static final int nearby_relax_scenic=0x7f0800a3;
		public static final int nearby_relax_market=0x7f0800a4;
		public static final int nearby_relax_bath=0x7f0800a5;
		public static final int nearby_traffic=0x7f0800a6;
		public static final int nearby_traffic_bus=0x7f0800a7;
		public static final int nearby_traffic_gas=0x7f0800a8;
		public static final int nearby_traffic_train=0x7f0800a9;
		public static final int nearby_traffic_coach=0x7f0800aa;
		public static final int nearby_traffic_park=0x7f0800ab;
		public static final int nearby_life=0x7f0800ac;
		public static final int nearby_life_supermarket=0x7f0800ad;
		public static final int nearby_life_drugstore=0x7f0800ae;
		public static final int nearby_life_atm=0x7f0800af;
		public static final int nearby_life_bank=0x7f0800b0;
		public static final int nearby_life_hospital=0x7f0800b1;
		public static final int please_say_context=0x7f0800b2;
		public static final int say_over=0x7f0800b3;
		public static final int voice_cancel=0x7f0800b4;
		public static final int voice_error_imp=0x7f0800b5;
		public static final int retry_say=0x7f0800b6;
		public static final int voice_confirm_label=0x7f0800b7;
		public static final int net_unconnect_imp_label=0x7f0800b8;
		public static final int pull_release_label=0x7f0800b9;
		public static final int pull_pull_label=0x7f0800ba;
		public static final int pull_refresh_label=0x7f0800bb;
		public static final int hint_search_road=0x7f0800bc;
		public static final int hint_travel_index_search=0x7f0800bd;
		public static final int tmc_slow=0x7f0800be;
		public static final int tmc_middle=0x7f0800bf;
		public static final int tmc_high=0x7f0800c0;
		public static final int tmc_breakdown=0x7f0800c1;
		public static final int tmc_barrier=0x7f0800c2;
		public static final int tmc_accident=0x7f0800c3;
		public static final int tmc_limit=0x7f0800c4;
		public static final int tmc_roadclosed=0x7f0800c5;
		public static final int tmc_ticket=0x7f0800c6;
		public static final int tab_city_area=0x7f0800c7;
		public static final int tab_business_area=0x7f0800c8;
		public static final int tab_artery_traffic=0x7f0800c9;
		public static final int tab_road=0x7f0800ca;
		public static final int tab_crossing=0x7f0800cb;
		public static final int btn_user_register_next=0x7f0800cc;
		public static final int btn_press_to_speak=0x7f0800cd;
		public static final int btn_take_photo=0x7f0800ce;
		public static final int btn_confirm_ok=0x7f0800cf;
		public static final int btn_confirm_cancel=0x7f0800d0;
		public static final int btn_forgetPwd=0x7f0800d1;
		public static final int btn_send_forgetPwd=0x7f0800d2;
		public static final int btn_send_reSendPwd=0x7f0800d3;
		public static final int hint_username_input=0x7f0800d4;
		public static final int hint_nearby_search_key=0x7f0800d5;
		public static final int hint_forget_email=0x7f0800d6;
		public static final int hint_forget_code=0x7f0800d7;
		public static final int user_register_chk=0x7f0800d8;
		public static final int mapbar_service_detail=0x7f0800d9;
		public static final int mapbar_service_go_detail=0x7f0800da;
		public static final int option_soft_version=0x7f0800db;
		public static final int option_publish_no=0x7f0800dc;
		public static final int option_software_vendor=0x7f0800dd;
		public static final int option_serve_url=0x7f0800de;
		public static final int option_push_mode=0x7f0800df;
		public static final int option_push_range=0x7f0800e0;
		public static final int option_voice_alert=0x7f0800e1;
		public static final int option_voice_alert_range=0x7f0800e2;
		public static final int option_oneway_alert=0x7f0800e3;
		public static final int option_traffic_status=0x7f0800e4;
		public static final int option_official_website=0x7f0800e5;
		public static final int option_official_bbs=0x7f0800e6;
		public static final int option_hot_line=0x7f0800e7;
		public static final int option_e_mail=0x7f0800e8;
		public static final int option_weibo=0x7f0800e9;
		public static final int option_auto_startup=0x7f0800ea;
		public static final int option_wakelock=0x7f0800eb;
		public static final int option_night_mode=0x7f0800ec;
		public static final int option_night_mode_night=0x7f0800ed;
		public static final int option_night_mode_day=0x7f0800ee;
		public static final int option_night_mode_auto=0x7f0800ef;
		public static final int option_change=0x7f0800f0;
		public static final int option_terms_service=0x7f0800f1;
		public static final int service_detail=0x7f0800f2;
		public static final int umeng_common_action_info_exist=0x7f0800f3;
		public static final int umeng_common_info_interrupt=0x7f0800f4;
		public static final int umeng_common_action_pause=0x7f0800f5;
		public static final int umeng_common_action_continue=0x7f0800f6;
		public static final int umeng_common_action_cancel=0x7f0800f7;
		public static final int umeng_common_download_notification_prefix=0x7f0800f8;
		public static final int umeng_common_network_break_alert=0x7f0800f9;
		public static final int umeng_common_download_failed=0x7f0800fa;
		public static final int UMEmptyFbNotAllowed=0x7f0800fb;
		public static final int UMContentTooLong=0x7f0800fc;
		public static final int UMFbList_ListItem_State_ReSend=0x7f0800fd;
		public static final int UMFbList_ListItem_State_Sending=0x7f0800fe;
		public static final int UMFbList_ListItem_State_Resending=0x7f0800ff;
		public static final int UMFbList_ListItem_State_Fail=0x7f080100;
		public static final int UMFb_Atom_State_Fail=0x7f080101;
		public static final int UMFb_Atom_State_Sending=0x7f080102;
		public static final int UMFb_Atom_State_Resend=0x7f080103;
		public static final int UMFeedbackUmengTitle=0x7f080104;
		public static final int UMFeedbackListTitle=0x7f080105;
		public static final int UMFeedbackConversationTitle=0x7f080106;
		public static final int UMFeedbackTitle=0x7f080107;
		public static final int UMFeedbackContent=0x7f080108;
		public static final int UMFeedbackSummit=0x7f080109;
		public static final int UMFeedbackGoBack=0x7f08010a;
		public static final int UMFeedbackGotIt=0x7f08010b;
		public static final int UMFeedbackSeeDetail=0x7f08010c;
		public static final int UMViewThread=0x7f08010d;
		public static final int UMNewReplyAlertTitle=0x7f08010e;
		public static final int UMDeleteThread=0x7f08010f;
		public static final int UMViewFeedback=0x7f080110;
		public static final int UMDeleteFeedback=0x7f080111;
		public static final int UMResendFeedback=0x7f080112;
		public static final int UMDeleteMsg=0x7f080113;
		public static final int UMNewReplyFlick=0x7f080114;
		public static final int UMNewReplyTitle=0x7f080115;
		public static final int UMNewReplyHint=0x7f080116;
		public static final int umeng_fb_contact_info_hint=0x7f080117;
		public static final int umeng_fb_contact_update_at=0x7f080118;
		public static final int umeng_fb_back=0x7f080119;
		public static final int umeng_fb_title=0x7f08011a;
		public static final int umeng_fb_contact_info=0x7f08011b;
		public static final int umeng_fb_reply_content_hint=0x7f08011c;
		public static final int umeng_fb_send=0x7f08011d;
		public static final int umeng_fb_reply_content_default=0x7f08011e;
		public static final int umeng_fb_reply_date_default=0x7f08011f;
		public static final int umeng_fb_notification_ticker_text=0x7f080120;
		public static final int UMFb_Atom_State_Resending=0x7f080121;
		public static final int UMBreak_Network=0x7f080122;
		public static final int UMUpdateTitle=0x7f080123;
		public static final int UMNewVersion=0x7f080124;
		public static final int UMGprsCondition=0x7f080125;
		public static final int UMUpdateNow=0x7f080126;
		public static final int UMAppUpdate=0x7f080127;
		public static final int UMNotNow=0x7f080128;
		public static final int UMToast_IsUpdating=0x7f080129;
		public static final int UMDialog_InstallAPK=0x7f08012a;
		}
	 public static final class style {
		public static final int AppBaseTheme=0x7f0c0022;
		public static final int Theme_Default=0x7f0c0000;
		public static final int Theme_NoTitle=0x7f0c0001;
		public static final int Theme_FullScreen=0x7f0c0002;
		public static final int BottomBarTextStyle=0x7f0c0003;
		public static final int smallProgress=0x7f0c0004;
		public static final int largeProgress=0x7f0c0005;
		public static final int dialog=0x7f0c0006;
		public static final int MyDialog=0x7f0c0007;
		public static final int GreenDroid=0x7f0c0008;
		public static final int GreenDroid_Animation=0x7f0c0009;
		public static final int GreenDroid_Animation_Fade=0x7f0c0012;
		public static final int GreenDroid_Animation_PopDown=0x7f0c000a;
		public static final int GreenDroid_Animation_PopDown_Left=0x7f0c000b;
		public static final int GreenDroid_Animation_PopDown_Right=0x7f0c000c;
		public static final int GreenDroid_Animation_PopDown_Center=0x7f0c000d;
		public static final int GreenDroid_Animation_PopUp=0x7f0c000e;
		public static final int GreenDroid_Animation_PopUp_Left=0x7f0c000f;
		public static final int GreenDroid_Animation_PopUp_Right=0x7f0c0010;
		public static final int GreenDroid_Animation_PopUp_Center=0x7f0c0011;
		public static final int RouteTitleStyle=0x7f0c0013;
		public static final int Depression=0x7f0c0014;
		public static final int largeCustomProgressBarV2=0x7f0c0015;
		public static final int smallCustomProgressBar=0x7f0c0016;
		public static final int TravelIndexFontStyle=0x7f0c0017;
		public static final int TravelIndexAreaStyleDefault=0x7f0c0018;
		public static final int ZoomInButton=0x7f0c0019;
		public static final int ZoomOutButton=0x7f0c001a;
		public static final int CopyRight_LinearLayout=0x7f0c001b;
		public static final int CopyRight_Name=0x7f0c001c;
		public static final int CopyRight_Value=0x7f0c001d;
		public static final int SystemSet_RelativeLayout=0x7f0c001e;
		public static final int SystemSet_LinearLayout=0x7f0c001f;
		public static final int SystemSet_Name=0x7f0c0020;
		public static final int mmalertdialog=0x7f0c0021;
		}
	 public static final class styleable {
		/** Attributes that can be used with a AsyncImageView.
	   <p>Includes the following attributes:</p>
	   <table>
	   <colgroup align="left" />
	   <colgroup align="left" />
	   <tr><th>Attribute</th><th>Description</th></tr>
	   <tr><td><code>{@link #AsyncImageView_defaultSrc com.zalmevik.hiatis.android:defaultSrc}</code></td><td></td></tr>
	   <tr><td><code>{@link #AsyncImageView_inDensity com.zalmevik.hiatis.android:inDensity}</code></td><td></td></tr>
	   <tr><td><code>{@link #AsyncImageView_url com.zalmevik.hiatis.android:url}</code></td><td></td></tr>
	   </table>
	   @see #AsyncImageView_defaultSrc
	   @see #AsyncImageView_inDensity
	   @see #AsyncImageView_url
	*/
		public static final int[] AsyncImageView={
			0x7f010013, 0x7f010014, 0x7f010015
		};
		/**
		  <p>This symbol is the offset where the {@link com.zalmevik.hiatis.android.R.attr#defaultSrc}
		  attribute's value can be found in the {@link #AsyncImageView} array.
		*/
		public static final int AsyncImageView_defaultSrc=0;
		/**
		  <p>This symbol is the offset where the {@link com.zalmevik.hiatis.android.R.attr#inDensity}
		  attribute's value can be found in the {@link #AsyncImageView} array.
		*/
		public static final int AsyncImageView_inDensity=2;
		/**
		  <p>This symbol is the offset where the {@link com.zalmevik.hiatis.android.R.attr#url}
		  attribute's value can be found in the {@link #AsyncImageView} array.
		*/
		public static final int AsyncImageView_url=1;
		/** Attributes that can be used with a MenuButton.
	   <p>Includes the following attributes:</p>
	   <table>
	   <colgroup align="left" />
	   <colgroup align="left" />
	   <tr><th>Attribute</th><th>Description</th></tr>
	   <tr><td><code>{@link #MenuButton_menuDrawable com.zalmevik.hiatis.android:menuDrawable}</code></td><td></td></tr>
	   <tr><td><code>{@link #MenuButton_menuText com.zalmevik.hiatis.android:menuText}</code></td><td></td></tr>
	   </table>
	   @see #MenuButton_menuDrawable
	   @see #MenuButton_menuText
	*/
		public static final int[] MenuButton={
			0x7f010016, 0x7f010017
		};
		/**
		  <p>This symbol is the offset where the {@link com.zalmevik.hiatis.android.R.attr#menuDrawable}
		  attribute's value can be found in the {@link #MenuButton} array.
		*/
		public static final int MenuButton_menuDrawable=1;
		/**
		  <p>This symbol is the offset where the {@link com.zalmevik.hiatis.android.R.attr#menuText}
		  attribute's value can be found in the {@link #MenuButton} array.
		*/
		public static final int MenuButton_menuText=0;
		/** Attributes that can be used with a PullToRefresh.
	   <p>Includes the following attributes:</p>
	   <table>
	   <colgroup align="left" />
	   <colgroup align="left" />
	   <tr><th>Attribute</th><th>Description</th></tr>
	   <tr><td><code>{@link #PullToRefresh_ptrAdapterViewBackground com.zalmevik.hiatis.android:ptrAdapterViewBackground}</code></td><td></td></tr>
	   <tr><td><code>{@link #PullToRefresh_ptrAnimationStyle com.zalmevik.hiatis.android:ptrAnimationStyle}</code></td><td></td></tr>
	   <tr><td><code>{@link #PullToRefresh_ptrDrawable com.zalmevik.hiatis.android:ptrDrawable}</code></td><td></td></tr>
	   <tr><td><code>{@link #PullToRefresh_ptrDrawableBottom com.zalmevik.hiatis.android:ptrDrawableBottom}</code></td><td></td></tr>
	   <tr><td><code>{@link #PullToRefresh_ptrDrawableEnd com.zalmevik.hiatis.android:ptrDrawableEnd}</code></td><td></td></tr>
	   <tr><td><code>{@link #PullToRefresh_ptrDrawableStart com.zalmevik.hiatis.android:ptrDrawableStart}</code></td><td></td></tr>
	   <tr><td><code>{@link #PullToRefresh_ptrDrawableTop com.zalmevik.hiatis.android:ptrDrawableTop}</code></td><td></td></tr>
	   <tr><td><code>{@link #PullToRefresh_ptrHeaderBackground com.zalmevik.hiatis.android:ptrHeaderBackground}</code></td><td></td></tr>
	   <tr><td><code>{@link #PullToRefresh_ptrHeaderSubTextColor com.zalmevik.hiatis.android:ptrHeaderSubTextColor}</code></td><td></td></tr>
	   <tr><td><code>{@link #PullToRefresh_ptrHeaderTextAppearance com.zalmevik.hiatis.android:ptrHeaderTextAppearance}</code></td><td></td></tr>
	   <tr><td><code>{@link #PullToRefresh_ptrHeaderTextColor com.zalmevik.hiatis.android:ptrHeaderTextColor}</code></td><td></td></tr>
	   <tr><td><code>{@link #PullToRefresh_ptrListViewExtrasEnabled com.zalmevik.hiatis.android:ptrListViewExtrasEnabled}</code></td><td></td></tr>
	   <tr><td><code>{@link #PullToRefresh_ptrMode com.zalmevik.hiatis.android:ptrMode}</code></td><td></td></tr>
	   <tr><td><code>{@link #PullToRefresh_ptrOverScroll com.zalmevik.hiatis.android:ptrOverScroll}</code></td><td></td></tr>
	   <tr><td><code>{@link #PullToRefresh_ptrRefreshableViewBackground com.zalmevik.hiatis.android:ptrRefreshableViewBackground}</code></td><td></td></tr>
	   <tr><td><code>{@link #PullToRefresh_ptrRotateDrawableWhilePulling com.zalmevik.hiatis.android:ptrRotateDrawableWhilePulling}</code></td><td></td></tr>
	   <tr><td><code>{@link #PullToRefresh_ptrScrollingWhileRefreshingEnabled com.zalmevik.hiatis.android:ptrScrollingWhileRefreshingEnabled}</code></td><td></td></tr>
	   <tr><td><code>{@link #PullToRefresh_ptrShowIndicator com.zalmevik.hiatis.android:ptrShowIndicator}</code></td><td></td></tr>
	   <tr><td><code>{@link #PullToRefresh_ptrSubHeaderTextAppearance com.zalmevik.hiatis.android:ptrSubHeaderTextAppearance}</code></td><td></td></tr>
	   </table>
	   @see #PullToRefresh_ptrAdapterViewBackground
	   @see #PullToRefresh_ptrAnimationStyle
	   @see #PullToRefresh_ptrDrawable
	   @see #PullToRefresh_ptrDrawableBottom
	   @see #PullToRefresh_ptrDrawableEnd
	   @see #PullToRefresh_ptrDrawableStart
	   @see #PullToRefresh_ptrDrawableTop
	   @see #PullToRefresh_ptrHeaderBackground
	   @see #PullToRefresh_ptrHeaderSubTextColor
	   @see #PullToRefresh_ptrHeaderTextAppearance
	   @see #PullToRefresh_ptrHeaderTextColor
	   @see #PullToRefresh_ptrListViewExtrasEnabled
	   @see #PullToRefresh_ptrMode
	   @see #PullToRefresh_ptrOverScroll
	   @see #PullToRefresh_ptrRefreshableViewBackground
	   @see #PullToRefresh_ptrRotateDrawableWhilePulling
	   @see #PullToRefresh_ptrScrollingWhileRefreshingEnabled
	   @see #PullToRefresh_ptrShowIndicator
	   @see #PullToRefresh_ptrSubHeaderTextAppearance
	*/
		public static final int[] PullToRefresh={
			0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
			0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
			0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
			0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f,
			0x7f010010, 0x7f010011, 0x7f010012
		};
		/**
		  <p>This symbol is the offset where the {@link com.zalmevik.hiatis.android.R.attr#ptrAdapterViewBackground}
		  attribute's value can be found in the {@link #PullToRefresh} array.
		*/
		public static final int PullToRefresh_ptrAdapterViewBackground=16;
		/**
		  <p>This symbol is the offset where the {@link com.zalmevik.hiatis.android.R.attr#ptrAnimationStyle}
		  attribute's value can be found in the {@link #PullToRefresh} array.
		*/
		public static final int PullToRefresh_ptrAnimationStyle=12;
		/**
		  <p>This symbol is the offset where the {@link com.zalmevik.hiatis.android.R.attr#ptrDrawable}
		  attribute's value can be found in the {@link #PullToRefresh} array.
		*/
		public static final int PullToRefresh_ptrDrawable=6;
		/**
		  <p>This symbol is the offset where the {@link com.zalmevik.hiatis.android.R.attr#ptrDrawableBottom}
		  attribute's value can be found in the {@link #PullToRefresh} array.
		*/
		public static final int PullToRefresh_ptrDrawableBottom=18;
		/**
		  <p>This symbol is the offset where the {@link com.zalmevik.hiatis.android.R.attr#ptrDrawableEnd}
		  attribute's value can be found in the {@link #PullToRefresh} array.
		*/
		public static final int PullToRefresh_ptrDrawableEnd=8;
		/**
		  <p>This symbol is the offset where the {@link com.zalmevik.hiatis.android.R.attr#ptrDrawableStart}
		  attribute's value can be found in the {@link #PullToRefresh} array.
		*/
		public static final int PullToRefresh_ptrDrawableStart=7;
		/**
		  <p>This symbol is the offset where the {@link com.zalmevik.hiatis.android.R.attr#ptrDrawableTop}
		  attribute's value can be found in the {@link #PullToRefresh} array.
		*/
		public static final int PullToRefresh_ptrDrawableTop=17;
		/**
		  <p>This symbol is the offset where the {@link com.zalmevik.hiatis.android.R.attr#ptrHeaderBackground}
		  attribute's value can be found in the {@link #PullToRefresh} array.
		*/
		public static final int PullToRefresh_ptrHeaderBackground=1;
		/**
		  <p>This symbol is the offset where the {@link com.zalmevik.hiatis.android.R.attr#ptrHeaderSubTextColor}
		  attribute's value can be found in the {@link #PullToRefresh} array.
		*/
		public static final int PullToRefresh_ptrHeaderSubTextColor=3;
		/**
		  <p>This symbol is the offset where the {@link com.zalmevik.hiatis.android.R.attr#ptrHeaderTextColor}
		  attribute's value can be found in the {@link #PullToRefresh} array.
		*/
		public static final int PullToRefresh_ptrHeaderTextColor=2;
		/**
		  <p>This symbol is the offset where the {@link com.zalmevik.hiatis.android.R.attr#ptrHeaderTextAppearance}
		  attribute's value can be found in the {@link #PullToRefresh} array.
		*/
		public static final int PullToRefresh_ptrHeaderTextAppearance=10;
		/**
		  <p>This symbol is the offset where the {@link com.zalmevik.hiatis.android.R.attr#ptrListViewExtrasEnabled}
		  attribute's value can be found in the {@link #PullToRefresh} array.
		*/
		public static final int PullToRefresh_ptrListViewExtrasEnabled=14;
		/**
		  <p>This symbol is the offset where the {@link com.zalmevik.hiatis.android.R.attr#ptrMode}
		  attribute's value can be found in the {@link #PullToRefresh} array.
		*/
		public static final int PullToRefresh_ptrMode=4;
		/**
		  <p>This symbol is the offset where the {@link com.zalmevik.hiatis.android.R.attr#ptrOverScroll}
		  attribute's value can be found in the {@link #PullToRefresh} array.
		*/
		public static final int PullToRefresh_ptrOverScroll=9;
		/**
		  <p>This symbol is the offset where the {@link com.zalmevik.hiatis.android.R.attr#ptrRefreshableViewBackground}
		  attribute's value can be found in the {@link #PullToRefresh} array.
		*/
		public static final int PullToRefresh_ptrRefreshableViewBackground=0;
		/**
		  <p>This symbol is the offset where the {@link com.zalmevik.hiatis.android.R.attr#ptrRotateDrawableWhilePulling}
		  attribute's value can be found in the {@link #PullToRefresh} array.
		*/
		public static final int PullToRefresh_ptrRotateDrawableWhilePulling=15;
		/**
		  <p>This symbol is the offset where the {@link com.zalmevik.hiatis.android.R.attr#ptrScrollingWhileRefreshingEnabled}
		  attribute's value can be found in the {@link #PullToRefresh} array.
		*/
		public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled=13;
		/**
		  <p>This symbol is the offset where the {@link com.zalmevik.hiatis.android.R.attr#ptrShowIndicator}
		  attribute's value can be found in the {@link #PullToRefresh} array.
		*/
		public static final int PullToRefresh_ptrShowIndicator=5;
		/**
		  <p>This symbol is the offset where the {@link com.zalmevik.hiatis.android.R.attr#ptrSubHeaderTextAppearance}
		  attribute's value can be found in the {@link #PullToRefresh} array.
		*/
		public static final int PullToRefresh_ptrSubHeaderTextAppearance=11;
		}
}

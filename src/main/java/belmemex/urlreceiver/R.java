package belmemex.urlreceiver;

public final class R {
	private R() {
	}

	public static final class attr {
		public static final int coordinatorLayoutStyle = 2130771980;
		public static final int font = 2130771981;
		public static final int fontProviderAuthority = 2130771982;
		public static final int fontProviderCerts = 2130771983;
		public static final int fontProviderFetchStrategy = 2130771984;
		public static final int fontProviderFetchTimeout = 2130771985;
		public static final int fontProviderPackage = 2130771986;
		public static final int fontProviderQuery = 2130771987;
		public static final int fontStyle = 2130771988;
		public static final int fontWeight = 2130771989;
		public static final int keylines = 2130771990;
		public static final int layout_anchor = 2130771991;
		public static final int layout_anchorGravity = 2130771992;
		public static final int layout_behavior = 2130771993;
		public static final int layout_dodgeInsetEdges = 2130771994;
		public static final int layout_insetEdge = 2130771995;
		public static final int layout_keyline = 2130771996;
		public static final int statusBarBackground = 2130771997;

		private attr() {
		}
	}

	public static final class bool {
		public static final int abc_action_bar_embed_tabs = 2130837504;

		private bool() {
		}
	}

	public static final class color {
		public static final int notification_action_color_filter = 2130903048;
		public static final int notification_icon_bg_color = 2130903049;
		public static final int primary_text_default_material_dark = 2130903051;
		public static final int ripple_material_light = 2130903052;
		public static final int secondary_text_default_material_dark = 2130903053;
		public static final int secondary_text_default_material_light = 2130903054;

		private color() {
		}
	}

	public static final class dimen {
		public static final int compat_button_inset_horizontal_material = 2130968581;
		public static final int compat_button_inset_vertical_material = 2130968582;
		public static final int compat_button_padding_horizontal_material = 2130968583;
		public static final int compat_button_padding_vertical_material = 2130968584;
		public static final int compat_control_corner_material = 2130968585;
		public static final int notification_action_icon_size = 2130968586;
		public static final int notification_action_text_size = 2130968587;
		public static final int notification_big_circle_margin = 2130968588;
		public static final int notification_content_margin_start = 2130968589;
		public static final int notification_large_icon_height = 2130968590;
		public static final int notification_large_icon_width = 2130968591;
		public static final int notification_main_column_padding_top = 2130968592;
		public static final int notification_media_narrow_margin = 2130968593;
		public static final int notification_right_icon_size = 2130968594;
		public static final int notification_right_side_padding_top = 2130968595;
		public static final int notification_small_icon_background_padding = 2130968596;
		public static final int notification_small_icon_size_as_large = 2130968597;
		public static final int notification_subtext_size = 2130968598;
		public static final int notification_top_pad = 2130968599;
		public static final int notification_top_pad_large_text = 2130968600;

		private dimen() {
		}
	}

	public static final class drawable {
		public static final int notification_action_background = 2131034119;
		public static final int notification_bg = 2131034120;
		public static final int notification_bg_low = 2131034121;
		public static final int notification_bg_low_normal = 2131034122;
		public static final int notification_bg_low_pressed = 2131034123;
		public static final int notification_bg_normal = 2131034124;
		public static final int notification_bg_normal_pressed = 2131034125;
		public static final int notification_icon_background = 2131034126;
		public static final int notification_template_icon_bg = 2131034127;
		public static final int notification_template_icon_low_bg = 2131034128;
		public static final int notification_tile_bg = 2131034129;
		public static final int notify_panel_notification_icon_bg = 2131034130;

		private drawable() {
		}
	}

	public static final class id {
		public static final int action_container = 2131099649;
		public static final int action_divider = 2131099650;
		public static final int action_image = 2131099651;
		public static final int action_text = 2131099652;
		public static final int actions = 2131099653;
		public static final int async = 2131099655;
		public static final int blocking = 2131099656;
		public static final int bottom = 2131099657;
		public static final int chronometer = 2131099667;
		public static final int end = 2131099670;
		public static final int forever = 2131099675;
		public static final int icon = 2131099676;
		public static final int icon_group = 2131099677;
		public static final int info = 2131099678;
		public static final int italic = 2131099679;
		public static final int left = 2131099680;
		public static final int line1 = 2131099681;
		public static final int line3 = 2131099682;
		public static final int none = 2131099684;
		public static final int normal = 2131099685;
		public static final int notification_background = 2131099686;
		public static final int notification_main_column = 2131099687;
		public static final int notification_main_column_container = 2131099688;
		public static final int right = 2131099694;
		public static final int right_icon = 2131099695;
		public static final int right_side = 2131099696;
		public static final int start = 2131099697;
		public static final int tag_transition_group = 2131099699;
		public static final int text = 2131099700;
		public static final int text2 = 2131099701;
		public static final int time = 2131099702;
		public static final int title = 2131099703;
		public static final int top = 2131099704;

		private id() {
		}
	}

	public static final class integer {
		public static final int cancel_button_image_alpha = 2131165184;
		public static final int status_bar_notification_info_maxnum = 2131165185;

		private integer() {
		}
	}

	public static final class layout {
		public static final int notification_action = 2131230722;
		public static final int notification_action_tombstone = 2131230723;
		public static final int notification_template_custom_big = 2131230730;
		public static final int notification_template_icon_group = 2131230731;
		public static final int notification_template_part_chronometer = 2131230735;
		public static final int notification_template_part_time = 2131230736;

		private layout() {
		}
	}

	public static final class string {
		public static final int app_name = 2131427328;
		public static final int status_bar_notification_info_overflow = 2131427329;

		private string() {
		}
	}

	public static final class style {
		public static final int TextAppearance_Compat_Notification = 2131492869;
		public static final int TextAppearance_Compat_Notification_Info = 2131492870;
		public static final int TextAppearance_Compat_Notification_Line2 = 2131492872;
		public static final int TextAppearance_Compat_Notification_Time = 2131492875;
		public static final int TextAppearance_Compat_Notification_Title = 2131492877;
		public static final int Widget_Compat_NotificationActionContainer = 2131492881;
		public static final int Widget_Compat_NotificationActionText = 2131492882;
		public static final int Widget_Support_CoordinatorLayout = 2131492883;

		private style() {
		}
	}

	public static final class styleable {
		public static final int[] CoordinatorLayout = {2130771990, 2130771997};
		public static final int CoordinatorLayout_keylines = 0;
		public static final int CoordinatorLayout_statusBarBackground = 1;
		public static final int[] CoordinatorLayout_Layout = {16842931, 2130771991, 2130771992, 2130771993, 2130771994, 2130771995, 2130771996};
		public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
		public static final int CoordinatorLayout_Layout_layout_anchor = 1;
		public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;
		public static final int CoordinatorLayout_Layout_layout_behavior = 3;
		public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
		public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
		public static final int CoordinatorLayout_Layout_layout_keyline = 6;
		public static final int[] FontFamily = {2130771982, 2130771983, 2130771984, 2130771985, 2130771986, 2130771987};
		public static final int FontFamily_fontProviderAuthority = 0;
		public static final int FontFamily_fontProviderCerts = 1;
		public static final int FontFamily_fontProviderFetchStrategy = 2;
		public static final int FontFamily_fontProviderFetchTimeout = 3;
		public static final int FontFamily_fontProviderPackage = 4;
		public static final int FontFamily_fontProviderQuery = 5;
		public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 2130771981, 2130771988, 2130771989};
		public static final int FontFamilyFont_android_font = 0;
		public static final int FontFamilyFont_android_fontStyle = 2;
		public static final int FontFamilyFont_android_fontWeight = 1;
		public static final int FontFamilyFont_font = 3;
		public static final int FontFamilyFont_fontStyle = 4;
		public static final int FontFamilyFont_fontWeight = 5;

		private styleable() {
		}
	}
}

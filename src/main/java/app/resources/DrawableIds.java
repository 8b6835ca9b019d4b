/*
 * Holds integer ids for drawables as public static final int literals. As in the dimension table,
 * javac inlines each value into the classes that use it, so callers must be recompiled after any
 * change here. Every value has the upper half 0x7f07, and the dimension ids all start with 0x7f06,
 * so no id here can equal one from that class. All values in this class are distinct, and they are
 * declared in ascending numeric order.
 */
package app.resources;

public final class DrawableIds {
	/**
	 * The abc_ block is consecutive from 0x7f070036 to 0x7f07008b, which is 86 values for the 86
	 * fields down to abc_vector_test. As a worked number, 0x7f070036 is 0x7f070000 + 0x36, or
	 * 2131165184 + 54 = 2131165238, a positive int like every other value here.
	 */
	public static final int abc_ab_share_pack_mtrl_alpha = 0x7f070036;
	public static final int abc_action_bar_item_background_material = 0x7f070037;
	public static final int abc_btn_borderless_material = 0x7f070038;
	public static final int abc_btn_check_material = 0x7f070039;
	/**
	 * Fields whose names differ only by a suffix such as _anim have their own ids, 0x7f070039 and
	 * 0x7f07003a here. Callers must pick the exact field they need, because nothing links related
	 * names in this table.
	 */
	public static final int abc_btn_check_material_anim = 0x7f07003a;
	public static final int abc_btn_check_to_on_mtrl_000 = 0x7f07003b;
	public static final int abc_btn_check_to_on_mtrl_015 = 0x7f07003c;
	public static final int abc_btn_colored_material = 0x7f07003d;
	public static final int abc_btn_default_mtrl_shape = 0x7f07003e;
	public static final int abc_btn_radio_material = 0x7f07003f;
	public static final int abc_btn_radio_material_anim = 0x7f070040;
	public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f070041;
	public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f070042;
	public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f070043;
	public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f070044;
	public static final int abc_cab_background_internal_bg = 0x7f070045;
	public static final int abc_cab_background_top_material = 0x7f070046;
	public static final int abc_cab_background_top_mtrl_alpha = 0x7f070047;
	public static final int abc_control_background_material = 0x7f070048;
	public static final int abc_dialog_material_background = 0x7f070049;
	public static final int abc_edit_text_material = 0x7f07004a;
	public static final int abc_ic_ab_back_material = 0x7f07004b;
	public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f07004c;
	public static final int abc_ic_clear_material = 0x7f07004d;
	public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f07004e;
	public static final int abc_ic_go_search_api_material = 0x7f07004f;
	public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f070050;
	public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f070051;
	public static final int abc_ic_menu_overflow_material = 0x7f070052;
	public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f070053;
	public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f070054;
	public static final int abc_ic_menu_share_mtrl_alpha = 0x7f070055;
	public static final int abc_ic_search_api_material = 0x7f070056;
	public static final int abc_ic_star_black_16dp = 0x7f070057;
	public static final int abc_ic_star_black_36dp = 0x7f070058;
	public static final int abc_ic_star_black_48dp = 0x7f070059;
	public static final int abc_ic_star_half_black_16dp = 0x7f07005a;
	public static final int abc_ic_star_half_black_36dp = 0x7f07005b;
	public static final int abc_ic_star_half_black_48dp = 0x7f07005c;
	public static final int abc_ic_voice_search_api_material = 0x7f07005d;
	public static final int abc_item_background_holo_dark = 0x7f07005e;
	public static final int abc_item_background_holo_light = 0x7f07005f;
	public static final int abc_list_divider_material = 0x7f070060;
	public static final int abc_list_divider_mtrl_alpha = 0x7f070061;
	public static final int abc_list_focused_holo = 0x7f070062;
	public static final int abc_list_longpressed_holo = 0x7f070063;
	public static final int abc_list_pressed_holo_dark = 0x7f070064;
	public static final int abc_list_pressed_holo_light = 0x7f070065;
	public static final int abc_list_selector_background_transition_holo_dark = 0x7f070066;
	public static final int abc_list_selector_background_transition_holo_light = 0x7f070067;
	public static final int abc_list_selector_disabled_holo_dark = 0x7f070068;
	public static final int abc_list_selector_disabled_holo_light = 0x7f070069;
	public static final int abc_list_selector_holo_dark = 0x7f07006a;
	public static final int abc_list_selector_holo_light = 0x7f07006b;
	public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f07006c;
	public static final int abc_popup_background_mtrl_mult = 0x7f07006d;
	public static final int abc_ratingbar_indicator_material = 0x7f07006e;
	public static final int abc_ratingbar_material = 0x7f07006f;
	public static final int abc_ratingbar_small_material = 0x7f070070;
	public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f070071;
	public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f070072;
	public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f070073;
	public static final int abc_scrubber_primary_mtrl_alpha = 0x7f070074;
	public static final int abc_scrubber_track_mtrl_alpha = 0x7f070075;
	public static final int abc_seekbar_thumb_material = 0x7f070076;
	public static final int abc_seekbar_tick_mark_material = 0x7f070077;
	public static final int abc_seekbar_track_material = 0x7f070078;
	public static final int abc_spinner_mtrl_am_alpha = 0x7f070079;
	public static final int abc_spinner_textfield_background_material = 0x7f07007a;
	public static final int abc_switch_thumb_material = 0x7f07007b;
	public static final int abc_switch_track_mtrl_alpha = 0x7f07007c;
	public static final int abc_tab_indicator_material = 0x7f07007d;
	public static final int abc_tab_indicator_mtrl_alpha = 0x7f07007e;
	public static final int abc_text_cursor_material = 0x7f07007f;
	public static final int abc_text_select_handle_left_mtrl_dark = 0x7f070080;
	public static final int abc_text_select_handle_left_mtrl_light = 0x7f070081;
	public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f070082;
	public static final int abc_text_select_handle_middle_mtrl_light = 0x7f070083;
	public static final int abc_text_select_handle_right_mtrl_dark = 0x7f070084;
	public static final int abc_text_select_handle_right_mtrl_light = 0x7f070085;
	public static final int abc_textfield_activated_mtrl_alpha = 0x7f070086;
	public static final int abc_textfield_default_mtrl_alpha = 0x7f070087;
	public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f070088;
	public static final int abc_textfield_search_default_mtrl_alpha = 0x7f070089;
	public static final int abc_textfield_search_material = 0x7f07008a;
	public static final int abc_vector_test = 0x7f07008b;
	/**
	 * There is a gap from 0x7f07008b to 0x7f0700b7, so the next field's id cannot be found by
	 * adding 1 to the previous one. The btn_ block itself is consecutive from 0x7f0700b7 to
	 * 0x7f0700be, eight values for eight fields.
	 */
	public static final int btn_checkbox_checked_mtrl = 0x7f0700b7;
	public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f0700b8;
	public static final int btn_checkbox_unchecked_mtrl = 0x7f0700b9;
	public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f0700ba;
	public static final int btn_radio_off_mtrl = 0x7f0700bb;
	public static final int btn_radio_off_to_on_mtrl_animation = 0x7f0700bc;
	public static final int btn_radio_on_mtrl = 0x7f0700bd;
	public static final int btn_radio_on_to_off_mtrl_animation = 0x7f0700be;
	/**
	 * Another gap precedes this block, which runs without holes from 0x7f07016a to 0x7f070175,
	 * twelve values for the twelve fields from notification_action_background to
	 * notify_panel_notification_icon_bg.
	 */
	public static final int notification_action_background = 0x7f07016a;
	public static final int notification_bg = 0x7f07016b;
	public static final int notification_bg_low = 0x7f07016c;
	public static final int notification_bg_low_normal = 0x7f07016d;
	public static final int notification_bg_low_pressed = 0x7f07016e;
	public static final int notification_bg_normal = 0x7f07016f;
	public static final int notification_bg_normal_pressed = 0x7f070170;
	public static final int notification_icon_background = 0x7f070171;
	public static final int notification_template_icon_bg = 0x7f070172;
	public static final int notification_template_icon_low_bg = 0x7f070173;
	public static final int notification_tile_bg = 0x7f070174;
	public static final int notify_panel_notification_icon_bg = 0x7f070175;
	/**
	 * Two consecutive values, 0x7f070179 and 0x7f07017a, come after a gap that skips 0x7f070176 to
	 * 0x7f070178. These are the highest ids in this class.
	 */
	public static final int tooltip_frame_dark = 0x7f070179;
	public static final int tooltip_frame_light = 0x7f07017a;
}

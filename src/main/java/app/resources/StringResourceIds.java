/*
 * Maps symbolic names to fixed int identifiers, one public static final int per string, with no
 * methods and no lookup logic: callers read a field and pass the number on to whatever resolves
 * it. Most fields get their value in the declaration and so are constant expressions. Four are
 * blank finals that receive their values in the static initializer at the end. In declaration
 * order the values form two runs that rise by one, 2131361792 to 2131361831 and 2131361834 to
 * 2131362181, then two more at 2131362186 and 2131362187, and nothing in the class checks that
 * they stay distinct.
 */
package app.resources;

/**
 * Being final, the class cannot be subclassed. No constructor is declared, so Java supplies an
 * implicit public no-argument one, but an instance holds nothing because every member is static.
 * Renaming or removing a field breaks every class that reads it, and this shows up when those
 * classes are compiled, not at run time.
 */
public final class StringResourceIds {
	/**
	 * The first run covers the abc_ fields and app_name. It takes 2131361792 through 2131361831,
	 * forty values with no gaps, so a field's value is 2131361792 plus its zero-based position.
	 * For example, abc_action_mode_done is fourth and gets 2131361792 + 3 = 2131361795. Because
	 * this initializer is a constant expression, another class that reads the field has the number
	 * copied in when it is compiled, and it keeps that number until it is recompiled, even if the
	 * value here changes.
	 */
	public static final int abc_action_bar_home_description = 2131361792;
	public static final int abc_action_bar_up_description = 2131361793;
	public static final int abc_action_menu_overflow_description = 2131361794;
	public static final int abc_action_mode_done = 2131361795;
	public static final int abc_activity_chooser_view_see_all = 2131361796;
	public static final int abc_activitychooserview_choose_application = 2131361797;
	public static final int abc_capital_off = 2131361798;
	public static final int abc_capital_on = 2131361799;
	/**
	 * The twelve abc_font_family_ fields hold 2131361800 through 2131361811, from body_1 to title.
	 * Like every field initialized in its declaration, each is a constant variable. It can
	 * therefore be used as a switch case label or an annotation element value, which the four
	 * blank finals assigned in the static block cannot.
	 */
	public static final int abc_font_family_body_1_material = 2131361800;
	public static final int abc_font_family_body_2_material = 2131361801;
	public static final int abc_font_family_button_material = 2131361802;
	public static final int abc_font_family_caption_material = 2131361803;
	public static final int abc_font_family_display_1_material = 2131361804;
	public static final int abc_font_family_display_2_material = 2131361805;
	public static final int abc_font_family_display_3_material = 2131361806;
	public static final int abc_font_family_display_4_material = 2131361807;
	public static final int abc_font_family_headline_material = 2131361808;
	public static final int abc_font_family_menu_material = 2131361809;
	public static final int abc_font_family_subhead_material = 2131361810;
	public static final int abc_font_family_title_material = 2131361811;
	/**
	 * The nine abc_menu_*_shortcut_label fields run from 2131361812 (alt) to 2131361820 (sym), and
	 * abc_prepend_shortcut_label follows at 2131361821. In this stretch the names are in sorted
	 * order and the values follow that order. A name inserted in the middle would therefore need a
	 * free number, or every later value would have to be renumbered.
	 */
	public static final int abc_menu_alt_shortcut_label = 2131361812;
	public static final int abc_menu_ctrl_shortcut_label = 2131361813;
	public static final int abc_menu_delete_shortcut_label = 2131361814;
	public static final int abc_menu_enter_shortcut_label = 2131361815;
	public static final int abc_menu_function_shortcut_label = 2131361816;
	public static final int abc_menu_meta_shortcut_label = 2131361817;
	public static final int abc_menu_shift_shortcut_label = 2131361818;
	public static final int abc_menu_space_shortcut_label = 2131361819;
	public static final int abc_menu_sym_shortcut_label = 2131361820;
	public static final int abc_prepend_shortcut_label = 2131361821;
	public static final int abc_search_hint = 2131361822;
	public static final int abc_searchview_description_clear = 2131361823;
	public static final int abc_searchview_description_query = 2131361824;
	public static final int abc_searchview_description_search = 2131361825;
	public static final int abc_searchview_description_submit = 2131361826;
	public static final int abc_searchview_description_voice = 2131361827;
	public static final int abc_shareactionprovider_share_with = 2131361828;
	public static final int abc_shareactionprovider_share_with_application = 2131361829;
	public static final int abc_toolbar_collapse_description = 2131361830;
	/**
	 * app_name closes the first run at 2131361831. The next value used is 2131361834, so
	 * 2131361832 and 2131361833 belong to no field declared here. A new field could take one of
	 * them without matching any value in this class.
	 */
	public static final int app_name = 2131361831;
	/**
	 * The second run starts here at 2131361834 and continues without gaps to 2131362181, so a
	 * field's value equals 2131361834 plus its zero-based position in the run. For example,
	 * mumu_sdk_login_error_connect_server_fialed is at position 98, and 2131361834 + 98 =
	 * 2131361932, which is exactly what the static block assigns it.
	 */
	public static final int mumu_sdk_alert_confirm = 2131361834;
	public static final int mumu_sdk_alert_verify = 2131361835;
	public static final int mumu_sdk_auto_sign_up_first_time = 2131361836;
	public static final int mumu_sdk_back_to_sign_in_page = 2131361837;
	public static final int mumu_sdk_ball_view_tips_content_text_lock = 2131361838;
	public static final int mumu_sdk_ball_view_tips_content_text_unlock = 2131361839;
	public static final int mumu_sdk_ball_view_tips_toast_lock = 2131361840;
	public static final int mumu_sdk_ball_view_tips_toast_unlock = 2131361841;
	public static final int mumu_sdk_bill_page_goods_price_format = 2131361842;
	public static final int mumu_sdk_bill_page_recharge_price_format = 2131361843;
	public static final int mumu_sdk_bill_page_recharge_price_format_other = 2131361844;
	public static final int mumu_sdk_bind_success = 2131361845;
	public static final int mumu_sdk_bind_wechat_tip = 2131361846;
	public static final int mumu_sdk_child_defend_consume_notice = 2131361847;
	public static final int mumu_sdk_child_defend_warning_btn = 2131361848;
	public static final int mumu_sdk_child_defend_warning_title = 2131361849;
	public static final int mumu_sdk_coin_charge_content_discounts = 2131361850;
	public static final int mumu_sdk_coin_other_coins = 2131361851;
	public static final int mumu_sdk_coin_unit = 2131361852;
	public static final int mumu_sdk_commit_pay_pws_fial_tips = 2131361853;
	/**
	 * The compiler does not reject two fields with the same number here. If a value were
	 * duplicated, any code that compares these ids with == or uses them as switch labels could no
	 * longer tell the two fields apart, so a new or changed value has to be checked against the
	 * whole list by hand.
	 */
	public static final int mumu_sdk_copied = 2131361854;
	public static final int mumu_sdk_copy_user_id = 2131361855;
	public static final int mumu_sdk_copy_user_id_success = 2131361856;
	public static final int mumu_sdk_copy_user_id_title = 2131361857;
	public static final int mumu_sdk_coupon = 2131361858;
	public static final int mumu_sdk_coupon_empty = 2131361859;
	public static final int mumu_sdk_coupon_minimum_payment = 2131361860;
	public static final int mumu_sdk_coupon_no_available = 2131361861;
	public static final int mumu_sdk_coupon_no_available_with_sdk_coin = 2131361862;
	public static final int mumu_sdk_coupon_notify = 2131361863;
	public static final int mumu_sdk_coupon_par_value = 2131361864;
	public static final int mumu_sdk_coupon_selected_page_tab_dis_enable = 2131361865;
	public static final int mumu_sdk_coupon_selected_page_tab_enable = 2131361866;
	public static final int mumu_sdk_coupon_success_exchange = 2131361867;
	public static final int mumu_sdk_coupon_usable_empty = 2131361868;
	public static final int mumu_sdk_coupon_valid_time = 2131361869;
	public static final int mumu_sdk_custom_pay_platform_coin_edit_view_diment = 2131361870;
	public static final int mumu_sdk_custom_pay_platform_coin_edit_view_hint = 2131361871;
	public static final int mumu_sdk_custom_pay_platform_coin_has_coin_num = 2131361872;
	public static final int mumu_sdk_custom_pay_platform_coin_has_not_enough_sdk_coin = 2131361873;
	public static final int mumu_sdk_custom_pay_platform_coin_mini_notify = 2131361874;
	public static final int mumu_sdk_custom_pay_platform_coin_recharge_activity = 2131361875;
	public static final int mumu_sdk_custom_pay_platform_coin_recharge_normal = 2131361876;
	public static final int mumu_sdk_custom_pay_platform_coin_result_title = 2131361877;
	public static final int mumu_sdk_custom_pay_platform_coin_sub_title = 2131361878;
	/**
	 * Here the run is at 2131361879, position 45 from 2131361834. The error and notice fields are
	 * plain ints like the rest. Nothing ties a field to the text it names except the number, so
	 * changing a value silently points every reader at a different entry.
	 */
	public static final int mumu_sdk_data_error = 2131361879;
	public static final int mumu_sdk_doubt_to_quit = 2131361880;
	public static final int mumu_sdk_exit_cancel = 2131361881;
	public static final int mumu_sdk_exit_confirm = 2131361882;
	public static final int mumu_sdk_exit_game = 2131361883;
	public static final int mumu_sdk_exit_login = 2131361884;
	public static final int mumu_sdk_floating_check_box_content = 2131361885;
	public static final int mumu_sdk_floating_hide_title = 2131361886;
	public static final int mumu_sdk_floating_subtitle = 2131361887;
	public static final int mumu_sdk_floating_title_add = 2131361888;
	public static final int mumu_sdk_floating_title_alt = 2131361889;
	public static final int mumu_sdk_floating_title_ctrl = 2131361890;
	public static final int mumu_sdk_floating_title_end = 2131361891;
	public static final int mumu_sdk_floating_title_start = 2131361892;
	public static final int mumu_sdk_floating_title_without_key = 2131361893;
	public static final int mumu_sdk_floating_title_z = 2131361894;
	public static final int mumu_sdk_forget_password = 2131361895;
	public static final int mumu_sdk_get_qr_code_failed = 2131361896;
	public static final int mumu_sdk_gift_code = 2131361897;
	public static final int mumu_sdk_gift_copied = 2131361898;
	public static final int mumu_sdk_gift_empty = 2131361899;
	public static final int mumu_sdk_gift_title = 2131361900;
	public static final int mumu_sdk_gift_to_copy = 2131361901;
	public static final int mumu_sdk_gift_valid_time = 2131361902;
	public static final int mumu_sdk_handle_finish = 2131361903;
	public static final int mumu_sdk_handle_success = 2131361904;
	public static final int mumu_sdk_hide = 2131361905;
	public static final int mumu_sdk_identify_yourself = 2131361906;
	public static final int mumu_sdk_init_device_outdated = 2131361907;
	public static final int mumu_sdk_input_account_bind_mobile = 2131361908;
	public static final int mumu_sdk_input_mobile_or_id = 2131361909;
	public static final int mumu_sdk_input_pswd = 2131361910;
	public static final int mumu_sdk_input_pswd_to_identify = 2131361911;
	public static final int mumu_sdk_loading = 2131361912;
	public static final int mumu_sdk_login_account_hint = 2131361913;
	public static final int mumu_sdk_login_bind_phone_and_psw_tips = 2131361914;
	public static final int mumu_sdk_login_bind_psw_tips_after_bind_phone = 2131361915;
	public static final int mumu_sdk_login_bind_success = 2131361916;
	public static final int mumu_sdk_login_bind_withhold = 2131361917;
	public static final int mumu_sdk_login_bind_withhold_psw_tips = 2131361918;
	public static final int mumu_sdk_login_bind_withhold_tips = 2131361919;
	/**
	 * The mumu_sdk_login_ fields run from 2131361913 (account_hint) to 2131361951 (wechat_tip),
	 * thirty-nine values. One of them in the middle, the connect-server error, gets its value from
	 * the static block instead of an initializer, yet it still fits the sequence.
	 */
	public static final int mumu_sdk_login_button = 2131361920;
	public static final int mumu_sdk_login_button_captcha = 2131361921;
	public static final int mumu_sdk_login_button_captcha_again = 2131361922;
	public static final int mumu_sdk_login_cancel = 2131361923;
	public static final int mumu_sdk_login_captcha_hint = 2131361924;
	public static final int mumu_sdk_login_dialog_new = 2131361925;
	public static final int mumu_sdk_login_dialog_password = 2131361926;
	public static final int mumu_sdk_login_dialog_qq = 2131361927;
	public static final int mumu_sdk_login_dialog_qq_title = 2131361928;
	public static final int mumu_sdk_login_dialog_quick = 2131361929;
	public static final int mumu_sdk_login_error_account_null = 2131361930;
	public static final int mumu_sdk_login_error_captcha_null = 2131361931;
	/**
	 * This is a blank final with no initializer, so the static block must assign it exactly once.
	 * If that assignment is dropped or repeated, the class fails to compile. Its 2131361932 fills
	 * the gap between 2131361931 above and 2131361933 below. Because it is not a constant
	 * expression, a read from another class happens at run time and first causes this class to be
	 * initialized.
	 */
	public static final int mumu_sdk_login_error_connect_server_fialed;
	public static final int mumu_sdk_login_error_password_again_null = 2131361933;
	public static final int mumu_sdk_login_error_password_null = 2131361934;
	public static final int mumu_sdk_login_input_old_pay_pw = 2131361935;
	public static final int mumu_sdk_login_input_pay_pw = 2131361936;
	public static final int mumu_sdk_login_input_pay_pw_again = 2131361937;
	public static final int mumu_sdk_login_input_pw = 2131361938;
	public static final int mumu_sdk_login_input_pw_again = 2131361939;
	public static final int mumu_sdk_login_loading = 2131361940;
	public static final int mumu_sdk_login_new_title = 2131361941;
	public static final int mumu_sdk_login_password_hint = 2131361942;
	public static final int mumu_sdk_login_password_setting_button = 2131361943;
	public static final int mumu_sdk_login_password_setting_tips = 2131361944;
	public static final int mumu_sdk_login_protocol_content1 = 2131361945;
	public static final int mumu_sdk_login_protocol_content2 = 2131361946;
	public static final int mumu_sdk_login_protocol_toast = 2131361947;
	public static final int mumu_sdk_login_pwd_set = 2131361948;
	public static final int mumu_sdk_login_set_password_close = 2131361949;
	public static final int mumu_sdk_login_title = 2131361950;
	public static final int mumu_sdk_login_wechat_tip = 2131361951;
	public static final int mumu_sdk_mobile_only = 2131361952;
	public static final int mumu_sdk_new_coupon_discount_value = 2131361953;
	public static final int mumu_sdk_new_coupon_par_value = 2131361954;
	public static final int mumu_sdk_one_key_login = 2131361955;
	/**
	 * The mumu_sdk_pay_ fields hold 2131361956 through 2131361996, forty-one consecutive values.
	 * Several names end in format, which suggests they take arguments, but this class stores only
	 * the ids. Any argument count or order is fixed by whatever resolves the id, not by anything
	 * declared here.
	 */
	public static final int mumu_sdk_pay_alipay = 2131361956;
	public static final int mumu_sdk_pay_alipay_qrcode = 2131361957;
	public static final int mumu_sdk_pay_coupon = 2131361958;
	public static final int mumu_sdk_pay_empty_pay_methods = 2131361959;
	public static final int mumu_sdk_pay_failure = 2131361960;
	public static final int mumu_sdk_pay_item_name = 2131361961;
	public static final int mumu_sdk_pay_item_name_new = 2131361962;
	public static final int mumu_sdk_pay_loading = 2131361963;
	public static final int mumu_sdk_pay_login_expired = 2131361964;
	public static final int mumu_sdk_pay_need_pay = 2131361965;
	public static final int mumu_sdk_pay_order_count_down = 2131361966;
	public static final int mumu_sdk_pay_order_expired = 2131361967;
	public static final int mumu_sdk_pay_order_load_failed = 2131361968;
	public static final int mumu_sdk_pay_order_loading = 2131361969;
	public static final int mumu_sdk_pay_page_btn_content = 2131361970;
	public static final int mumu_sdk_pay_page_coupon_title = 2131361971;
	public static final int mumu_sdk_pay_price = 2131361972;
	public static final int mumu_sdk_pay_price_final = 2131361973;
	public static final int mumu_sdk_pay_price_format = 2131361974;
	public static final int mumu_sdk_pay_price_format_new = 2131361975;
	public static final int mumu_sdk_pay_price_origin = 2131361976;
	public static final int mumu_sdk_pay_price_total_after_deduct_price = 2131361977;
	public static final int mumu_sdk_pay_pwd_set = 2131361978;
	public static final int mumu_sdk_pay_qrcode_load_failed = 2131361979;
	public static final int mumu_sdk_pay_qrcode_loading = 2131361980;
	public static final int mumu_sdk_pay_reload_channel = 2131361981;
	public static final int mumu_sdk_pay_result_title = 2131361982;
	public static final int mumu_sdk_pay_scan_notify = 2131361983;
	public static final int mumu_sdk_pay_scan_open_app = 2131361984;
	public static final int mumu_sdk_pay_select_channel = 2131361985;
	public static final int mumu_sdk_pay_stop_confirm = 2131361986;
	public static final int mumu_sdk_pay_stop_confirm_cancel = 2131361987;
	public static final int mumu_sdk_pay_stop_confirm_ok = 2131361988;
	public static final int mumu_sdk_pay_success = 2131361989;
	public static final int mumu_sdk_pay_title_content = 2131361990;
	public static final int mumu_sdk_pay_total_price = 2131361991;
	public static final int mumu_sdk_pay_unknown = 2131361992;
	public static final int mumu_sdk_pay_weixin = 2131361993;
	public static final int mumu_sdk_pay_weixin_need_install_client = 2131361994;
	public static final int mumu_sdk_pay_weixin_open_failed = 2131361995;
	public static final int mumu_sdk_pay_weixin_qrcode = 2131361996;
	public static final int mumu_sdk_phone_number = 2131361997;
	public static final int mumu_sdk_privacy_dialog_cancel = 2131361998;
	public static final int mumu_sdk_privacy_dialog_cancel_content = 2131361999;
	public static final int mumu_sdk_privacy_dialog_confirm = 2131362000;
	/**
	 * The order of field names does not group related screens. This field, 2131362001, sits
	 * between the privacy-dialog and refresh entries because the values follow the listed order,
	 * not any feature grouping. Code that needs a set of related ids must name each field rather
	 * than rely on a numeric range.
	 */
	public static final int mumu_sdk_recharge_success_page_had_psw_content = 2131362001;
	public static final int mumu_sdk_refresh = 2131362002;
	public static final int mumu_sdk_resend_countdown = 2131362003;
	public static final int mumu_sdk_return = 2131362004;
	public static final int mumu_sdk_return_game = 2131362005;
	/**
	 * The mumu_sdk_sdk_ fields run from 2131362006 (bill_page_loading_text) to 2131362031
	 * (recharge_level_sub_title), twenty-six values. Values are looked up by field name, so the
	 * doubled sdk_ in these names is part of the identifier that callers must spell exactly.
	 */
	public static final int mumu_sdk_sdk_bill_page_loading_text = 2131362006;
	public static final int mumu_sdk_sdk_bill_page_no_bill_normal_coin = 2131362007;
	public static final int mumu_sdk_sdk_bill_page_no_bill_sdk_coin = 2131362008;
	public static final int mumu_sdk_sdk_bill_page_other_tab = 2131362009;
	public static final int mumu_sdk_sdk_bill_page_reload = 2131362010;
	public static final int mumu_sdk_sdk_bill_page_sdk_coin_tab = 2131362011;
	public static final int mumu_sdk_sdk_coin_charge_psw_page_content_title = 2131362012;
	public static final int mumu_sdk_sdk_coin_charge_psw_page_sub_title = 2131362013;
	public static final int mumu_sdk_sdk_coin_commit_sdk_pay_psw_tips = 2131362014;
	public static final int mumu_sdk_sdk_coin_conform_pws_page_change_btn = 2131362015;
	public static final int mumu_sdk_sdk_coin_create_order_fail = 2131362016;
	public static final int mumu_sdk_sdk_coin_custom_recharge_zero_tips = 2131362017;
	public static final int mumu_sdk_sdk_coin_no_enough = 2131362018;
	public static final int mumu_sdk_sdk_coin_no_enough_tips = 2131362019;
	public static final int mumu_sdk_sdk_coin_paying = 2131362020;
	public static final int mumu_sdk_sdk_coin_recharge_success_back_btn_content = 2131362021;
	public static final int mumu_sdk_sdk_coin_recharge_success_no_set_pws_btn = 2131362022;
	public static final int mumu_sdk_sdk_coin_recharge_success_page_tips = 2131362023;
	public static final int mumu_sdk_sdk_coin_recharge_success_tips = 2131362024;
	public static final int mumu_sdk_sdk_coin_set_psw_page_content = 2131362025;
	public static final int mumu_sdk_sdk_coin_set_psw_page_set_btn = 2131362026;
	public static final int mumu_sdk_sdk_coin_toast_coin_no_enough = 2131362027;
	public static final int mumu_sdk_sdk_pay_pws_verify_fail_content = 2131362028;
	public static final int mumu_sdk_sdk_pay_pws_verify_fail_sub_title = 2131362029;
	public static final int mumu_sdk_sdk_recharge_level_remian = 2131362030;
	public static final int mumu_sdk_sdk_recharge_level_sub_title = 2131362031;
	/**
	 * At 2131362032 the run has covered 2131362032 − 2131361834 = 198 positions. That matches the
	 * number of fields declared since the run began, which confirms that no value was skipped or
	 * reused between there and here.
	 */
	public static final int mumu_sdk_service_text = 2131362032;
	public static final int mumu_sdk_set_empty_pay_password_success = 2131362033;
	public static final int mumu_sdk_set_pay_password_not_same = 2131362034;
	public static final int mumu_sdk_set_pay_password_success = 2131362035;
	public static final int mumu_sdk_set_pay_pwd_subtitle_step_1 = 2131362036;
	public static final int mumu_sdk_set_pay_pwd_subtitle_step_2 = 2131362037;
	public static final int mumu_sdk_share_login_back_btn_text = 2131362038;
	public static final int mumu_sdk_share_login_btn_text = 2131362039;
	public static final int mumu_sdk_share_login_btn_title = 2131362040;
	public static final int mumu_sdk_share_login_empty = 2131362041;
	public static final int mumu_sdk_share_login_fail_tips = 2131362042;
	public static final int mumu_sdk_share_login_ing = 2131362043;
	public static final int mumu_sdk_share_login_tip = 2131362044;
	public static final int mumu_sdk_sign_in_or_sign_up = 2131362045;
	public static final int mumu_sdk_sign_in_with_password = 2131362046;
	public static final int mumu_sdk_sign_in_with_phone = 2131362047;
	public static final int mumu_sdk_sign_in_with_wechat = 2131362048;
	public static final int mumu_sdk_sign_up_quickly = 2131362049;
	public static final int mumu_sdk_sign_up_quickly_hint = 2131362050;
	public static final int mumu_sdk_sign_up_success = 2131362051;
	public static final int mumu_sdk_sign_up_to_generate_id = 2131362052;
	public static final int mumu_sdk_suggest_wifi_download = 2131362053;
	public static final int mumu_sdk_tip_for_deny_read_external_storage = 2131362054;
	public static final int mumu_sdk_tip_for_deny_read_phone_state = 2131362055;
	public static final int mumu_sdk_tip_for_deny_write_external_storage = 2131362056;
	public static final int mumu_sdk_unbind_wechat_alert = 2131362057;
	public static final int mumu_sdk_unbind_wechat_without_psw_warn = 2131362058;
	/**
	 * This is the second blank final, assigned 2131362059 in the static block. That value sits
	 * between 2131362058 on the field just before it and 2131362060 on the one just after, so the
	 * run stays unbroken even though the value is not written on this line.
	 */
	public static final int mumu_sdk_unknown_error;
	public static final int mumu_sdk_upgrade_clear_tips = 2131362060;
	public static final int mumu_sdk_upgrade_connection_timeout = 2131362061;
	public static final int mumu_sdk_upgrade_description_size = 2131362062;
	public static final int mumu_sdk_upgrade_download_error = 2131362063;
	public static final int mumu_sdk_upgrade_download_success = 2131362064;
	public static final int mumu_sdk_upgrade_err_check_error = 2131362065;
	public static final int mumu_sdk_upgrade_err_net_error = 2131362066;
	public static final int mumu_sdk_upgrade_err_no_space = 2131362067;
	public static final int mumu_sdk_upgrade_err_unknow_error = 2131362068;
	public static final int mumu_sdk_upgrade_err_user_cancel = 2131362069;
	public static final int mumu_sdk_upgrade_err_user_pause = 2131362070;
	public static final int mumu_sdk_upgrade_install = 2131362071;
	public static final int mumu_sdk_upgrade_install_error = 2131362072;
	public static final int mumu_sdk_upgrade_pause = 2131362073;
	public static final int mumu_sdk_upgrade_progress = 2131362074;
	public static final int mumu_sdk_upgrade_progress_default = 2131362075;
	public static final int mumu_sdk_upgrade_quit = 2131362076;
	public static final int mumu_sdk_upgrade_reinstall = 2131362077;
	public static final int mumu_sdk_upgrade_resume = 2131362078;
	public static final int mumu_sdk_upgrade_retry = 2131362079;
	public static final int mumu_sdk_upgrade_start = 2131362080;
	public static final int mumu_sdk_upgrade_tips_download_err = 2131362081;
	public static final int mumu_sdk_upgrade_tips_download_success = 2131362082;
	public static final int mumu_sdk_upgrade_tips_install_err = 2131362083;
	public static final int mumu_sdk_upgrade_tips_size = 2131362084;
	/**
	 * The mumu_sdk_user_center_ fields span 2131362085 to 2131362169, eighty-five consecutive
	 * values, the largest group in the class. Inserting a field among them with the next free
	 * number would break the rule that the values follow declaration order, though the compiler
	 * would not reject it.
	 */
	public static final int mumu_sdk_user_center_account_mobile = 2131362085;
	public static final int mumu_sdk_user_center_account_wechat = 2131362086;
	public static final int mumu_sdk_user_center_add_account = 2131362087;
	public static final int mumu_sdk_user_center_after_identify_bind_phone_hint = 2131362088;
	public static final int mumu_sdk_user_center_after_identify_change_phone_hint = 2131362089;
	public static final int mumu_sdk_user_center_bind = 2131362090;
	public static final int mumu_sdk_user_center_bind_account_and_set_password = 2131362091;
	public static final int mumu_sdk_user_center_bind_account_tip = 2131362092;
	public static final int mumu_sdk_user_center_bind_mobile_for_account_safety = 2131362093;
	public static final int mumu_sdk_user_center_binded = 2131362094;
	public static final int mumu_sdk_user_center_change_bind = 2131362095;
	public static final int mumu_sdk_user_center_change_bind_phone = 2131362096;
	public static final int mumu_sdk_user_center_change_phone = 2131362097;
	public static final int mumu_sdk_user_center_change_phone_change = 2131362098;
	public static final int mumu_sdk_user_center_change_phone_change_success = 2131362099;
	public static final int mumu_sdk_user_center_change_phone_new_hint = 2131362100;
	public static final int mumu_sdk_user_center_change_phone_new_tips = 2131362101;
	public static final int mumu_sdk_user_center_change_pw = 2131362102;
	public static final int mumu_sdk_user_center_coin_notice = 2131362103;
	public static final int mumu_sdk_user_center_coupon_exchange = 2131362104;
	public static final int mumu_sdk_user_center_coupon_not_use = 2131362105;
	public static final int mumu_sdk_user_center_coupon_notice = 2131362106;
	public static final int mumu_sdk_user_center_coupon_please_select = 2131362107;
	public static final int mumu_sdk_user_center_coupon_select_title = 2131362108;
	public static final int mumu_sdk_user_center_coupon_title = 2131362109;
	public static final int mumu_sdk_user_center_current_mobile_title = 2131362110;
	public static final int mumu_sdk_user_center_feedback_commit = 2131362111;
	public static final int mumu_sdk_user_center_feedback_committing = 2131362112;
	public static final int mumu_sdk_user_center_feedback_contact = 2131362113;
	public static final int mumu_sdk_user_center_feedback_contact_hint = 2131362114;
	public static final int mumu_sdk_user_center_feedback_des = 2131362115;
	public static final int mumu_sdk_user_center_feedback_des_hint = 2131362116;
	public static final int mumu_sdk_user_center_feedback_success = 2131362117;
	public static final int mumu_sdk_user_center_feedback_title = 2131362118;
	public static final int mumu_sdk_user_center_forget_password = 2131362119;
	public static final int mumu_sdk_user_center_forget_password_hint = 2131362120;
	public static final int mumu_sdk_user_center_go_to_change_phone = 2131362121;
	public static final int mumu_sdk_user_center_growth = 2131362122;
	public static final int mumu_sdk_user_center_id = 2131362123;
	public static final int mumu_sdk_user_center_id_goods_info_id = 2131362124;
	public static final int mumu_sdk_user_center_id_goods_info_page = 2131362125;
	public static final int mumu_sdk_user_center_identify_bind_phone_hint = 2131362126;
	public static final int mumu_sdk_user_center_identify_bind_wechat_hint = 2131362127;
	public static final int mumu_sdk_user_center_identify_phone = 2131362128;
	public static final int mumu_sdk_user_center_identify_update_psw_hint = 2131362129;
	public static final int mumu_sdk_user_center_inconsistent_password_input = 2131362130;
	public static final int mumu_sdk_user_center_input_bind_phone = 2131362131;
	public static final int mumu_sdk_user_center_input_bind_phone_hint = 2131362132;
	public static final int mumu_sdk_user_center_input_phone = 2131362133;
	public static final int mumu_sdk_user_center_message_empty_tips = 2131362134;
	public static final int mumu_sdk_user_center_message_refresh = 2131362135;
	public static final int mumu_sdk_user_center_message_refresh_tips = 2131362136;
	public static final int mumu_sdk_user_center_message_sys = 2131362137;
	public static final int mumu_sdk_user_center_message_title = 2131362138;
	public static final int mumu_sdk_user_center_message_user = 2131362139;
	public static final int mumu_sdk_user_center_modify_password = 2131362140;
	public static final int mumu_sdk_user_center_modify_pay_password = 2131362141;
	public static final int mumu_sdk_user_center_modify_pw_title = 2131362142;
	public static final int mumu_sdk_user_center_next = 2131362143;
	public static final int mumu_sdk_user_center_not_bind = 2131362144;
	public static final int mumu_sdk_user_center_not_bind_mobile_yet = 2131362145;
	public static final int mumu_sdk_user_center_not_login = 2131362146;
	public static final int mumu_sdk_user_center_pw_modify = 2131362147;
	public static final int mumu_sdk_user_center_pw_modify_by_code = 2131362148;
	public static final int mumu_sdk_user_center_pw_modify_by_pw = 2131362149;
	public static final int mumu_sdk_user_center_pw_modify_by_pw_tips = 2131362150;
	public static final int mumu_sdk_user_center_pw_modify_success = 2131362151;

	/**
	 * The blank line before this declaration has no effect. The value continues from 2131362151
	 * above to 2131362152 here, one higher, like the rest of the run.
	 */
	public static final int mumu_sdk_user_center_pw_modify_verify_phone = 2131362152;
	public static final int mumu_sdk_user_center_pw_new_hint = 2131362153;
	public static final int mumu_sdk_user_center_pw_new_hint_again = 2131362154;
	public static final int mumu_sdk_user_center_pw_original_hint = 2131362155;
	public static final int mumu_sdk_user_center_set_pw_success = 2131362156;
	public static final int mumu_sdk_user_center_set_pw_title = 2131362157;
	public static final int mumu_sdk_user_center_setting = 2131362158;
	public static final int mumu_sdk_user_center_switch = 2131362159;
	public static final int mumu_sdk_user_center_switch_account = 2131362160;
	public static final int mumu_sdk_user_center_switch_account_already = 2131362161;
	public static final int mumu_sdk_user_center_title = 2131362162;
	public static final int mumu_sdk_user_center_vip_entry = 2131362163;
	public static final int mumu_sdk_user_center_wallet_title = 2131362164;
	public static final int mumu_sdk_user_center_webview_load_fail_tips = 2131362165;
	public static final int mumu_sdk_user_center_webview_refresh_tips = 2131362166;
	public static final int mumu_sdk_user_center_wechat_title = 2131362167;
	public static final int mumu_sdk_user_center_wechat_unbind_ing = 2131362168;
	public static final int mumu_sdk_user_center_wechat_verify = 2131362169;
	public static final int mumu_sdk_user_id_is = 2131362170;
	public static final int mumu_sdk_user_identity_verify = 2131362171;
	public static final int mumu_sdk_verify_wechat_tip = 2131362172;
	public static final int mumu_sdk_wallet_bill = 2131362173;
	public static final int mumu_sdk_wallet_coin_tab = 2131362174;
	public static final int mumu_sdk_webview_verify_cancel = 2131362175;
	/**
	 * This blank final gets 2131362176 in the static block, one above
	 * mumu_sdk_webview_verify_cancel at 2131362175. Like the other three, it cannot appear in a
	 * switch case label, and reading it from outside the class goes through class initialization
	 * rather than an inlined number.
	 */
	public static final int mumu_sdk_webview_verify_cancel_confirm;
	/**
	 * This is the last blank final, given 2131362177 in the static block. Together with the field
	 * above it, it fills the two values between 2131362175 and 2131362178, which the declaration
	 * on the next line starts from.
	 */
	public static final int mumu_sdk_webview_verify_data_format_error;

	/**
	 * The run resumes at 2131362178, directly after the two values the static block assigns to the
	 * webview_verify fields above. So 2131362175 through 2131362179 stay consecutive across the
	 * initialized and blank-final declarations.
	 */
	public static final int mumu_sdk_webview_verify_need_upgrade = 2131362178;
	public static final int mumu_sdk_webview_verify_upgrade = 2131362179;
	public static final int mumu_sdk_wechat_refresh = 2131362180;
	/**
	 * The second run ends at 2131362181. The next value declared is 2131362186, so 2131362182
	 * through 2131362185, four numbers, belong to no field in this class.
	 */
	public static final int mumu_sdk_wechat_skip_bind_mobile_warn = 2131362181;
	/**
	 * This is the first of the two trailing fields, outside both runs and at 2131362186. The
	 * missing space after the equals sign has no effect: the value is an ordinary int constant
	 * like the others.
	 */
	public static final int search_menu_title =2131362186;
	/**
	 * This is the largest value here. Integer.MAX_VALUE − 2131362187 = 16121460, so code that adds
	 * an offset larger than 16121460 to any of these ids would overflow int and wrap to a negative
	 * number.
	 */
	public static final int status_bar_notification_info_overflow = 2131362187;
	static {
		// This assignment is 2131361932, one above mumu_sdk_login_error_captcha_null's 2131361931
		// and one below the password-again field's 2131361933. Any other value would either break
		// the second run or duplicate a number already in use.
		mumu_sdk_login_error_connect_server_fialed = 2131361932;
		// This assignment is 2131362059, which equals the run's start 2131361834 plus 225, the
		// field's position in the run. It fits between the fields declared immediately before and
		// after mumu_sdk_unknown_error.
		mumu_sdk_unknown_error = 2131362059;
		// This assignment is 2131362176, one above mumu_sdk_webview_verify_cancel. Together with
		// the next line, it fills the two-value gap the declarations leave before
		// mumu_sdk_webview_verify_need_upgrade at 2131362178.
		mumu_sdk_webview_verify_cancel_confirm = 2131362176;
		// This assignment is 2131362177, one below the need_upgrade value. It is the last of the
		// four blank-final assignments, and after it every value from 2131361834 to 2131362181
		// belongs to exactly one field.
		mumu_sdk_webview_verify_data_format_error = 2131362177;
	}
}

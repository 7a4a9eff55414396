/*
 * Maps named layout entries to fixed int ids, mixing constants set in their declarations with
 * blank finals that the static block assigns when the class is initialized. Callers of the inline
 * fields get the number copied in at compile time, while reads of the block-assigned fields go
 * through this class at run time.
 */
package app.resources;

public final class LayoutIds {
    /**
     * Blank final assigned 2131361792 in the static block, the lowest value here; the next field
     * continues at 2131361793 inline.
     */
    public static final int abc_action_bar_title_item;
        public static final int abc_action_bar_up_container = 2131361793;
        public static final int abc_action_menu_item_layout;
        public static final int abc_action_menu_layout;
        public static final int abc_action_mode_bar = 2131361796;
        public static final int abc_action_mode_close_item_material;
        public static final int abc_activity_chooser_view = 2131361798;
        public static final int abc_activity_chooser_view_list_item = 2131361799;
        public static final int abc_alert_dialog_button_bar_material = 2131361800;
        public static final int abc_alert_dialog_material = 2131361801;
        public static final int abc_alert_dialog_title_material = 2131361802;
        public static final int abc_cascading_menu_item_layout;
        public static final int abc_dialog_title_material;
        public static final int abc_expanded_menu_layout;
        public static final int abc_list_menu_item_checkbox;
        public static final int abc_list_menu_item_icon;
        public static final int abc_list_menu_item_layout;
        public static final int abc_list_menu_item_radio;
        public static final int abc_popup_menu_header_item_layout;
        public static final int abc_popup_menu_item_layout;
        /**
         * The inline 2131361812 sits between block-assigned abc_popup_menu_item_layout
         * (2131361811) and abc_screen_simple (2131361813).
         */
        public static final int abc_screen_content_include = 2131361812;
        public static final int abc_screen_simple;
        public static final int abc_screen_simple_overlay_action_mode;
        public static final int abc_screen_toolbar;
        public static final int abc_search_dropdown_item_icons_2line;
        public static final int abc_search_view;
        public static final int abc_select_dialog_material = 2131361818;
        public static final int abc_tooltip;
        /**
         * Numbers jump here from the 2131361819 of abc_tooltip to 2131361829, so the ids do not
         * form one gapless range.
         */
        public static final int custom_dialog = 2131361829;
        public static final int notification_action = 2131361830;
        public static final int notification_action_tombstone = 2131361831;
        public static final int notification_template_custom_big = 2131361833;
        public static final int notification_template_icon_group = 2131361834;
        public static final int notification_template_part_chronometer = 2131361835;
        public static final int notification_template_part_time = 2131361836;
        public static final int select_dialog_item_material = 2131361837;
        public static final int select_dialog_multichoice_material = 2131361838;
        public static final int select_dialog_singlechoice_material = 2131361839;
        /**
         * Blank final, assigned 2131361840 last in the static block, one above
         * select_dialog_singlechoice_material.
         */
        public static final int support_simple_spinner_dropdown_item;

    static {
        // Each of the twenty blank finals above must be assigned exactly once here, and leaving
        // one out is a compile error. None of them can be a switch case label, since they are not
        // constant expressions.
        abc_action_bar_title_item = 2131361792;
        abc_action_menu_item_layout = 2131361794;
        abc_action_menu_layout = 2131361795;
        abc_action_mode_close_item_material = 2131361797;
        abc_cascading_menu_item_layout = 2131361803;
        abc_dialog_title_material = 2131361804;
        abc_expanded_menu_layout = 2131361805;
        abc_list_menu_item_checkbox = 2131361806;
        abc_list_menu_item_icon = 2131361807;
        abc_list_menu_item_layout = 2131361808;
        abc_list_menu_item_radio = 2131361809;
        abc_popup_menu_header_item_layout = 2131361810;
        abc_popup_menu_item_layout = 2131361811;
        abc_screen_simple = 2131361813;
        abc_screen_simple_overlay_action_mode = 2131361814;
        abc_screen_toolbar = 2131361815;
        abc_search_dropdown_item_icons_2line = 2131361816;
        abc_search_view = 2131361817;
        abc_tooltip = 2131361819;
        support_simple_spinner_dropdown_item = 2131361840;
    }
}

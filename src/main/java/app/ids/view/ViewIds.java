/*
 * Maps thirty-eight view and tag names to int constants; the final class has no methods or state
 * and serves only as a namespace for these values.
 */
package app.ids.view;

/**
 * The values rise with declaration order and no two are equal, so any code that compares them can
 * tell each name apart; a constant added here needs a number not already used, or two names would
 * become indistinguishable.
 */
public final class ViewIds {
    /**
     * Every field is a compile-time constant, so each may serve as a switch case label, and javac
     * inlines the value into each referencing class, which means an edited number takes effect
     * there only after those classes are rebuilt.
     */
    public static final int action_container = 2131296303;
    public static final int action_divider = 2131296305;
    public static final int action_image = 2131296306;
    public static final int action_text = 2131296312;
    public static final int actions = 2131296314;
    public static final int async = 2131296326;
    public static final int blocking = 2131296330;
    public static final int chronometer = 2131296345;
    public static final int forever = 2131296381;
    public static final int ghost_view = 2131296386;
    public static final int icon = 2131296392;
    public static final int icon_group = 2131296393;
    public static final int info = 2131296401;
    public static final int italic = 2131296404;
    public static final int line1 = 2131296410;
    public static final int line3 = 2131296411;
    public static final int normal = 2131296427;
    public static final int notification_background = 2131296428;
    public static final int notification_main_column = 2131296429;
    public static final int notification_main_column_container = 2131296430;
    public static final int parent_matrix = 2131296440;
    public static final int right_icon = 2131296452;
    public static final int right_side = 2131296453;
    public static final int save_image_matrix = 2131296454;
    public static final int save_non_transition_alpha = 2131296455;
    public static final int save_scale_type = 2131296456;
    public static final int tag_transition_group = 2131296510;
    public static final int tag_unhandled_key_event_manager = 2131296511;
    public static final int tag_unhandled_key_listeners = 2131296512;
    public static final int text = 2131296513;
    public static final int text2 = 2131296514;
    public static final int time = 2131296531;
    public static final int title = 2131296532;
    public static final int transition_current_scene = 2131296539;
    public static final int transition_layout_save = 2131296540;
    public static final int transition_position = 2131296541;
    public static final int transition_scene_layoutid_cache = 2131296542;
    public static final int transition_transform = 2131296543;
}

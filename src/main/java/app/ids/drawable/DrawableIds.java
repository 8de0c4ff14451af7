/*
 * Maps thirteen drawable names to int constants; the final class has no methods or state and
 * serves only as a holder for these values.
 */
package app.ids.drawable;

public final class DrawableIds {
    /**
     * Each field is a compile-time constant, so javac copies its value into every class that reads
     * it; a changed number reaches those classes only when they are recompiled.
     */
    public static final int abc_vector_test = 2131230811;
    public static final int notification_action_background = 2131230862;
    public static final int notification_bg = 2131230863;
    public static final int notification_bg_low = 2131230864;
    public static final int notification_bg_low_normal = 2131230865;
    public static final int notification_bg_low_pressed = 2131230866;
    public static final int notification_bg_normal = 2131230867;
    public static final int notification_bg_normal_pressed = 2131230868;
    public static final int notification_icon_background = 2131230869;
    public static final int notification_template_icon_bg = 2131230870;
    public static final int notification_template_icon_low_bg = 2131230871;
    public static final int notification_tile_bg = 2131230872;
    public static final int notify_panel_notification_icon_bg = 2131230873;
}

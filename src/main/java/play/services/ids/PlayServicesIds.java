/*
 * Holds one compile-time int constant, which javac inlines into each class that reads it.
 */
package play.services.ids;

public final class PlayServicesIds {
    public static final int common_google_play_services_unknown_issue = 2131689530;
}

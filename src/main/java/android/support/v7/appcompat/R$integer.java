/*
 * Maps appcompat integer resource names to the int IDs that Android resource lookups take.
 */
package android.support.v7.appcompat;

public final class R$integer {
    public static final int abc_config_activityDefaultDur = 2131361793;
    public static final int abc_config_activityShortDur = 2131361794;
    public static final int abc_max_action_buttons = 2131361792;
}

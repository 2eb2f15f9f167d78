/*
 * Reads boolean switches from AbTestConfig through a shared instance, and holds a static flag that
 * callers set and read directly.
 */
package core.xeffect.app.data.config;

import abtest.AbTestConfig;

/** Switches read from the AB-test configs. */
public class SwitchConfig {
    /** Whether every fallback switch is on; cleared until the AB configs arrive. */
    public static boolean allSwitchAlive;
    public static final SwitchConfig instance = new SwitchConfig();

    public boolean getBoolean(int abTestId, String key, boolean defValue) {
        return AbTestConfig.Companion.getBoolean(abTestId, key, defValue);
    }
}

package domain;

import app.util.AppLog;

/**
 * Holds the debug switch: enabling it turns on AppLog's output.
 */
public class EnabledStateHolder {

    public static final EnabledStateHolder INSTANCE = new EnabledStateHolder();

    private EnabledStateHolder() {
    }

    public void setEnabled(final boolean enabled) {
        AppLog.debugEnabled = enabled;
    }
}

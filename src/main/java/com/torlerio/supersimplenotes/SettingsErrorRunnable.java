/*
 * Holds a SettingsFragment and an IOException so that showError can be invoked later, from
 * wherever this Runnable is executed.
 */
package com.torlerio.supersimplenotes;

import java.io.IOException;

public final class SettingsErrorRunnable implements Runnable {
    private final SettingsFragment target;
    private final IOException error;

    public SettingsErrorRunnable(SettingsFragment target, IOException iOException) {
        this.target = target;
        this.error = iOException;
    }

    @Override
    public final void run() {
        target.showError(error);
    }
}

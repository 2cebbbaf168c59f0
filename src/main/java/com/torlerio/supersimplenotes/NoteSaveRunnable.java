/*
 * Runnable that calls saveNote on the given ActivityUtils every time it runs.
 */
package com.torlerio.supersimplenotes;

public final class NoteSaveRunnable implements Runnable {
    private final ActivityUtils owner;

    public NoteSaveRunnable(ActivityUtils owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.saveNote();
    }
}

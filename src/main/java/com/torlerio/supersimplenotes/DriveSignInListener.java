/*
 * Casts a successful task's result to GoogleSignInAccount and hands it to
 * DriveApiActivity.onSignedIn. Any other result type throws ClassCastException at the cast.
 */
package com.torlerio.supersimplenotes;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class DriveSignInListener implements com.google.android.gms.tasks.OnSuccessListener {
    private final DriveApiActivity activity;

    public DriveSignInListener(DriveApiActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object object) {
        activity.onSignedIn((GoogleSignInAccount) object);
    }
}

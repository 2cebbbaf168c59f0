// Stand-in for Google Sign-In (sign-in services are not rebuilt here): signing in always gives
// one local account, so that the Drive screen can run against the Drive stand-in.
package com.google.android.gms.auth.api.signin;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    private GoogleSignIn() {
    }

    /**
     * Always succeeds at once, unlike real sign-in, which can fail.
     */
    public static Task<GoogleSignInAccount> silentSignIn(Context context) {
        return Tasks.forResult(new GoogleSignInAccount("local@" + context.getPackageName()));
    }
}

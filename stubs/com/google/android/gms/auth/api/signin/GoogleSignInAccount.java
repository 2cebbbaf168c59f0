// Stand-in for Google Sign-In's account (sign-in services are not rebuilt here): the one local
// account that GoogleSignIn.silentSignIn answers.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String email;

    GoogleSignInAccount(String email) {
        this.email = email;
    }

    /**
     * Real accounts can return null here.
     */
    public String getEmail() {
        return email;
    }
}

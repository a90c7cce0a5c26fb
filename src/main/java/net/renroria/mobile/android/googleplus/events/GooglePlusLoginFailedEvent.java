/*
 * Event value holding one flag, fixed at construction with no setter, telling whether the failed
 * login had a sign-in error.
 */
package net.renroria.mobile.android.googleplus.events;

public class GooglePlusLoginFailedEvent {

    private boolean hasSignInError;

    public GooglePlusLoginFailedEvent(boolean hasSignInError) {
        this.hasSignInError = hasSignInError;
    }

    public boolean hasSignInError() {
        return hasSignInError;
    }
}

/*
 * Immutable bus event holding the error message of a failed login; toString includes the message.
 */
package net.renroria.mobile.android.facebook.events;

/**
 * Posted when a Facebook login fails, with the reason.
 */
public class FacebookLoginFailureEvent {

  private final String errorMessage;

  public FacebookLoginFailureEvent(String errorMessage) {
    this.errorMessage = errorMessage;
  }

  public String getErrorMessage() {
    return errorMessage;
  }

  @Override
  public String toString() {
    return "FacebookLoginFailureEvent [errorMessage=" + errorMessage + "]";
  }
}

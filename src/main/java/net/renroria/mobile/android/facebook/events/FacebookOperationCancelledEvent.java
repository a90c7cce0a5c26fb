/*
 * Immutable bus event holding the exception from a cancelled login; the exception may be null if
 * none was passed.
 */
package net.renroria.mobile.android.facebook.events;

/**
 * Posted when the user cancels the Facebook login, with the exception that told of it.
 */
public class FacebookOperationCancelledEvent {

  private final Exception exception;

  public FacebookOperationCancelledEvent(Exception exception) {
    this.exception = exception;
  }

  public Exception getException() {
    return exception;
  }

  @Override
  public String toString() {
    return "FacebookOperationCancelledEvent [exception=" + exception + "]";
  }
}

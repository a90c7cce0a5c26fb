/*
 * Holds one Facebook error report: its message, whether the user should be told, and an int id for
 * a user-action message. The constructor sets all three fields, the getters return them unchanged,
 * and toString prints them in order.
 */
package net.renroria.mobile.android.facebook.events;

public class FacebookErrorEvent {
  /**
   * The fields are package-private and not final, so other classes in this package can change them
   * after construction.
   */
  String errorMessage;
  boolean shouldNotifyUser;
  int userActionMessageId;

  public FacebookErrorEvent(String errorMessage, boolean shouldNotifyUser, int userActionMessageId) {
    this.errorMessage = errorMessage;
    this.shouldNotifyUser = shouldNotifyUser;
    this.userActionMessageId = userActionMessageId;
  }

  public String getErrorMessage() {
    return errorMessage;
  }

  public boolean shouldNotifyUser() {
    return shouldNotifyUser;
  }

  public int userActionMessageId() {
    return userActionMessageId;
  }

  @Override
  public String toString() {
    return "FacebookErrorEvent [errorMessage=" + errorMessage + ", shouldNotifyUser="
        + shouldNotifyUser + ", userActionMessageId=" + userActionMessageId + "]";
  }
}

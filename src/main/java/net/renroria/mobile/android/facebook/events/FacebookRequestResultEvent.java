/*
 * Reports how a Facebook request ended, as SUCCESS, CANCELLED or ERROR, along with an error
 * message, a list of friend strings and the request id. Those four values are final and fixed at
 * construction. requestCode is the one mutable field and stays 0 until setRequestCode is called
 * after construction.
 */
package net.renroria.mobile.android.facebook.events;

import java.util.List;

public class FacebookRequestResultEvent {

  public static enum ResultType {
    SUCCESS,
    CANCELLED,
    ERROR
  }

  private final ResultType resultType;
  private final String errorMessage;
  private final List<String> toFriends;
  private final String requestId;

  private int requestCode;

  public FacebookRequestResultEvent(ResultType type, String errorMessage, List<String> toFriends, String requestId) {
    this.resultType = type;
    this.errorMessage = errorMessage;
    this.toFriends = toFriends;
    this.requestId = requestId;
  }

  public ResultType getResultType() {
    return resultType;
  }

  public String getErrorMessage() {
    return errorMessage;
  }

  public List<String> getToFriends() {
    return toFriends;
  }

  public String getRequestId() {
    return requestId;
  }

  public int getRequestCode() {
    return requestCode;
  }

  public void setRequestCode(int requestCode) {
    this.requestCode = requestCode;
  }
}

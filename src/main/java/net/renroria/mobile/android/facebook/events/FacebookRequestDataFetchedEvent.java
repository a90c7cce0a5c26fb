/*
 * Bare holder whose callers set the request id, success flag and data directly.
 */
package net.renroria.mobile.android.facebook.events;

public class FacebookRequestDataFetchedEvent {
  public String requestID;
  public boolean success;
  public String data;
}

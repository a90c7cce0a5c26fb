package net.renroria.mobile.android.connectivity;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class DesktopConnectivityManager implements ConnectivityManagerInterface{

  /** The address isOnline() connects to; package-private so tests can point it at a local port. */
  String onlineCheckUrl = "http://www.google.com";

  @Override
  public boolean isOnline() {
    // connect() opens a socket to the host, so an unreachable host gives false within the
    // connect timeout.
    URL url = null;
    boolean isOnline = true;
    try {
      url = new URL(onlineCheckUrl);
      HttpURLConnection connection = (HttpURLConnection) url.openConnection();
      connection.setConnectTimeout(3000);
      connection.connect();
      connection.disconnect();
    } catch (IOException e) {
      isOnline = false;
    }
    return isOnline;
  }

  @Override
  public ConnectionType getConnectionType() {
    if (isOnline()) {
      // Any online state is reported as WIFI.
      return ConnectionType.WIFI;
    } else {
      return ConnectionType.NO_CONNECTION;
    }
  }

  @Override
  public boolean isHighSpeed() {
    return true;
  }

  @Override
  public ConnectivityChangeEvent getLatestNetworkInfo() {
    // Returns an empty event with no network fields set.
    return new ConnectivityChangeEvent();
  }
}

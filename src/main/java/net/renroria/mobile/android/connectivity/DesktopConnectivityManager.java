package net.renroria.mobile.android.connectivity;

import java.io.IOException;
import java.net.URL;

public class DesktopConnectivityManager implements ConnectivityManagerInterface{

  @Override
  public boolean isOnline() {
    // openConnection only creates the connection object and sends no request, so the exception
    // path is reached only if that object cannot be created.
    URL url = null;
    Boolean isOnline = true;
    try {
      url = new URL("http://www.google.com");
      url.openConnection();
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

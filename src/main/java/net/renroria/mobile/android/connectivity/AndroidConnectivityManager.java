/*
 * Watches network connectivity on Android and shares it over an Otto Bus. Queries read the active
 * network from the system ConnectivityManager. Connectivity broadcasts arrive at onReceive, which
 * posts a ConnectivityChangeEvent only when it differs from the last one. The @Produce method
 * gives new subscribers the current state. init must run before isOnline, getConnectionType or
 * isHighSpeed, because those dereference the manager that init sets.
 */
package net.renroria.mobile.android.connectivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.squareup.otto.Bus;
import com.squareup.otto.Produce;

import javax.inject.Inject;

import net.renroria.mobile.android.log.Logger;

public class AndroidConnectivityManager extends BroadcastReceiver implements ConnectivityManagerInterface {


  private Bus bus;
  private Logger logger;
  private android.net.ConnectivityManager connectivityManager;

  /**
   * The last event produced or posted, shared by getLatestNetworkInfo and onReceive so that an
   * unchanged state is not posted again.
   */
  private ConnectivityChangeEvent recentEvent;


  @Inject
  public AndroidConnectivityManager(Bus bus, Logger logger) {
    this.bus = bus;
    this.logger = logger;
  }

  public void init(Context context) {
    // Set before bus.register because Otto calls the @Produce method during registration when
    // subscribers already exist, and that method needs the manager.
    connectivityManager = (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    bus.register(this);
    context.registerReceiver(this, new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
  }

  /**
   * A network that is still connecting counts as online; a null active network is offline.
   */
  public boolean isOnline() {
    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
    boolean networkExist = networkInfo != null;
    boolean internetExist = networkExist && networkInfo.isConnectedOrConnecting();
    return networkExist && internetExist;
  }

  /**
   * Every mobile network maps to THREE_G whatever its subtype; types other than mobile and Wi-Fi
   * map to OTHER.
   */
  public ConnectionType getConnectionType() {
    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

    if (networkInfo == null) {
      return ConnectionType.NO_CONNECTION;
    }

    switch (networkInfo.getType()) {
      case android.net.ConnectivityManager.TYPE_MOBILE:
        return ConnectionType.THREE_G;
      case android.net.ConnectivityManager.TYPE_WIFI:
        return ConnectionType.WIFI;
      default:
        return ConnectionType.OTHER;
    }
  }

  /**
   * Wi-Fi is always high speed. Mobile is high speed only for the subtypes marked true below; any
   * subtype not listed, such as NETWORK_TYPE_LTE, falls to the default and returns false.
   */
  public boolean isHighSpeed() {
    NetworkInfo info = connectivityManager.getActiveNetworkInfo();
    if (info == null) {
      return false;
    }
    int netType = info.getType();
    int netSubtype = info.getSubtype();
    if (netType == android.net.ConnectivityManager.TYPE_WIFI) {
      return true;
    } else if (netType == android.net.ConnectivityManager.TYPE_MOBILE) {
      switch (netSubtype) {
        case TelephonyManager.NETWORK_TYPE_1xRTT:
          return false; // ~ 50-100 kbps
        case TelephonyManager.NETWORK_TYPE_CDMA:
          return false; // ~ 14-64 kbps
        case TelephonyManager.NETWORK_TYPE_EDGE:
          return false; // ~ 50-100 kbps
        case TelephonyManager.NETWORK_TYPE_EVDO_0:
          return true; // ~ 400-1000 kbps
        case TelephonyManager.NETWORK_TYPE_EVDO_A:
          return true; // ~ 600-1400 kbps
        case TelephonyManager.NETWORK_TYPE_GPRS:
          return false; // ~ 100 kbps
        case TelephonyManager.NETWORK_TYPE_HSDPA:
          return true; // ~ 2-14 Mbps
        case TelephonyManager.NETWORK_TYPE_HSPA:
          return true; // ~ 700-1700 kbps
        case TelephonyManager.NETWORK_TYPE_HSUPA:
          return true; // ~ 1-23 Mbps
        case TelephonyManager.NETWORK_TYPE_UMTS:
          return true; // ~ 400-7000 kbps
        default:
          return false;
      }
    } else {
      return false;
    }
  }

  @Produce
  public ConnectivityChangeEvent getLatestNetworkInfo() {
    // Before init there is no manager, so an empty event is returned and recentEvent is left
    // untouched.
    if (connectivityManager == null) {
      return new ConnectivityChangeEvent();
    }
    NetworkInfo info = connectivityManager.getActiveNetworkInfo();
    recentEvent = createConnectivityChangeEvent(info);
    logger.d("Producing "+recentEvent);
    return recentEvent;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // The manager comes from the broadcast's context, not the field set by init.
    final android.net.ConnectivityManager manager = (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

    final NetworkInfo info = manager.getActiveNetworkInfo();
    final ConnectivityChangeEvent newEvent = createConnectivityChangeEvent(info);

    // recentEvent is replaced even when nothing is posted, so later broadcasts compare against the
    // newest state.
    if (!newEvent.equals(recentEvent)) {
      bus.post(newEvent);
    }
    recentEvent = newEvent;


    logger.d("Connectivity Changed : " + newEvent.toString());
  }

  /**
   * Stamps the event with the current time. A null info (no active network) yields an event
   * carrying only the timestamp, and the state is filled only when a detailed state is present.
   */
  private ConnectivityChangeEvent createConnectivityChangeEvent(NetworkInfo info) {
    ConnectivityChangeEvent connectivityChangeEvent = new ConnectivityChangeEvent();
    connectivityChangeEvent.setTimestamp(System.currentTimeMillis());

    if (info != null) {
      NetworkInfo.DetailedState detailedState = info.getDetailedState();
      if (detailedState != null) {
        connectivityChangeEvent.setState(detailedState.toString());
      }
      connectivityChangeEvent.setType(info.getTypeName());
      connectivityChangeEvent.setSubType(info.getSubtypeName());
      connectivityChangeEvent.setExtra(info.getExtraInfo());
    }
    return connectivityChangeEvent;
  }
}

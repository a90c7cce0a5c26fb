/*
 * Drives the Android connectivity manager with Robolectric connectivity broadcasts and checks the
 * change events it posts on an Otto bus. It also checks the desktop manager's fixed answers and
 * its online probe. The test registers itself on the bus, so every ConnectivityChangeEvent lands
 * in the events list. init posts one event at once, and later broadcasts post only when the
 * network state has changed.
 */
package net.renroria.mobile.android.connectivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import com.squareup.otto.*;
import java.net.*;
import java.util.*;
import net.renroria.mobile.android.connectivity.ConnectivityManagerInterface.ConnectionType;
import net.renroria.mobile.android.log.DesktopLogger;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class ConnectivityTest {
  private final List<ConnectivityChangeEvent> events = new ArrayList<>();
  private final Application app = RuntimeEnvironment.getApplication();

  @Subscribe
  public void onChange(ConnectivityChangeEvent event) {
    events.add(event);
  }

  private void broadcast() {
    app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    // Broadcast receivers run on the main looper, so it is idled to deliver the intent before
    // anything is asserted.
    ShadowLooper.idleMainLooper();
  }

  @Test
  public void postsAnEventWhenTheNetworkChanges() {
    ShadowConnectivityManager cm = shadowOf(app.getSystemService(ConnectivityManager.class));
    Bus bus = new Bus(ThreadEnforcer.ANY);
    bus.register(this);
    AndroidConnectivityManager manager = new AndroidConnectivityManager(bus, new DesktopLogger());
    manager.init(app);
    // init posts the current state once, even before any change.
    assertEquals(1, events.size());

    NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
    wifi.setExtraInfo("home");
    cm.setActiveNetworkInfo(wifi);
    broadcast();
    // A second broadcast with the same wifi network posts nothing, so the count stays at two.
    broadcast();
    assertEquals(2, events.size());
    // getExtra carries the extra info set on the NetworkInfo above.
    assertEquals("home", events.get(1).getExtra());
    assertEquals(ConnectionType.WIFI, manager.getConnectionType());
    assertTrue(manager.isOnline() && manager.isHighSpeed());

    // No active network means offline and NO_CONNECTION, and this change posts a third event.
    cm.setActiveNetworkInfo(null);
    broadcast();
    assertEquals(3, events.size());
    assertFalse(manager.isOnline());
    assertEquals(ConnectionType.NO_CONNECTION, manager.getConnectionType());

    DesktopConnectivityManager desktop = new DesktopConnectivityManager();
    assertTrue(desktop.isHighSpeed());
    // Desktop reports an empty default event as its latest network info.
    assertEquals(new ConnectivityChangeEvent(), desktop.getLatestNetworkInfo());
  }

  @Test
  public void desktopIsOnlineOnlyWhenTheHostAnswers() throws Exception {
    DesktopConnectivityManager desktop = new DesktopConnectivityManager();
    // Port 0 asks for any free port; while this socket is open, a connection to the check URL
    // succeeds, so the desktop reports WIFI.
    try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
      desktop.onlineCheckUrl = "http://127.0.0.1:" + server.getLocalPort() + "/";
      assertEquals(ConnectionType.WIFI, desktop.getConnectionType());
    }
    // The try block has closed the server, so the same URL refuses connections and the desktop
    // counts as offline.
    assertFalse(desktop.isOnline());
    assertEquals(ConnectionType.NO_CONNECTION, desktop.getConnectionType());
  }
}

/*
 * Bridges the socket connection, the HTTP client and the Otto bus. Request holders posted on the
 * bus are serialized, optionally encrypted and written to the socket, or handed to the HTTP
 * client; incoming socket messages and HTTP results go through the message factory and come back
 * onto the bus as holder events. Socket callbacks become ConnectionEvents, using the firstConnect
 * and disconnectedManual flags to pick the kind of event and the tracking call. The bus
 * registration in connect must happen before any subscriber or producer method takes effect.
 */
package net.renroria.mobile.android.net;

import com.squareup.otto.Bus;
import com.squareup.otto.Produce;
import com.squareup.otto.Subscribe;

import java.io.IOException;

import javax.inject.Inject;

import net.renroria.mobile.android.apptracking.KontagentGamingLibHelper;
import net.renroria.mobile.android.crypto.CryptInterface;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.log.session.SessionLogger;
import net.renroria.mobile.android.net.protocol.HttpRequest;
import net.renroria.mobile.android.net.protocol.HttpRequestFailureEvent;
import net.renroria.mobile.android.net.protocol.HttpRequestHolder;
import net.renroria.mobile.android.net.protocol.HttpResponse;
import net.renroria.mobile.android.net.protocol.HttpResponseHolder;
import net.renroria.mobile.android.net.protocol.MessageFactoryInterface;
import net.renroria.mobile.android.net.protocol.PingInterface;
import net.renroria.mobile.android.net.protocol.RequestHolder;
import net.renroria.mobile.android.net.protocol.Response;
import net.renroria.mobile.android.net.protocol.ResponseHolder;

/**
 * Creates, formats and sends server messages to connection
 * interface.
 */
public class Messenger implements NetworkInterfaceListener, HttpRequestInterface.HttpRequestListener {

    @Inject public NetworkInterface      networkInterface;
    @Inject public MessageFactoryInterface messageFactory;
    @Inject public Bus                   bus;
    @Inject public Logger                log;
    @Inject public SessionLogger         sessionLogger;
    @Inject public HttpRequestInterface  httpInterface;
    @Inject public CryptInterface        cryptInterface;
    @Inject public KontagentGamingLibHelper kontagentGamingLibHelper;

    /**
     * True until the first disconnected callback; it picks socketConnectionStarted versus
     * reconnectRequested in connect and connected versus reconnected in connected.
     */
    private boolean firstConnect      = true;
    private boolean registeredToBus   = false;
    /**
     * Set by disconnect and cleared by connected, it decides whether a drop is reported as manual
     * and whether networkDisconnected is tracked.
     */
    private boolean disconnectedManual = false;
    private boolean secure = false;

    public void connect(String host, int port) throws IOException {
        // The guard keeps the object registered on the bus once, however many times connect is
        // called.
        registerBusListener();
        log.d("Connecting to " + host + ":" + port);

        // Only CONNECTED skips the attempt; a CONNECTING or DISCONNECTED state still reaches
        // networkInterface.connect and the tracking call.
        if (networkInterface.getState() == NetworkInterface.State.CONNECTED) {
            log.d("Already connected. Not renewing connection.");
        } else {
            if (firstConnect) {
                kontagentGamingLibHelper.socketConnectionStarted();
            } else {
                kontagentGamingLibHelper.reconnectRequested();
            }
            networkInterface.connect(this, host, port);
        }
    }

    public void registerBusListener() {
        if (!registeredToBus) {
            bus.register(this);
            registeredToBus = true;
        }
    }

    public void disconnect() {
        // The flag is set before the socket is told to close, so the disconnected callback that
        // follows reads it as manual.
        disconnectedManual = true;
        networkInterface.disconnect();
    }

    public void disconnectIdle() {
        log.d("Messenger - disconnectIdle() called.");
        // The background event is tracked before disconnect, and the resulting ConnectionEvent is
        // a manual disconnect.
        kontagentGamingLibHelper.backgroundDisconnected();
        disconnect();
    }

    @Subscribe
    public void onNewRequest(RequestHolder requestHolder){

        // Both loggers record the plaintext; encryption, when on, applies only to the string sent.
        String requestStr = requestHolder.getRequest().serialize();
        log.d("Message sent. "+requestStr);
        sessionLogger.append("REQ : "+requestStr);
        // The same flag controls decryption in messageReceived, so both directions switch
        // together. A request that cannot be encrypted is not sent.
        if(secure){
            try {
                requestStr = cryptInterface.encryptBase64(requestStr);
            } catch (Exception e) {
                log.e("Cannot encrypt message : "+requestStr, e);
                return;
            }
        }
        networkInterface.send(requestStr);
    }

    @Subscribe
    public void onNewHttpRequest(HttpRequestHolder requestHolder)
    {
        // Passing this as the listener routes the result back through onHttpResponse or
        // onHttpFailure onto the bus.
        httpInterface.send(requestHolder.getRequest(), this);
    }

    @Override
    public void messageReceived(String message) {

        // When decryption throws, the error is logged and the undecrypted string still goes to
        // createResponse and onto the bus.
        if(secure){
            try {
                message = cryptInterface.decryptBase64(message);
            } catch (Exception e) {
                log.e("Cannot decrypt message : "+message, e);
            }
        }
        log.d("Message received '"+message+"'");
        Response response = messageFactory.createResponse(message);
        // With the NetModule factory every incoming message is posted as an UndefinedResponse.
        bus.post(new ResponseHolder(response));
    }

    @Override
    public void onHttpResponse(HttpRequest httpRequest, int httpStatusCode, String result)
    {

        // The default NetModule factory keeps httpStatusCode and ignores result.
        HttpResponse httpResponse = messageFactory.createHttpResponse(httpRequest, httpStatusCode, result);
        bus.post(new HttpResponseHolder(httpResponse));
    }

    @Override
    public void onHttpFailure(HttpRequest httpRequest, Throwable error)
    {
        // Failures skip the message factory and carry the original request and the error.
        bus.post(new HttpRequestFailureEvent(httpRequest, error));
    }

    @Override
    public void connected() {
        // Clearing the flag here makes a later unexpected drop report as disconnected rather than
        // manual.
        disconnectedManual = false;
        log.d("Connection established.");
        ConnectionEvent conEvent = new ConnectionEvent();
        // For example, connect then connected posts connected; after a drop, the next connected
        // posts reconnected because disconnected set firstConnect to false.
        if(isFirstConnect()){
            conEvent.setConnected();
        }
        else{
            conEvent.setReconnected();
        }
        bus.post(conEvent);
        // Called after both first connections and reconnections.
        kontagentGamingLibHelper.socketConnectionEnded();
    }

    @Override
    public void disconnected(boolean isSocketTimeout) {
        // Cleared even on a manual disconnect, so any later connect counts as a reconnect.
        firstConnect = false;
        log.d("Connection lost.");
        ConnectionEvent conEvent = new ConnectionEvent();
        // A manual disconnect wins over a socket timeout, and only non-manual drops are tracked as
        // networkDisconnected.
        if(isDisconnectedManual()){
            conEvent.setManualDisconnected();
        }
        else{
            if (isSocketTimeout) {
                conEvent.setSocketTimeoutDisconnected();
            } else {
                conEvent.setDisconnected();
            }
            kontagentGamingLibHelper.networkDisconnected();
        }
        bus.post(conEvent);

    }

    /**
     * Otto calls this producer when a ConnectionEvent subscriber registers, giving it the current
     * state at once; if networkInterface is null or its state matches none of the four checks, the
     * event comes back with no setter called.
     */
    @Produce
    public ConnectionEvent connectionState() {
        ConnectionEvent event = new ConnectionEvent();

        if(networkInterface != null) {
            NetworkInterface.State connectionState = networkInterface.getState();

            if(connectionState == NetworkInterface.State.CONNECTED) {
                event.setConnected();
            } else if(connectionState == NetworkInterface.State.CONNECTING) {
                event.setConnecting();
            } else if(connectionState == NetworkInterface.State.DISCONNECTED) {
                event.setDisconnected();
            } else if(connectionState == NetworkInterface.State.INITIAL) {
                event.setInitial();
            }
        }

        return event;
    }

    public void slowConnection() {
        log.w("SLOW CONNECTION");
        bus.post(new SlowConnectionEvent());
        kontagentGamingLibHelper.connectionSlowed();
    }

    public void pauseReceivingResponses() {
        networkInterface.pauseReceivingResponses();
    }

    public void resumeReceivingResponses() {
        networkInterface.resumeReceivingResponses();
    }

    public NetworkInterface.State getState() {
        return networkInterface.getState();
    }

    public void setPingInterface(PingInterface pingInterface) {
        networkInterface.setPingInterface(pingInterface);
    }

    public boolean isFirstConnect() {
        return firstConnect;
    }

    public boolean isDisconnectedManual() {
        return disconnectedManual;
    }

    public void setSecure(boolean secure) {
        this.secure = secure;
    }

    /**
     * The value passes unchanged to the socket layer.
     */
    public void setConnectionTimeout(int connectionTimeoutInMilliSecond) {
        networkInterface.setConnectionTimeout(connectionTimeoutInMilliSecond);
    }

    public void setReadTimeout(int readTimeoutInMilliSecond) {
        networkInterface.setReadTimeout(readTimeoutInMilliSecond);
    }

    public void setKeepAlive(boolean keepAlive) {
        networkInterface.setKeepAlive(keepAlive);
    }
}

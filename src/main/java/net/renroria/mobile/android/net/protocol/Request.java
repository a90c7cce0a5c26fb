/*
 * Base of outgoing server messages; each subclass turns itself into the text that is sent.
 */
package net.renroria.mobile.android.net.protocol;

/**
 * A message to the server.
 */
public abstract class Request {
    public abstract String serialize();
}

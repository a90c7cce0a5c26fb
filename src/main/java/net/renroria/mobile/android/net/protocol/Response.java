/*
 * Base of incoming server messages: deserialize fills the instance from parsed JSON, and getType
 * tells which kind it is.
 */
package net.renroria.mobile.android.net.protocol;

import org.json.JSONObject;

/**
 * A message from the server, made by a {@link MessageFactoryInterface}.
 */
public abstract class Response {
    public abstract void deserialize(JSONObject message);

    public abstract int getType();
}

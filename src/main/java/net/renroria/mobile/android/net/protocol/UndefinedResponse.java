/*
 * Response with type -1 that reads nothing from its JSON; it stands for messages whose kind is
 * unknown.
 */
package net.renroria.mobile.android.net.protocol;

import org.json.JSONObject;

/**
 * A message that the factory does not know.
 */
public class UndefinedResponse extends Response {
    public static final int TYPE = -1;

    @Override
    public void deserialize(JSONObject message) {
    }

    @Override
    public int getType() {
        return TYPE;
    }
}

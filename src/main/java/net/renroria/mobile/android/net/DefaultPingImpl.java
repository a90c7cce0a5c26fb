package net.renroria.mobile.android.net;

import net.renroria.mobile.android.net.protocol.PingInterface;

/**
 * Default ping: the current time in milliseconds, answered by any numeric message.
 */
public class DefaultPingImpl implements PingInterface {

    @Override
    public String getPingMessage() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * Any message that parses as a long counts as a ping reply. Null and non-numeric text return
     * false.
     */
    @Override
    public boolean isPingResponse(String message) {
        try {
            Long.parseLong(message);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

}

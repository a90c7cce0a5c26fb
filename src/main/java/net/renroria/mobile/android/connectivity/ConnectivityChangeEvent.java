/*
 * Value object describing one network state change, filled through setters. equals and hashCode
 * compare state, type, subtype and extra, so two events differing only in timestamp are equal and
 * hash alike. That lets a caller detect a broadcast that repeats the state before it and drop it.
 */
package net.renroria.mobile.android.connectivity;

/**
 * Two events are equal when their state, type, subtype and extra are; the timestamp is left out,
 * so a repeated broadcast of the same network state compares equal to the previous one.
 */
public class ConnectivityChangeEvent {
    /**
     * Recorded for display only; equals and hashCode ignore it.
     */
    private long timestamp;
    private String state;
    private String type;
    private String subType;
    private String extra;

    public ConnectivityChangeEvent() {
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Compares exact classes, so an instance of a subclass never equals a
        // ConnectivityChangeEvent.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ConnectivityChangeEvent that = (ConnectivityChangeEvent) o;
        return equal(state, that.state) && equal(type, that.type) && equal(subType, that.subType)
                && equal(extra, that.extra);
    }

    /**
     * Null-safe: two nulls are equal, and a null never equals a non-null.
     */
    private static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields as equals, with null counting as 0, so equal events always
        // hash alike.
        int result = state != null ? state.hashCode() : 0;
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (subType != null ? subType.hashCode() : 0);
        result = 31 * result + (extra != null ? extra.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ConnectivityChangeEvent [timestamp=" + timestamp + ", state=" + state + ", type=" + type
                + ", subType=" + subType + ", extra=" + extra + "]";
    }
}

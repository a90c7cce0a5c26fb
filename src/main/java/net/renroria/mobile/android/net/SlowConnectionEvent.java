package net.renroria.mobile.android.net;

/**
 * Posted on the bus when a ping is not answered in time.
 */
public class SlowConnectionEvent {
}

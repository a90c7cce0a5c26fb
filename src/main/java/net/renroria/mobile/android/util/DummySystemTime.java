/*
 * Fixed clock for tests: currentTimeMillis returns whatever setTime last stored, or 0 before any
 * call.
 */
package net.renroria.mobile.android.util;

public class DummySystemTime implements SystemTimeInterface {

    private long time;

    public void setTime(long time){
        this.time = time;
    }

    @Override
    public long currentTimeMillis() {
        return time;
    }
}

/* Stand-in for the Amazon GameCircle SDK, so that this library builds and runs its tests; a game's real build uses the vendor's SDK instead. */
package com.amazon.ags.api;

/**
 * The pending answer to a GameCircle request. Without network the answer is known at once, so a
 * callback set here is called before setCallback returns.
 */
public class AGResponseHandle<T> {

    private final T result;

    public AGResponseHandle(T result) {
        this.result = result;
    }

    public void setCallback(AGResponseCallback<T> callback) {
        if (callback != null) {
            callback.onComplete(result);
        }
    }
}

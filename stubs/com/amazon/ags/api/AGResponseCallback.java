/* Stand-in for the Amazon GameCircle SDK, so that this library builds and runs its tests; a game's real build uses the vendor's SDK instead. */
package com.amazon.ags.api;

public interface AGResponseCallback<T> {

    void onComplete(T result);
}

/* Stand-in for the Facebook Android SDK 3.x, so that this library builds and runs its tests; a game's real build uses the vendor's SDK instead. */
package com.facebook;

/**
 * Runs requests when executed. Without network the answers are at hand, so each request's callback
 * is called before execute() returns. A task executes once.
 */
public class RequestAsyncTask {

    private final Request[] requests;
    private boolean executed;

    public RequestAsyncTask(Request... requests) {
        // Runs each request on the calling thread, one after another; the SDK's task runs them in
        // the background instead.
        this.requests = requests.clone();
    }

    /**
     * @throws IllegalStateException when the task was already executed
     */
    public final RequestAsyncTask execute() {
        synchronized (this) {
            if (executed) {
                throw new IllegalStateException("Stand-in: a RequestAsyncTask executes only once");
            }
            executed = true;
        }
        for (Request request : requests) {
            request.run();
        }
        return this;
    }
}

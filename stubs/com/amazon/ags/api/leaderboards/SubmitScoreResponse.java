/* Stand-in for the Amazon GameCircle SDK, so that this library builds and runs its tests; a game's real build uses the vendor's SDK instead. */
package com.amazon.ags.api.leaderboards;

/**
 * The answer to a score submission: an error, or none.
 */
public class SubmitScoreResponse {

    private final String error;

    public SubmitScoreResponse(String error) {
        this.error = error;
    }

    public boolean isError() {
        return error != null;
    }

    /** Null when the submission succeeded. */
    public String getError() {
        return error;
    }

    @Override
    public String toString() {
        return "SubmitScoreResponse{error=" + error + "}";
    }
}

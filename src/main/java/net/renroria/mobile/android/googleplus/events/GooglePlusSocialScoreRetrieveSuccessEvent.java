/*
 * Immutable event carrying the player's raw social high score and rank, both fixed at construction
 * and read back through the two getters.
 */
package net.renroria.mobile.android.googleplus.events;

/**
 * Posted with the player's social high score and rank on a leaderboard.
 */
public class GooglePlusSocialScoreRetrieveSuccessEvent {

    private long rawScore;
    private long rank;

    public GooglePlusSocialScoreRetrieveSuccessEvent(long rawScore, long rank) {
        this.rawScore = rawScore;
        this.rank = rank;
    }

    public long getRawScore() {
        return rawScore;
    }

    public long getRank() {
        return rank;
    }
}

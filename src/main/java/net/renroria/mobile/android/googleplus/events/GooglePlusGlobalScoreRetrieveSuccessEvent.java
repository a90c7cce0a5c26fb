/*
 * Bus event carrying a raw score and rank, both long; they are fixed at construction and have no
 * setters.
 */
package net.renroria.mobile.android.googleplus.events;

/**
 * Posted with the player's global high score and rank on a leaderboard.
 */
public class GooglePlusGlobalScoreRetrieveSuccessEvent {

    private long rawScore;
    private long rank;

    public GooglePlusGlobalScoreRetrieveSuccessEvent(long rawScore, long rank) {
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

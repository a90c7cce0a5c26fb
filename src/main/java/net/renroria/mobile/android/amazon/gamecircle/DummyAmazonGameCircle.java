/*
 * Implements the GameCircle interface with empty methods, so starting, pausing, submitting scores
 * and showing leaderboards all do nothing.
 */
package net.renroria.mobile.android.amazon.gamecircle;

public class DummyAmazonGameCircle  implements AmazonGameCircleInterface{

    public DummyAmazonGameCircle() {
    }

    @Override
    public void startService() {}

    @Override
    public void onResume() {}

    @Override
    public void onPause() {}

    @Override
    public void submitScore(String leaderboardId, long score) {}

    @Override
    public void showLeaderboardView() {}

}

/*
 * Connects the activity to the Amazon GameCircle service for leaderboards, holding the client
 * handles only while the service is up. initialize must store the activity before startService,
 * which asks the SDK for a client with the leaderboard feature; the ready callback stores the
 * client and its leaderboard client, and a null client means not in service. submitScore and
 * showLeaderboardView do nothing until then, onResume starts the service again and onPause
 * releases it and clears the client.
 */
package net.renroria.mobile.android.amazon.gamecircle;

import android.app.Activity;

import com.amazon.ags.api.AGResponseCallback;
import com.amazon.ags.api.AGResponseHandle;
import com.amazon.ags.api.AmazonGamesCallback;
import com.amazon.ags.api.AmazonGamesClient;
import com.amazon.ags.api.AmazonGamesFeature;
import com.amazon.ags.api.AmazonGamesStatus;
import com.amazon.ags.api.leaderboards.LeaderboardsClient;
import com.amazon.ags.api.leaderboards.SubmitScoreResponse;
import com.amazon.ags.api.overlay.PopUpLocation;

import java.util.EnumSet;

import javax.inject.Inject;

import net.renroria.mobile.android.buildinfo.ApplicationBuildInterface;
import net.renroria.mobile.android.log.Logger;

public class AndroidAmazonGameCircle implements AmazonGameCircleInterface {

    /**
     * Only leaderboards are requested when the client is initialised.
     */
    private EnumSet<AmazonGamesFeature> myGameFeatures = EnumSet.of( AmazonGamesFeature.Leaderboards );
    private AmazonGamesClient agsClient;
    private LeaderboardsClient lbClient;

    private Activity activity;
    private Logger log;
    private ApplicationBuildInterface buildInterface;


    public void initialize(Activity activity) {
        this.activity = activity;
    }

    @Inject
    public AndroidAmazonGameCircle(Logger log, ApplicationBuildInterface buildInterface) {
        this.log = log;
        this.buildInterface = buildInterface;
    }

    @Override
    public void startService() {
        log.d("Starting game circle service!");
        AmazonGamesClient.initialize(activity, new AmazonGamesCallback() {
            @Override
            public void onServiceReady(AmazonGamesClient serviceGamesClient) {

                agsClient = serviceGamesClient;
                agsClient.setPopUpLocation(PopUpLocation.TOP_CENTER);
                lbClient = agsClient.getLeaderboardsClient();

                log.d("Amazon Games Client is in service!");
            }

            @Override
            public void onServiceNotReady(AmazonGamesStatus serviceErrorCode) {
                // On failure agsClient stays null, so the other calls keep doing nothing.
                log.e("Amazon Games Client is not ready to use : " + serviceErrorCode);
            }
        }, myGameFeatures);
    }


    @Override
    public void onResume() {
        startService();
    }

    @Override
    public void onPause() {
        // Releases only once the client has come up. Calls are skipped until onServiceReady runs
        // again after the next resume.
        if(isInService()){
            AmazonGamesClient.release();
            // Clearing the client is what makes isInService false; lbClient keeps its old value
            // until the next ready callback replaces it.
            agsClient = null;
        }
    }


    @Override
    public void submitScore(final String leaderboardId, final long score) {
        if(isInService()){
            AGResponseHandle<SubmitScoreResponse> responseHandleSubmitScore = lbClient.submitScore(leaderboardId, score);
            // The result callback is attached only in debug builds, so release builds submit
            // without checking the outcome.
            if (buildInterface.isDebug()) {
                responseHandleSubmitScore.setCallback(new AGResponseCallback<SubmitScoreResponse>() {
                    @Override
                    public void onComplete(SubmitScoreResponse result) {
                        if (result.isError()) {
                            log.d("Score couldn't submit : " + result.getError());
                            log.d("Score submit error : " + result);
                        } else {
                            log.d("Score submitted! : " + score);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void showLeaderboardView() {
        if(isInService()){
            lbClient.showLeaderboardsOverlay();
        }
    }



    /**
     * Checks only agsClient; lbClient is assigned in the same ready callback, so a non-null
     * agsClient means lbClient was set too.
     */
    private boolean isInService() {
        return agsClient != null;
    }
}

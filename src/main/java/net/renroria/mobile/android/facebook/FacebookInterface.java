/*
 * Declares the game's single entry point for Facebook. Most calls return nothing, and their
 * results arrive later as bus events, so callers must be registered on the bus to see them. A few
 * calls (the token, the user id, session validity, permissions, the picture URL) answer directly.
 * The Activity lifecycle methods are passed in from the host Activity.
 */
package net.renroria.mobile.android.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;

/**
 * Facebook login, friends, requests, scores, achievements and stories. Results reach the caller
 * as events on the bus.
 */
public interface FacebookInterface {

    void initialize(Activity activity, Bundle savedInstanceState);

    void initialize(Activity activity, Bundle savedInstanceState, String preferredApplicationId);

    void enableFacebookScore();

    void enableFacebookAchievement();

    void login();

    void login(String applicationId);

    /**
     * Takes the same two settings as setDesiredNotInstalledFriendsCount and
     * setNotInstalledFriendsRandomized, given at login time.
     */
    void login(int numberOfNotInstalledFriends, boolean isRandomized);

    void logout(boolean clearTokenCache);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onResume();

    void onPause();

    void onSaveInstanceState(Bundle outState);

    void onDestroy();

    /**
     * Returns its value directly instead of posting an event.
     */
    String getMyAccessToken();

    String getMyUserId();

    boolean isSessionValid();

    void sendApplicationRequest(List<String> userIdList, String message, String title);

    void sendApplicationRequest(List<String> userIdList, String message, String title, int requestCode);

    void sendScore(int score);

    void unlockAchievement(String achievementLink);

    void deleteAchievement(String achievementLink);

    void publishStory(String name, String caption, String description, String link, String picture);

    void sendRequest(String text, String friendID, String data);

    void getRequestData(String inRequestId);

    void deleteRequest(String inRequestId);

    /**
     * Builds and returns a URL directly, with no request and no bus event.
     */
    String getProfilePictureUrl(String userId, int width, int height);

    void setPublishStoryNamePrefix(String prefix);

    void setPublishStoryNamePostfix(String postfix);

    void openFacebookDialog(String link, String name, String picture, String caption, String description);

    List<String> getActiveSessionPermissions();

    void requestMissingPermissions();

    void setDesiredNotInstalledFriendsCount(int desiredNotInstalledFriendsCount);

    void setNotInstalledFriendsRandomized(boolean isNotInstalledFriendsRandomized);

    void setInvitableFriendsEnabled(boolean value);
}

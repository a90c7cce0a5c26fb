/*
 * Evicts a list of users' profile pictures from the image repository at one width and height per
 * call. Pictures fetched at other sizes have other URLs and stay cached. Both fields are filled by
 * injection, so an instance made with the bare constructor and never injected throws
 * NullPointerException on use.
 */
package net.renroria.mobile.android.facebook.util;

import java.util.List;

import javax.inject.Inject;

import net.renroria.mobile.android.facebook.AndroidFacebook;
import net.renroria.mobile.android.image.ImageRepository;
import net.renroria.mobile.android.log.Logger;

/**
 * Drops users' Facebook profile pictures from the image caches, so that the next request for them
 * downloads them again. The URLs are built as AndroidFacebook.getProfilePictureUrl builds them, so
 * each one must be given the width and height its pictures were requested with.
 */
public class ProfilePictureCacheCleaner {

    @Inject ImageRepository imageRepo;
    @Inject Logger log;

    public ProfilePictureCacheCleaner() {
    }

    public void removeProfilePictures(List<String> userIds, int width, int height) {
        for (String userId : userIds) {
            // Fills the shared template in the order user id, width, height; each URL must match
            // the one used when the image was cached for the removal to hit.
            String url = String.format(AndroidFacebook.FACEBOOK_PROFILE_PICTURE_URL_TEMPLATE, userId, width, height);
            imageRepo.removeFromCache(url);
        }
        log.d("Profile pictures (" + width + "x" + height + ") removed from caches for users " + userIds);
    }
}

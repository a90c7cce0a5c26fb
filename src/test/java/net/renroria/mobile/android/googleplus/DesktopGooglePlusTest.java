/*
 * Checks that the desktop Google Plus wrapper never signs in, has no games client, gives an empty
 * picture URL, and answers a picture URL request only through onError, exactly once.
 */
package net.renroria.mobile.android.googleplus;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class DesktopGooglePlusTest {

    @Test
    public void desktopHasNoGooglePlus() {
        DesktopGooglePlus gp = new DesktopGooglePlus();
        gp.signIn();
        assertFalse(gp.isSignedIn());
        assertNull(gp.getGamesClient());
        assertEquals("", gp.getProfilePictureUrl("u1", 100, 100));
        List<Throwable> errors = new ArrayList<>();
        gp.requestProfilePictureUrl("k1", "u1", 100, 100, new GooglePlusInterface.ProfilePictureUrlListener() {
            public void onProfilePictureUrlReceived(String url) {
                // Any URL here fails the test, since the desktop must never produce one.
                fail(url);
            }

            public void onError(Throwable error) {
                errors.add(error);
            }
        });
        assertEquals(1, errors.size());
    }
}

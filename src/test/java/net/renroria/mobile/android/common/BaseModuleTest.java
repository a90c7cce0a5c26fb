/*
 * Builds the Dagger graph from BaseModule and checks what it serves: a single shared Bus, a
 * Messenger, injection into ProfilePictureCacheCleaner, and a crypt binding. The crypt binding is
 * reached through Messenger and is checked to refuse work before it has a key, to hide and
 * randomize its output, and to reject changed ciphertext.
 */
package net.renroria.mobile.android.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.squareup.otto.Bus;

import dagger.ObjectGraph;

import java.util.Arrays;

import javax.crypto.spec.SecretKeySpec;

import net.renroria.mobile.android.crypto.CryptInterface;

import net.renroria.mobile.android.facebook.util.ProfilePictureCacheCleaner;
import net.renroria.mobile.android.net.Messenger;

import org.apache.commons.codec.binary.Base64;

import org.junit.Test;

public class BaseModuleTest {

    @Test
    public void graphServesBusMessengerAndTheCleaner() {
        ObjectGraph graph = ObjectGraph.create(new BaseModule());
        // validate() checks every binding in the graph up front, so a missing dependency fails
        // here rather than at first use.
        graph.validate();
        Bus bus = graph.get(Bus.class);
        // Two lookups return the same Bus, so the bus is a single shared instance within the
        // graph.
        assertSame(bus, graph.get(Bus.class));
        assertNotNull(graph.get(Messenger.class));
        // The cleaner gets its fields from the graph, and removing pictures for two ids at 50x50
        // must not throw.
        ProfilePictureCacheCleaner cleaner = graph.inject(new ProfilePictureCacheCleaner());
        cleaner.removeProfilePictures(Arrays.asList("1", "2"), 50, 50);
    }

    @Test
    public void cryptBindingEncryptsWithTheGivenKey() throws Exception {
        CryptInterface crypt = ObjectGraph.create(new BaseModule()).get(Messenger.class).cryptInterface;
        try {
            // Encrypting before initialize must throw.
            crypt.encryptBase64("secret");
            fail("encrypted without a key");
        } catch (Exception expected) {
        }
        // Supplies a 16-byte AES key.
        crypt.initialize(new SecretKeySpec(new byte[16], "AES"));
        String sent = crypt.encryptBase64("secret");
        assertFalse(sent, new String(Base64.decodeBase64(sent)).contains("secret"));
        // Encrypting the same text twice gives different output, and decryption recovers the
        // original.
        assertNotEquals(sent, crypt.encryptBase64("secret"));
        assertEquals("secret", crypt.decryptBase64(sent));
        byte[] changed = Base64.decodeBase64(sent);
        // Flipping the lowest bit of the last byte must make decryption throw instead of returning
        // altered text.
        changed[changed.length - 1] ^= 1;
        try {
            crypt.decryptBase64(Base64.encodeBase64String(changed));
            fail("a changed message was decrypted");
        } catch (Exception expected) {
        }
    }
}

package net.renroria.mobile.android.common;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.squareup.otto.Bus;

import dagger.ObjectGraph;

import java.util.Arrays;

import net.renroria.mobile.android.facebook.util.ProfilePictureCacheCleaner;
import net.renroria.mobile.android.net.Messenger;

import org.junit.Test;

public class BaseModuleTest {

    @Test
    public void graphServesBusMessengerAndTheCleaner() {
        ObjectGraph graph = ObjectGraph.create(new BaseModule());
        graph.validate();
        Bus bus = graph.get(Bus.class);
        assertSame(bus, graph.get(Bus.class));
        assertNotNull(graph.get(Messenger.class));
        ProfilePictureCacheCleaner cleaner = graph.inject(new ProfilePictureCacheCleaner());
        cleaner.removeProfilePictures(Arrays.asList("1", "2"), 50, 50);
    }
}

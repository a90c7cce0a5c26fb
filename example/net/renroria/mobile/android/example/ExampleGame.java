/*
 * Runs the library once from the command line against a real server: main builds a Dagger object
 * graph from BaseModule plus the desktop bindings below, injects this instance, then calls run.
 * run subscribes to the Otto bus, holds a socket connection open for a set number of seconds while
 * the bus handlers print connection events and server responses, issues one HTTP GET and waits for
 * its callback, then writes, appends to and reads back a local text file. Each step runs even if
 * the one before it failed, because connection errors are caught and printed.
 */
package net.renroria.mobile.android.example;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import dagger.Module;
import dagger.ObjectGraph;
import dagger.Provides;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

import net.renroria.mobile.android.apptracking.KontagentDesktop;
import net.renroria.mobile.android.apptracking.KontagentInterface;
import net.renroria.mobile.android.buildinfo.ApplicationBuildInterface;
import net.renroria.mobile.android.buildinfo.DesktopBuild;
import net.renroria.mobile.android.common.BaseModule;
import net.renroria.mobile.android.common.util.LocalTextFileManager;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.net.ConnectionEvent;
import net.renroria.mobile.android.net.HttpRequestInterface;
import net.renroria.mobile.android.net.Messenger;
import net.renroria.mobile.android.net.protocol.HttpGetRequest;
import net.renroria.mobile.android.net.protocol.HttpRequest;
import net.renroria.mobile.android.net.protocol.ResponseHolder;

/**
 * What a desktop game does with the library: connects to its server and prints what arrives,
 * fetches a URL, keeps a local text file, and logs.
 * <p>
 * Arguments: host port url [seconds to stay connected, default 3]
 */
public class ExampleGame {

    /**
     * Binds what BaseModule leaves to the game, for the desktop.
     */
    @Module(injects = ExampleGame.class, overrides = true, library = true)
    public static class ExampleModule {
        /**
         * Desktop binding for app tracking; overrides = true lets it replace whatever BaseModule
         * binds for the same type.
         */
        @Provides @Singleton KontagentInterface provideKontagentInterface() {
            return new KontagentDesktop();
        }

        @Provides @Singleton ApplicationBuildInterface provideBuildInterface() {
            return new DesktopBuild();
        }
    }

    /**
     * Filled only by the ObjectGraph.inject call in main; a bare new ExampleGame() leaves all five
     * fields null.
     */
    @Inject Messenger messenger;
    @Inject Bus bus;
    @Inject HttpRequestInterface httpInterface;
    @Inject LocalTextFileManager localTextFileManager;
    @Inject Logger log;

    /**
     * Invoked by the bus only after run has registered this instance.
     */
    @Subscribe public void onConnectionEvent(ConnectionEvent event) {
        System.out.println("Connection event: " + event.getState() + (event.isSocketTimeout() ? " (socket timeout)" : ""));
    }

    @Subscribe public void onResponse(ResponseHolder holder) {
        System.out.println("Response from the server, type " + holder.getResponse().getType());
    }

    /**
     * The port and optional seconds go through Integer.parseInt, so a non-numeric value ends the
     * program with NumberFormatException.
     */
    public static void main(String[] args) throws Exception {
        if (args.length < 3) {
            System.err.println("Usage: ExampleGame host port url [seconds]");
            System.exit(2);
        }
        ExampleGame game = new ExampleGame();
        // Must come before run, which uses every injected field.
        ObjectGraph.create(new BaseModule(), new ExampleModule()).inject(game);
        game.run(args[0], Integer.parseInt(args[1]), args[2], args.length > 3 ? Integer.parseInt(args[3]) : 3);
        System.exit(0);
    }

    void run(String host, int port, String url, int seconds) throws Exception {
        log.i("Example game started.");

        // Registered before connect so that events posted during the connection already reach the
        // two handlers.
        bus.register(this);
        try {
            messenger.connect(host, port);
            // Multiplying by 1000L keeps the product a long, so a large seconds value does not
            // overflow int.
            Thread.sleep(seconds * 1000L);
            messenger.disconnect();
        } catch (Exception e) {
            System.out.println("Could not connect to " + host + ":" + port + ": " + e);
        }

        // Either callback counts down once; the 15-second await returns either way, and whether it
        // timed out is ignored.
        final CountDownLatch answered = new CountDownLatch(1);
        httpInterface.get(new HttpGetRequest.HttpGetRequestBuilder(url).build(), new HttpRequestInterface.HttpRequestListener() {
            @Override public void onHttpResponse(HttpRequest httpRequest, int statusCode, String result) {
                System.out.println("HTTP GET " + httpRequest.getUrl() + " -> status " + statusCode);
                answered.countDown();
            }

            @Override public void onHttpFailure(HttpRequest httpRequest, Throwable error) {
                System.out.println("HTTP GET " + httpRequest.getUrl() + " failed: " + error);
                answered.countDown();
            }
        });
        answered.await(15, TimeUnit.SECONDS);

        // The first write uses append = false and replaces any earlier contents; the second
        // appends, so the read returns "level=3\nscore=1200\n".
        localTextFileManager.writeTextFile("example-save", "progress.txt", "level=3\n", false);
        localTextFileManager.writeTextFile("example-save", "progress.txt", "score=1200\n", true);
        System.out.println("Local file example-save/progress.txt holds:\n" + localTextFileManager.readTextFile("example-save", "progress.txt"));

        log.w("Example game finished.");
    }
}

/*
 * Declares how the app builds its shared services as Dagger provider methods: logging, an event
 * bus, task executors, in-app billing, tracking, encryption, build info, image loading with memory
 * and disk caches, HTTP helpers and file access. Every method is @Singleton, so one graph builds
 * each object at most once and hands the same instance to every dependant. Parameters are filled
 * from other methods here, from NetModule, or from elsewhere in the graph, since complete = false.
 * The two TaskExecutorInterface and the two CacheInterface bindings are told apart only by their
 * @Named qualifiers, so dependants must use the same names.
 */
package net.renroria.mobile.android.common;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

import dagger.Module;
import dagger.Provides;

import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.inject.Named;
import javax.inject.Singleton;

import net.renroria.mobile.android.apptracking.KontagentGamingLibHelper;
import net.renroria.mobile.android.apptracking.KontagentInterface;
import net.renroria.mobile.android.buildinfo.AndroidBuild;
import net.renroria.mobile.android.buildinfo.ApplicationBuildInterface;
import net.renroria.mobile.android.common.util.LocalTextFileManager;
import net.renroria.mobile.android.common.util.TaskExecutor;
import net.renroria.mobile.android.common.util.TaskExecutorInterface;
import net.renroria.mobile.android.common.util.Utils;
import net.renroria.mobile.android.crypto.CryptInterface;
import net.renroria.mobile.android.facebook.util.ProfilePictureCacheCleaner;
import net.renroria.mobile.android.file.Files;
import net.renroria.mobile.android.file.LwjglFiles;
import net.renroria.mobile.android.image.AndroidImageDownload;
import net.renroria.mobile.android.image.CacheInterface;
import net.renroria.mobile.android.image.DiskCache;
import net.renroria.mobile.android.image.DownloadInterface;
import net.renroria.mobile.android.image.DownloadManager;
import net.renroria.mobile.android.image.ImageDownloadInterface;
import net.renroria.mobile.android.image.ImageRepository;
import net.renroria.mobile.android.image.MemoryLruCache;
import net.renroria.mobile.android.inappbilling.IabFactoryImpl;
import net.renroria.mobile.android.inappbilling.IabFactoryInterface;
import net.renroria.mobile.android.inappbilling.events.PurchaseSuccessEvent;
import net.renroria.mobile.android.inappbilling.verify.PurchaseVerifierInterface;
import net.renroria.mobile.android.log.DesktopLogger;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.log.session.SessionLogger;
import net.renroria.mobile.android.log.session.SessionLoggerImpl;
import net.renroria.mobile.android.net.HttpRequestHelper;
import net.renroria.mobile.android.net.HttpRequestInterface;
import net.renroria.mobile.android.net.NetModule;

import org.apache.commons.codec.binary.Base64;

/**
 * Bus and ProfilePictureCacheCleaner are the types the graph may members-inject; library = true
 * keeps provide methods that nothing requests from being reported as errors.
 */
@Module(
        injects = {Bus.class, ProfilePictureCacheCleaner.class},
        includes = {
                NetModule.class
        }
        , complete = false,
        library = true
)
public class BaseModule {

    // The session logger receives the qualified single-thread executor, not the general one from
    // taskExecutor.
    @Provides @Singleton public SessionLogger provideSessionLogger(Logger log, @Named("SingleThreadTaskExecutor") TaskExecutorInterface taskExecutor, Files fileModule) {
        return new SessionLoggerImpl(log, taskExecutor, fileModule);
    }

    @Provides @Singleton public Logger provideLogger() {
        return new DesktopLogger();
    }

    @Provides @Singleton public Bus provideBus() {
        // ThreadEnforcer.ANY lets events be posted and handlers registered from any thread instead
        // of only the main one.
        return new Bus(ThreadEnforcer.ANY);
    }

    // The qualifier string is also passed as the argument to Utils.createSingleThreadTaskExecutor.
    @Provides @Singleton @Named("SingleThreadTaskExecutor") public TaskExecutorInterface singleThreadTaskExecutor(Logger log) {
        return Utils.createSingleThreadTaskExecutor("SingleThreadTaskExecutor");
    }

    // The general executor, shared by billing, the image repository and the download manager.
    @Provides @Singleton public TaskExecutorInterface taskExecutor(Logger log) {
        return new TaskExecutor(log);
    }

    @Provides @Singleton
    public IabFactoryInterface iabFactoryInterface(Bus bus, Logger logger, PurchaseVerifierInterface purchaseVerifierInterface, SessionLogger sessionLogger, ApplicationBuildInterface buildInterface, final KontagentGamingLibHelper kontagentGamingLibHelper, final HttpRequestInterface httpInterface, final Files fileModule, final TaskExecutorInterface taskExecutor) {
        // All nine dependencies are passed straight through to IabFactoryImpl in parameter order.
        return new IabFactoryImpl(bus, logger, purchaseVerifierInterface, sessionLogger, buildInterface, kontagentGamingLibHelper, httpInterface, fileModule, taskExecutor);
    }

    @Provides @Singleton public KontagentGamingLibHelper provideGamingLibHelper(Logger logger, KontagentInterface kontagentInterface) {
         return new KontagentGamingLibHelper(logger, kontagentInterface);
    }

    // AES-GCM with the AES key given to initialize(): each message is a random 12-byte IV followed
    // by the ciphertext and its tag, Base64-encoded. Both directions throw until initialize() has
    // run, and decryption throws on a message that was changed.
    @Provides @Singleton CryptInterface provideCryptInterface() {
        return new CryptInterface() {
            // Shared by every user of the singleton, so one call to initialize sets or replaces
            // the key for all of them.
            private SecretKey key;

            @Override public void initialize(SecretKey key) throws Exception {
                this.key = key;
            }

            @Override public String encryptBase64(String unencryptedString) throws Exception {
                // A fresh random 12-byte IV for each message makes equal plaintexts encrypt
                // differently; GCM needs an IV that never repeats under one key.
                byte[] iv = new byte[12];
                new SecureRandom().nextBytes(iv);
                Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                // 128 is the authentication tag length in bits, so each ciphertext ends with a
                // 16-byte tag.
                cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
                byte[] encrypted = cipher.doFinal(unencryptedString.getBytes("UTF-8"));
                // copyOf extends the IV into a longer array and arraycopy appends the ciphertext.
                // For a 5-byte UTF-8 input: 5 + 16 tag bytes = 21, plus 12 IV bytes gives 33
                // bytes, which Base64 turns into 44 characters.
                byte[] message = Arrays.copyOf(iv, iv.length + encrypted.length);
                System.arraycopy(encrypted, 0, message, iv.length, encrypted.length);
                return new String(Base64.encodeBase64(message), "UTF-8");
            }

            @Override public String decryptBase64(String encryptedString) throws Exception {
                // The first 12 decoded bytes are taken as the IV, so input shorter than 12 bytes
                // fails when the parameter spec is built, and anything shorter than 28 bytes (IV
                // plus tag) cannot decrypt.
                byte[] message = Base64.decodeBase64(encryptedString.getBytes("UTF-8"));
                Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, message, 0, 12));
                // Decodes with UTF-8 to match encryptBase64's encoding.
                return new String(cipher.doFinal(message, 12, message.length - 12), "UTF-8");
            }
        };
    }

    @Provides @Singleton public ApplicationBuildInterface provideBuildInterface() {
        return new AndroidBuild();
    }


    @Provides @Singleton
    ImageRepository provideImageRepository(final TaskExecutorInterface taskExecutor, @Named("memoryCache") final CacheInterface memoryCache, @Named("diskCache") final CacheInterface diskCache, final DownloadInterface downloadInterface, final Bus bus, final Logger log) {
        // Hands both caches, the downloader and the bus to one shared repository.
        return new ImageRepository(taskExecutor, memoryCache, diskCache, downloadInterface, bus, log);
    }

    @Provides @Singleton @Named("memoryCache")
    CacheInterface provideMemoryCache() {
        // Takes no arguments, unlike the disk cache, which needs build info, a logger and file
        // access.
        return new MemoryLruCache();
    }

    @Provides @Singleton @Named("diskCache")
    CacheInterface provideDiskCache(final ApplicationBuildInterface buildInterface, final Logger log, final Files fileModule) {
        return new DiskCache(buildInterface, log, fileModule);
    }

    @Provides @Singleton
    DownloadInterface provideDownloadInterface(final TaskExecutorInterface taskExecutor, final ImageDownloadInterface imageDownloadInterface) {
        // The download manager gets the general executor's ExecutorService, so downloads share
        // those threads with other tasks.
        return new DownloadManager(taskExecutor.getExecutorService(), imageDownloadInterface);
    }

    @Provides @Singleton
    ImageDownloadInterface provideImageDownloadInterface(final HttpRequestInterface httpInterface, final ApplicationBuildInterface buildInterface, final Logger log) {
        // Requires HttpRequestInterface, which no method here provides, so the graph has to supply
        // it from another module.
        return new AndroidImageDownload(httpInterface, buildInterface, log);
    }

    // replace with real implementation
    @Provides @Singleton
    PurchaseVerifierInterface providePurchaseVerifier() {
        return new PurchaseVerifierInterface() {
            @Override
            public void verify(PurchaseSuccessEvent purchaseSuccessEvent, VerificationListener context) {
                throw new RuntimeException("You should provide a real implementation for PurchaseVerifierInterface");
            }
        };
    }

    // replace with real implementation
    @Provides @Singleton
    KontagentInterface provideKontagentInterface(){
        return new KontagentInterface(){

            @Override
            public void startSession(Object context, String apiKey, KontagentInterface.MODE mode) {
                throw new RuntimeException("You should provide a real implementation for provideKontagentInterface");
            }

            @Override
            public void stopSession() {
                throw new RuntimeException("You should provide a real implementation for provideKontagentInterface");
            }

            @Override
            public void sendEvent(KontagentInterface.KontagentEventParameters kontagentEventParameters) {
                throw new RuntimeException("You should provide a real implementation for provideKontagentInterface");
            }

            @Override
            public void sendEvent(String eventName, String st1, String st2, String st3, String level, String value) {
                throw new RuntimeException("You should provide a real implementation for provideKontagentInterface");
            }

            @Override
            public void sendEventWithData(String eventName, String st1, String st2, String st3, String level, String value, String data) {
                throw new RuntimeException("You should provide a real implementation for provideKontagentInterface");
            }

            @Override
            public void trackRevenue(int revenue) {
                throw new RuntimeException("You should provide a real implementation for provideKontagentInterface");
            }

            @Override
            public String getSessionId() {
                throw new RuntimeException("You should provide a real implementation for provideKontagentInterface");
            }

            @Override
            public boolean isFirstRun() {
                throw new RuntimeException("You should provide a real implementation for provideKontagentInterface");
            }
        };
    }

    @Provides @Singleton
    HttpRequestHelper provideHttpRequestHelper(Logger log, ApplicationBuildInterface buildInterface) {
        // Builds the concrete HttpRequestHelper from the logger and build info.
        return new HttpRequestHelper(log, buildInterface);
    }

    @Provides @Singleton
    Files provideFileModule() {
        // One LwjglFiles instance backs every Files dependant in the graph.
        return new LwjglFiles();
    }

    @Provides @Singleton
    LocalTextFileManager provideLocalTextFileManager(Logger log, Files fileModule) {
        // Shares the singleton Logger and Files with the other services.
        return new LocalTextFileManager(log, fileModule);
    }
}

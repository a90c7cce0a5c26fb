/*
 * Supplies the socket connection, the HTTP client and the message factory that Messenger is
 * injected with, each as a graph-wide singleton. The socket and HTTP providers wrap injected
 * loggers and helpers; the factory is built in place. complete = false lets the graph accept
 * parameters, such as Logger or TaskExecutorInterface, that no method here provides.
 */
package net.renroria.mobile.android.net;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

import net.renroria.mobile.android.common.util.TaskExecutorInterface;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.log.session.SessionLogger;
import net.renroria.mobile.android.net.protocol.HttpRequest;
import net.renroria.mobile.android.net.protocol.HttpResponse;
import net.renroria.mobile.android.net.protocol.MessageFactoryInterface;
import net.renroria.mobile.android.net.protocol.Response;
import net.renroria.mobile.android.net.protocol.UndefinedResponse;

import org.json.JSONObject;

/**
 * Application wide {@link java.net} interface provider.
 * It will be able to provide:
 * <ul>
 * <li>network interface
 * <li>http interface
 * <li>message factory
 * </ul>
 */
@Module(injects = Messenger.class, complete = false, library = true)
public class NetModule {
    /**
     * Messenger's connect, send and state queries all go to this one SocketImpl.
     */
    @Provides
    @Singleton
    NetworkInterface provideNetworkInterface(Logger logger) {
        return new SocketImpl(logger);
    }

    @Provides
    @Singleton
    HttpRequestInterface provideHttpRequestInterface(SessionLogger sessionLogger,
                                                     Logger logger,
                                                     HttpRequestHelper httpRequestHelper,
                                                     TaskExecutorInterface taskExecutor)
    {
        // None of these four parameters is provided by this module.
        return new HttpRequestImpl(sessionLogger, logger, httpRequestHelper, taskExecutor);
    }

    @Provides
    @Singleton
    MessageFactoryInterface provideMessageFactory() {
        // Default factory. Every socket message becomes an UndefinedResponse. Every HTTP result
        // carries its real status with the request's code, handler and payload copied; the body is
        // dropped.
        return new MessageFactoryInterface() {

            @Override
            public Response createResponse(String resultString) {
                return new UndefinedResponse();
            }

            @Override
            public HttpResponse createHttpResponse(HttpRequest httpRequest,
                                                   int httpStatusCode,
                                                   String resultString)
            {
                // deserialize does nothing and getType returns 0, so resultString is never parsed
                // into this response.
                HttpResponse httpResponse = new HttpResponse() {

                    @Override
                    public void deserialize(JSONObject message) {
                    }

                    @Override
                    public int getType() {
                        return 0;
                    }
                };

                httpResponse.setStatusCode(httpStatusCode);
                // Copying these from the request lets an HttpResponseHolder subscriber tell which
                // request the response answers without holding the request.
                httpResponse.setRequestCode(httpRequest.getRequestCode());
                httpResponse.setResponseHandler(httpRequest.getResponseHandler());
                httpResponse.setPayload(httpRequest.getPayload());
                return httpResponse;
            }
        };
    }
}

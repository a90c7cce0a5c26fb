/*
 * Adds the client's OS and app version to HTTP requests, either as parameters on a request object
 * or appended to a URL string. The parameter map and its encoded string are built lazily on the
 * first call of either method and reused afterwards.
 */
package net.renroria.mobile.android.net;

import java.util.HashMap;
import java.util.Map;

import net.renroria.mobile.android.buildinfo.ApplicationBuildInterface;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.net.protocol.HttpRequest;
import net.renroria.mobile.android.util.http.HttpParametersUtils;

public class HttpRequestHelper {

    public static final String CLIENT_OS = "client_os";
    public static final String CLIENT_APP_VERSION = "client_app_version";

    public static final String HTTP_DELIMITER = "&";
    public static final String HTTP_PARAM_START = "?";

    private ApplicationBuildInterface buildInfo;
    private Map<String, String> additionalParams;
    private String additionalParamsString;

    private Logger log;

    public HttpRequestHelper(Logger log, ApplicationBuildInterface buildInfo) {
        this.buildInfo = buildInfo;
        this.log = log;
    }

    private void initialize() {
        // A non-null map means both the map and the encoded string are ready, so later calls
        // return here without reading buildInfo again.
        if (this.additionalParams != null) return;

        this.additionalParams = new HashMap<String, String>();
        // For example, a non-Amazon build with version code 42 gives client_os=android and
        // client_app_version=42.
        additionalParams.put(CLIENT_OS, buildInfo.isAmazon() ? "amazon" : "android");
        additionalParams.put(CLIENT_APP_VERSION, buildInfo.getAppVersionCode() + "");

        additionalParamsString = HttpParametersUtils.convertHttpParameters(this.additionalParams);
    }

    public void addMandatoryClientParameters(HttpRequest request) {
        this.initialize();
        for (String mandatoryKey : this.additionalParams.keySet()) {
            request.addParameter(mandatoryKey, additionalParams.get(mandatoryKey));
        }
    }
    public String addMandatoryClientParameters(String url) {
        this.initialize();
        return HttpParametersUtils.bindUrlWithParameters(url, additionalParamsString);
    }

}

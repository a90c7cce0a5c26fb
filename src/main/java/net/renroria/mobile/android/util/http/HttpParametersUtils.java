/*
 * Builds URL query strings. The parameters are URL-encoded into one string, and
 * bindUrlWithParameters attaches it to a URL with the right separator; the map overload does both
 * steps.
 */
package net.renroria.mobile.android.util.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import net.renroria.mobile.android.net.HttpRequestHelper;

public class HttpParametersUtils {
    private static final String CHARSET = "UTF-8";

    /**
     * Encodes the parameters as "k1=v1&k2=v2", keys and values URL-encoded in UTF-8.
     */
    public static String convertHttpParameters(Map<String, String> parameters) {
        StringBuilder result = new StringBuilder();
        try {
            // Pairs follow the map's iteration order; {"a b"="x&y"} becomes "a+b=x%26y", since
            // URLEncoder writes a space as + and & as %26.
            for (Map.Entry<String, String> parameter : parameters.entrySet()) {
                if (result.length() > 0) {
                    result.append(HttpRequestHelper.HTTP_DELIMITER);
                }
                result.append(URLEncoder.encode(parameter.getKey(), CHARSET)).append('=')
                        .append(URLEncoder.encode(parameter.getValue(), CHARSET));
            }
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this checked exception is only rethrown as an
            // unchecked one.
            throw new RuntimeException(e);
        }
        return result.toString();
    }

    /**
     * Appends the encoded parameters to the URL after "?", or after "&" when the URL has a query
     * already. With no parameters the URL is returned unchanged.
     */
    public static String bindUrlWithParameters(String url, String encodedParameters) {
        if (encodedParameters == null || encodedParameters.length() == 0) {
            return url;
        }
        String separator = url.contains(HttpRequestHelper.HTTP_PARAM_START)
                ? HttpRequestHelper.HTTP_DELIMITER : HttpRequestHelper.HTTP_PARAM_START;
        return url + separator + encodedParameters;
    }

    public static String bindUrlWithParameters(String url, Map<String, String> parameters) {
        // An empty map encodes to "", so the URL comes back unchanged.
        return bindUrlWithParameters(url, convertHttpParameters(parameters));
    }
}

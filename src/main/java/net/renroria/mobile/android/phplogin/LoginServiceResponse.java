/*
 * Holds the login service's answer, built one of three ways: parsed from a JSON body, from a
 * non-success HTTP status, or from a client-side exception. errorCode mixes these sources: service
 * codes 0 to 5, HTTP status codes, and -99 for client errors. Only the static factories set the
 * fields.
 */
package net.renroria.mobile.android.phplogin;

import org.json.JSONObject;

public class LoginServiceResponse {

    // Response error codes
    public static final int ERROR_CODE_SUCCESS = 0;
    public static final int ERROR_CODE_EMPTY_PARAMS = 1;
    public static final int ERROR_CODE_CACHED_UID_MISMATCH = 2;
    public static final int ERROR_CODE_UID_MISMATCH_FACEBOOK = 3;
    public static final int ERROR_CODE_FACEBOOK_ERROR = 4;
    public static final int ERROR_CODE_SERVER_NOT_AVAILABLE = 5;
    public static final int ERROR_CODE_CLIENT_ERROR = -99;

    private int errorCode;
    private String status;
    private String hash;
    private String errorDescription;

    /**
     * error_code is required. If it is missing or the body is not valid JSON, the exception is
     * caught and the result is a client error carrying its message. hash, status and
     * error_description stay null when absent.
     */
    public static final LoginServiceResponse build(String json) {
        try {
            LoginServiceResponse response = new LoginServiceResponse();
            JSONObject jsonObject = new JSONObject(json);

            // Populate fields
            response.errorCode = jsonObject.getInt("error_code");
            if (jsonObject.has("hash")) {
                response.hash = jsonObject.getString("hash");
            }
            if (jsonObject.has("status")) {
                response.status = jsonObject.getString("status");
            }
            if (jsonObject.has("error_description")) {
                response.errorDescription = jsonObject.getString("error_description");
            }

            return response;
        } catch (Exception e) {
            return buildClientErrorResponse(e);
        }
    }

    /**
     * status becomes "error" and errorCode takes the HTTP status, for example 404. Ordinary HTTP
     * statuses therefore never collide with 0 to 5 or -99. hash and errorDescription stay null.
     */
    public static final LoginServiceResponse buildHttpFailureLoginResponse(int httpStatusCode) {
        LoginServiceResponse response = new LoginServiceResponse();
        response.status = "error";
        response.errorCode = httpStatusCode;
        return response;
    }

    /**
     * errorDescription is the throwable's message, which may be null.
     */
    public static final LoginServiceResponse buildClientErrorResponse(Throwable t) {
        LoginServiceResponse response = new LoginServiceResponse();
        response.status = "error";
        response.errorCode = ERROR_CODE_CLIENT_ERROR;
        response.errorDescription = t.getMessage();
        return response;
    }

    /**
     * True only when errorCode is 0. status is not consulted, so a parsed body with error_code 0
     * counts as success whatever its status says.
     */
    public boolean isSucess() {
        return errorCode == ERROR_CODE_SUCCESS;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getStatus() {
        return status;
    }

    public String getHash() {
        return hash;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    @Override
    public String toString() {
        return "LoginServiceResponse[" +
                "errorCode=" + errorCode +
                ", status='" + status + '\'' +
                ", hash='" + hash + '\'' +
                ", errorDescription='" + errorDescription + '\'' +
                ']';
    }
}

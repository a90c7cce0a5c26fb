package net.renroria.mobile.android.util.country;

public interface CountryInterface {

    /**
     * Lowercase, but implementations compare it case-insensitively.
     */
    String TURKEY_COUNTRY_ISO                      = "tr";
    String PREFERENCES_KEY_COUNTRY_CODE            = "COUNTRY_CODE";
    String PREFERENCES_KEY_COUNTRY_CODE_EXPIRY_DATE= "COUNTRY_CODE_EXPIRY_DATE";
    /**
     * 7 × 24 × 60 × 60 × 1000 = 604800000 milliseconds.
     */
    long   ONE_WEEK                                = 604800000L;
    String WHERE_AM_I_SERVICE_URL                  = "http://country-service.example/where-am-i";

    /**
     * @return true if user is from turkey
     */
    public boolean isUserFromTurkey();

    /**
     * @return iso code of user country
     */
    public String getCountryIso();

}

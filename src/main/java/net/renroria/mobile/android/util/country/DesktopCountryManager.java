/*
 * Fixed country source for desktop runs: it defaults to "tr", so isUserFromTurkey is true until
 * setWhereAmI changes it, with no initialization or network step.
 */
package net.renroria.mobile.android.util.country;

public class DesktopCountryManager implements CountryInterface {

    private String whereAmI = TURKEY_COUNTRY_ISO;

    /* (non-Javadoc)
     * @see net.renroria.mobile.android.util.country.CountryInterface#isUserFromTurkey()
     */
    @Override
    public boolean isUserFromTurkey() {
        return TURKEY_COUNTRY_ISO.equalsIgnoreCase(whereAmI);
    }

    /* (non-Javadoc)
     * @see net.renroria.mobile.android.util.country.CountryInterface#getCountryIso()
     */
    @Override
    public String getCountryIso() {
        return whereAmI;
    }

    /**
     * Allows setting whereAmI manually
     * @param val
     */
    public void setWhereAmI(String val) {
        // Passing null makes getCountryIso return null and isUserFromTurkey return false.
        whereAmI = val;
    }
}

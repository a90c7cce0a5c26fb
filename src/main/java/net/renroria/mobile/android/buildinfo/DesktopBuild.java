/*
 * Supplies fixed build and device values for running outside Android; only the version code and
 * package name vary. The constructor reads the version code from a pom.xml in the working
 * directory, and the setters can override it and the package name afterwards. The advertising id
 * is answered at once with a fixed value.
 */
package net.renroria.mobile.android.buildinfo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DesktopBuild implements ApplicationBuildInterface {

    private int appVersionCode;
    private String packageName = "net.renroria.mobile.android";

    public void setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Takes the first trimmed line that starts with either version-code tag, parses its first
     * integer and stops there; for example <app.version.code>42</app.version.code> gives 42. If
     * the file is missing, no line matches, or the number overflows an int, the code stays 0 and
     * only an error line is printed. For instance 99999999999 makes Integer.valueOf throw.
     */
    public DesktopBuild() {
        try (BufferedReader br = new BufferedReader(new FileReader("pom.xml"))) {
            String line = null;
            while ((line = br.readLine()) != null) {
                line = line.trim();
                // The first test needs the closing bracket right after code, so a .next tag passes
                // only the second test. Whichever of the two tags comes first in the file wins.
                if (line.startsWith("<app.version.code>") || line.startsWith("<app.version.code.next>")) {
                    Pattern p = Pattern.compile("-?\\d+");
                    Matcher m = p.matcher(line);
                    if (m.find()) {
                        this.appVersionCode = Integer.valueOf(m.group());
                        break;
                    }
                }
            }
        } catch (Exception e) {
            System.err.println("Failed to read version info from pom.xml");
        }
    }

    @Override
    public String getManifacturer() {
        return "DELL";
    }

    @Override
    public String getModel() {
        return "300-500";
    }

    @Override
    public String getOperatingSystem() {
        return "WINDOWS 7";
    }

    @Override
    public String getAppVersion() {
        return "3.1";
    }

    @Override
    public int getAppVersionCode() {
        return appVersionCode;
    }

    @Override
    public boolean isDebug() {
        return false;
    }

    @Override
    public boolean isAmazon() {
        return false;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    /**
     * Calls the listener synchronously on the caller's thread, unlike AndroidBuild.
     */
    @Override
    public void getGoogleAdvertisingId(GoogleAdvertisingIdListener listener) {
        if (listener != null)
            listener.onAdvertisingIdReceived("test-google-ad-id");
    }

    @Override
    public int getSdkInt() {
        return -999;
    }

    @Override
    public String getSdk() {
        return "Desktop SDK";
    }

    @Override
    public String getCodename() {
        return "Desktop Codename";
    }

    @Override
    public String getBrand() {
        return "Desktop Brand";
    }

    @Override
    public String getDevice() {
        return "Desktop Device";
    }

    /**
     * Unlike the other text getters, this one returns null.
     */
    @Override
    public String getDisplay() {
        return null;
    }

    @Override
    public String getProduct() {
        return "Desktop Product";
    }

    @Override
    public String getId() {
        return "Desktop ID";
    }

    @Override
    public String getBoard() {
        return "Desktop Board";
    }

    @Override
    public String getHardware() {
        return "Desktop Hardware";
    }

    @Override
    public String getCpuAbi1() {
        return "Desktop CPU ABI 1";
    }

    @Override
    public String getCpuAbi2() {
        return "Desktop CPU ABI 2";
    }

    @Override
    public String getBootloader() {
        return "Desktop Bootloader";
    }

    @Override
    public String getUser() {
        return "Desktop User";
    }

    @Override
    public String getHost() {
        return "Desktop Host";
    }

    @Override
    public String getTags() {
        return "Desktop Tags";
    }

    @Override
    public String getType() {
        return "Desktop Type";
    }

    @Override
    public boolean isFreshInstall() {
        return false;
    }

}

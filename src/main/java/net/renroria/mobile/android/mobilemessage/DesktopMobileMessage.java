/*
 * Implements the message interface without any UI. Each call writes its title, button texts and
 * links to the debug log, so it can stand in for the dialog version without needing an activity.
 */
package net.renroria.mobile.android.mobilemessage;

import javax.inject.Inject;

import net.renroria.mobile.android.log.Logger;

public class DesktopMobileMessage implements MobileMessageInterface {

    private Logger log;

    @Inject
    public DesktopMobileMessage(Logger log) {
        this.log = log;
    }

    @Override
    public void showMessage(String title, String buttonText, String link) {
        log.d("show mobile message : title : " + title
                + ", buttonText : " + buttonText
                + ", link : " + link);
    }
    
    @Override
    public void showMessage(String title, String okBtnText, String noBtnText,
            String okBtnLink, String noBtnLink) {
        // The log lists the ok text and link before the no text, then the no link, which differs
        // from the parameter order.
        log.d("show mobile message : title : " + title
                + ", button 1 text : " + okBtnText
                + ", link1 : " + okBtnLink
                + ", button 2 text : " + noBtnText
                + ", link2: " + noBtnLink);
    }

    @Override
    public void showEmptyMessage(String title, String buttonText) {
        log.d("show empty mobile message, title : " +  title + " button text : " + buttonText);

    }
}

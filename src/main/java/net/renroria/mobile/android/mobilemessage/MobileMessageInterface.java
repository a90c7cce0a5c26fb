package net.renroria.mobile.android.mobilemessage;

/**
 * Contract for showing a titled message with one linked button, two linked buttons, or a button
 * without a link.
 */
public interface MobileMessageInterface {

    void showMessage(String title, String buttonText, String link);

    void showMessage(String title, String okBtnText, String noBtnText,
            String okBtnLink, String noBtnLink);
    
    void showEmptyMessage(String title, String buttonText);
}

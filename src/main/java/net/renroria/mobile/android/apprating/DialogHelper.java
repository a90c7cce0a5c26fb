/*
 * Builds and shows the rating prompt for AndroidAppRater and routes each of its three buttons back
 * to that rater. The dialog is built inside runOnUiThread, so displayRatingDialog may be called
 * from any thread. Its texts come from the AppRaterConfig, while its views use the rater's
 * context.
 */
package net.renroria.mobile.android.apprating;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.TextView;

public class DialogHelper {
	private final AndroidAppRater androidAppRater;

	public DialogHelper(AndroidAppRater androidAppRater) {
		this.androidAppRater = androidAppRater;
	}

	public void displayRatingDialog(Activity activity, final AppRaterConfig config) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				TextView messageView = new TextView(androidAppRater.getContext());
				messageView.setText(config.getMessage());
				messageView.setGravity(Gravity.CENTER_HORIZONTAL);
				messageView.setPadding(10, 10, 10, 10);

				AlertDialog.Builder builder = new AlertDialog.Builder(androidAppRater.getContext());
				builder.setView(messageView);
				builder.setTitle(config.getTitle());

				// Not cancelable, so the back key and outside taps do not close it; the user has
				// to choose one of the three buttons.
				builder.setCancelable(false);
				AlertDialog alertDialog = builder.create();

				alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, config.getOkButtonText(), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						androidAppRater.rateApplication();
					}
				});

				alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, config.getRemindLaterButtonText(), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						androidAppRater.remindUserLater();
					}
				});

				alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, config.getCancelButtonText(), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Besides recording the cancel, this handler also cancels the dialog
						// explicitly; the other two buttons rely on the dialog's default dismissal
						// after a click.
						androidAppRater.userCanceledMarketRating();
						dialog.cancel();
					}
				});
				alertDialog.show();
			}
		});
	}

}

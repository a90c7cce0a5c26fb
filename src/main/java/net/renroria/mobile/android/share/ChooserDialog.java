/*
 * Dialog listing the activities that can handle a given intent, optionally narrowed to listed
 * package names, shown as a ListView inside a vertical layout. Clicking a row reports that package
 * name to the caller's callback and then dismisses the dialog. The caller's dialogOpened is not
 * called from here.
 */
package net.renroria.mobile.android.share;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class ChooserDialog extends Dialog {

    public interface DialogCallback {
        void itemClicked(String packageName);

        void dialogOpened();
    }

    public ChooserDialog(Context context, String title, Intent intent, final DialogCallback callback,
            final String... filter) {
        super(context);
        LinearLayout dialogLayout = new LinearLayout(context);
        LinearLayout.LayoutParams dialogLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        dialogLayout.setLayoutParams(dialogLayoutParams);
        dialogLayout.setOrientation(LinearLayout.VERTICAL);

        setTitle(title);

        List<ResolveInfo> infoList = context.getPackageManager().queryIntentActivities(intent, 0);

        List<ResolveInfo> selectedInfoList = new ArrayList<ResolveInfo>();

        // An empty filter means no narrowing, and the package manager's list is used as-is; with a
        // filter only exact package-name matches stay, so a filter that matches nothing shows an
        // empty list.
        if (filter.length > 0) {
            for (ResolveInfo info : infoList) {
                if (existsInFilter(info, filter)) {
                    selectedInfoList.add(info);
                }
            }
        } else {
            selectedInfoList = infoList;
        }

        // Wraps the caller's callback so the dialog dismisses itself after each selection; the
        // caller's callback runs first.
        DialogListAdapter adapter = new DialogListAdapter(context, selectedInfoList, new DialogCallback() {
            @Override
            public void itemClicked(String packageName) {
                callback.itemClicked(packageName);
                dismiss();
            }

            @Override
            public void dialogOpened() {
            }
        });
        ListView list = new ListView(context);
        list.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        list.setAdapter(adapter);

        dialogLayout.addView(list);

        setContentView(dialogLayout);
    }

    /**
     * Same exact match as in AndroidShare; entries are compared with equals, so case matters.
     */
    private boolean existsInFilter(ResolveInfo info, String... filter) {
        for (int i = 0; i < filter.length; i++) {
            if (info.activityInfo.packageName.equals(filter[i])) {
                return true;
            }
        }
        return false;
    }

}

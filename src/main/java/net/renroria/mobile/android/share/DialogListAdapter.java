/*
 * List adapter that shows one DialogListItem per ResolveInfo and sends the clicked entry's package
 * name to the callback.
 */
package net.renroria.mobile.android.share;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.Collections;
import java.util.List;

public class DialogListAdapter extends BaseAdapter {
    /**
     * This initial empty list is replaced by the constructor's argument.
     */
    private List<ResolveInfo> infoList = Collections.emptyList();
    private Context context;
    private ChooserDialog.DialogCallback callback;

    DialogListAdapter(Context context, List<ResolveInfo> infoList, ChooserDialog.DialogCallback callback) {
        this.infoList = infoList;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return infoList.size();
    }

    @Override
    public Object getItem(int i) {
        return infoList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        DialogListItem item = new DialogListItem(context, infoList.get(i));
        // The listener looks up position i when the row is clicked and passes that entry's package
        // name.
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.itemClicked(infoList.get(i).activityInfo.packageName);
            }
        });

        return item;
    }

}

/*
 * Builds a fixed-height horizontal row showing an activity's icon and label. All sizes are given
 * in dp and turned into pixels for the screen density. The icon is redrawn into a square bitmap,
 * so every row shows the same icon size.
 */
package net.renroria.mobile.android.share;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DialogListItem extends LinearLayout {
    private static final int ICON_SIZE = 40;
    private static final int TEXT_SIZE = 20;
    private static final int ITEM_HEIGHT = 50;
    private static final int TEXT_PADDING_LEFT = 5;
    private static final int LIST_ITEM_PADDING = 5;

    private TextView text;
    private ImageView icon;

    public DialogListItem(Context context, ResolveInfo resolveInfo) {
        super(context);
        setOrientation(HORIZONTAL);
        // The height is ITEM_HEIGHT dp; at density 2.0 that is (int)(50*2+0.5), which is 100
        // pixels.
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, convert(ITEM_HEIGHT)));
        setGravity(Gravity.CENTER_VERTICAL);

        int convertedPadding = convert(LIST_ITEM_PADDING);
        setPadding(convertedPadding, convertedPadding, convertedPadding, convertedPadding);

        icon = new ImageView(context);
        icon.setImageDrawable(resize(resolveInfo.loadIcon(context.getPackageManager())));
        addView(icon);

        text = new TextView(context);
        text.setText(resolveInfo.loadLabel(context.getPackageManager()));
        // setTextSize with one argument takes scaled pixels, so TEXT_SIZE is not converted like
        // the other sizes.
        text.setTextSize(TEXT_SIZE);

        text.setPadding(convert(TEXT_PADDING_LEFT), 0, 0, 0);
        addView(text);
    }

    // dp to pixels
    private int convert(float dp) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: 5 dp at density
        // 1.5 gives 7.5+0.5=8.0, so 8 rather than 7.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Draws any icon type, adaptive icons included, into an ICON_SIZE dp square, so non-square
     * icons are stretched.
     */
    private Drawable resize(Drawable image) {

        int size = convert(ICON_SIZE);
        Bitmap bitmapResized = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // setBounds changes the bounds of the drawable passed in, which is the icon loaded for
        // this row.
        image.setBounds(0, 0, size, size);
        image.draw(new Canvas(bitmapResized));
        return new BitmapDrawable(getResources(), bitmapResized);

    }
}

/*
 * Scales a w×h image so that its longer side fits within defaultWidth while keeping the aspect
 * ratio. Images whose longer side is already within the bound keep their size. Both methods branch
 * the same way on orientation, so their results pair up for the same input.
 */
package net.renroria.mobile.android.util;

public class ScreenshotUtils {
    public static int getScreenshotWidth(int w, int h, int defaultWidth) {
        if (w < h) {
            if (h <= defaultWidth) {
                return w;
            } else {
                // Example: w=1080, h=1920, defaultWidth=480 gives 480*1080/1920 = 270. The float
                // math avoids integer overflow and early truncation; the cast truncates the
                // result.
                return (int) (((float) defaultWidth) * w / h);
            }
        } else {
            if (w <= defaultWidth) {
                return w;
            } else {
                return defaultWidth;
            }
        }
    }

    public static int getScreenshotHeight(int w, int h, int defaultWidth) {
        if (w < h) {
            if (h <= defaultWidth) {
                return h;
            } else {
                return defaultWidth;
            }
        } else {
            if (w <= defaultWidth) {
                return h;
            } else {
                // Example: w=1920, h=1080, defaultWidth=480 gives height 270. A square image takes
                // this branch, because w < h is false.
                return (int) (((float) defaultWidth) * h / w);
            }
        }
    }
}

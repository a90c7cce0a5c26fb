/*
 * Checks both image downloaders against one FakeHttp. The Android downloader re-encodes a fetched
 * JPEG as PNG bytes that decode back to the same 4 by 3 size, and answers null for a URL the fake
 * does not hold. The desktop downloader returns the served bytes unchanged.
 */
package net.renroria.mobile.android.image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import net.renroria.mobile.android.buildinfo.AndroidBuild;
import net.renroria.mobile.android.log.DesktopLogger;
import net.renroria.mobile.android.net.FakeHttp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageDownloadTest {

    @Test
    public void androidGivesPngAndDesktopGivesTheBytesAsTheyCame() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // JPEG bytes start differently from PNG, so the four-byte check below can tell a re-encode
        // from a pass-through.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        FakeHttp http = new FakeHttp();
        http.files.put("http://127.0.0.1/a.jpg", jpeg.toByteArray());

        AndroidImageDownload download = new AndroidImageDownload(http, new AndroidBuild(), new DesktopLogger());
        byte[] png = download.download("http://127.0.0.1/a.jpg");
        // A PNG stream starts with 0x89 followed by the letters P, N, G.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4));
        Bitmap decoded = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(4, decoded.getWidth());
        assertEquals(3, decoded.getHeight());
        assertNull(download.download("http://127.0.0.1/missing.jpg"));

        assertArrayEquals(jpeg.toByteArray(), new DesktopImageDownload(http).download("http://127.0.0.1/a.jpg"));
    }
}

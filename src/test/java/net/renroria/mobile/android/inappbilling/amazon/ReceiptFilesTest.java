/*
 * Checks that receipt files written for Amazon receipts give back their purchase bundle, are found
 * again by a new ReceiptFiles over the same TmpFiles, and are dropped once their stored text is
 * edited. A new instance is built at 41, 50 and 56 so that each check reads what is on disk rather
 * than what one object remembers. The test asserts the SKU set and the read results after every
 * step.
 */
package net.renroria.mobile.android.inappbilling.amazon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.Receipt;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import net.renroria.mobile.android.file.FileHandle;
import net.renroria.mobile.android.file.TmpFiles;
import net.renroria.mobile.android.inappbilling.verify.PurchaseBundle;
import net.renroria.mobile.android.log.DesktopLogger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ReceiptFilesTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void writesReadsAndIgnoresATamperedFile() {
        TmpFiles files = new TmpFiles(tmp.getRoot());
        DesktopLogger log = new DesktopLogger();
        ReceiptFiles receiptFiles = new ReceiptFiles("game", log, files);
        Receipt chips = new Receipt("r-1", "chips_1", ProductType.CONSUMABLE);
        Receipt gold = new Receipt("r-2", "gold", ProductType.ENTITLED);
        PurchaseBundle bundle = new PurchaseBundle();
        bundle.getBundleData().put(PurchaseBundle.USER_ID, "42");
        // write returns the stored file's name, which lets the test open the raw file through
        // files.external at 48 and 54.
        String chipsFile = receiptFiles.write(chips, bundle);
        String goldFile = receiptFiles.write(gold, new PurchaseBundle());
        assertEquals("42", receiptFiles.read(chips).getBundleData(PurchaseBundle.USER_ID));

        ReceiptFiles reread = new ReceiptFiles("game", log, files);
        assertEquals(new HashSet<>(Arrays.asList("chips_1", "gold")), reread.getSkuSet());
        PurchaseBundle back = reread.read(chips);
        assertEquals("42", back.getBundleData(PurchaseBundle.USER_ID));
        // The bundle read back carries ORDER_ID and SKU taken from the receipt ("r-1", "chips_1"),
        // although only USER_ID was put in at 36.
        assertEquals("r-1", back.getBundleData(PurchaseBundle.ORDER_ID));
        assertEquals("chips_1", back.getBundleData(PurchaseBundle.SKU));

        FileHandle file = files.external(chipsFile);
        // Editing the stored text directly, here the first "42" becomes "43", makes the next scan
        // reject the file: read returns null and chips_1 leaves the SKU set.
        file.writeString(file.readString().replaceFirst("42", "43"), false);
        ReceiptFiles afterTamper = new ReceiptFiles("game", log, files);
        assertNull(afterTamper.read(chips));
        assertEquals(Collections.singleton("gold"), afterTamper.getSkuSet());
        // delete returns true and removes the file the first time, then returns false for the same
        // receipt at 55.
        assertTrue(afterTamper.delete(gold));
        assertFalse(files.external(goldFile).exists());
        assertFalse(afterTamper.delete(gold));
        // With gold deleted and the edited chips file rejected, a fresh scan finds no SKUs.
        assertTrue(new ReceiptFiles("game", log, files).getSkuSet().isEmpty());
    }
}

/*
 * Persists purchase bundles as checksummed files on external storage so purchases can be verified
 * again later, and keeps an in-memory cache from receipt id to file name, JSON and SKU. The
 * constructor scans the directory once and fills the cache from every valid file. write adds to
 * both disk and cache, delete removes the file and then its cache entry, and read answers only
 * from the cache. Every public operation first checks external storage and returns null or false
 * when it is unavailable.
 */
package net.renroria.mobile.android.inappbilling.amazon;

import com.amazon.device.iap.model.Receipt;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.renroria.mobile.android.file.FileHandle;
import net.renroria.mobile.android.file.Files;
import net.renroria.mobile.android.inappbilling.verify.PurchaseBundle;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.net.protocol.ProtocolUtil;

import org.json.JSONObject;

public class ReceiptFiles implements IReceiptFiles {

    private final String path;
    private final Logger logger;
    private final Files fileModule;
    /**
     * Keyed by receipt id and filled by both the constructor scan and write, so read and getSkuSet
     * never list the directory.
     */
    private final Map<String,RetryFile> retryFiles = new HashMap<String,RetryFile>();

    /**
     * Marker between the JSON and its checksum in each file; processRetryFile splits on it, so
     * write and the scan must use the same value.
     */
    public static  final String SEPARATOR = "ExAmPlEsTuDiO";
    public static  final String FILENAME_PREFIX = "amznexample-";


    /**
     * Cache entry for one saved bundle: name is the path passed to fileModule.external, and
     * contents is the JSON without the checksum.
     */
    protected static class RetryFile {

        private String name;
        private String contents;
        private String sku;

        RetryFile(String name, String contents, String sku) {
            this.name = name;
            this.contents = contents;
            this.sku = sku;
        }

        public String getContents() {
            return contents;
        }

        public String getName() {
            return name;
        }

        public String getSku() {
            return sku;
        }

        @Override
        public String toString() {
            return "RetryFile{" +
                    "name='" + name + '\'' +
                    ", contents='" + contents + '\'' +
                    '}';
        }
    }

    public ReceiptFiles(String path, Logger logger, Files fileModule) {
        this.path = path;
        this.logger = logger;
        this.fileModule = fileModule;
        this.logger.d("ReceiptFiles initialized. path = " + path);
        cacheRetryFiles();
    }

    /**
     * Write given bundle file
     * @param bundle
     */
    public String write(Receipt receipt, PurchaseBundle bundle) {
        if(! fileModule.isExternalStorageAvailable()) {
            return null;
        }
        try {
            String fileName = getFileName(receipt);
            FileHandle fileHandle = fileModule.external(fileName);
            // Order id and SKU go into the bundle data before serializing, because
            // processRetryFile reads PB_ORDER_ID and PB_SKU back out of the JSON to rebuild the
            // cache key after a restart.
            bundle.getBundleData().put("PB_ORDER_ID", receipt.getReceiptId());
            bundle.getBundleData().put("PB_SKU", receipt.getSku());

            String jsonString = bundle.toJson();
            // The checksum covers the scrambled JSON, and processRetryFile recomputes it the same
            // way; the file holds JSON, then SEPARATOR, then the checksum.
            String checksum = ProtocolUtil.md5(ProtocolUtil.stringScrambler(jsonString));

            StringBuilder sb = new StringBuilder(jsonString);
            sb.append(SEPARATOR).append(checksum);

            fileHandle.writeString(sb.toString(), false);
            // A second write for the same receipt id replaces the cache entry, while the earlier
            // file stays on storage under its own timestamped name.
            retryFiles.put(receipt.getReceiptId(), new RetryFile(fileName, jsonString, receipt.getSku()));
            logger.d("Purchase bundle saved. Contents : " + bundle.toJson());
            logger.d("Retry file cached : " +  retryFiles.get(receipt.getReceiptId()));
            return  fileName;

        } catch (Exception e) {
            logger.e("Failed to write bundle to storage for " + receipt.getReceiptId(), e);
            return null;
        }
    }

    /**
     * Returns PurchaseBundle instance for the given receipt
     * @param receipt
     * @return Bundle file for the given receipt, null if file could not be found or if content is corrupt.
     */
    public PurchaseBundle read(Receipt receipt) {
        if(! fileModule.isExternalStorageAvailable()) {
            return null;
        }
        try {
            // Only cached receipts can be read; a receipt neither written by this instance nor
            // found by the constructor scan gives null.
            RetryFile retryFile = retryFiles.get(receipt.getReceiptId());
            if(retryFile == null) {
                logger.w("Retry file is not cached for receipt " + receipt.getReceiptId());
                return null;
            }
            logger.d("Purchase bundle read from disk. Contents : " + retryFile.getContents());
            return PurchaseBundle.fromJson(retryFile.getContents());

        } catch (Exception e) {
            logger.e("Failed to read bundle file for receipt " + receipt.getReceiptId(), e);
            return null;
        }
    }


    public boolean delete(Receipt receipt) {
        if(! fileModule.isExternalStorageAvailable()) {
            return false;
        }
        try {
            // An uncached receipt leaves retryFile null, and the exception from getName is caught
            // below so false is returned. The cache entry is dropped only after a successful
            // delete, so a failed delete keeps the bundle readable and its SKU in getSkuSet.
            RetryFile retryFile = retryFiles.get(receipt.getReceiptId());
            FileHandle fileHandle = fileModule.external(retryFile.getName());
            boolean fileDeleted = fileHandle.delete();
            logger.d("Purchase bundle is" + (fileDeleted ? " deleted " : " not deleted"));
            if(fileDeleted) { // file removed, remove from cache.
                RetryFile removed = retryFiles.remove(receipt.getReceiptId());
                logger.d("Retry file removed from cache : " + removed);
            }
            return fileDeleted;

        } catch (Exception e) {
            logger.e("Failed to delete bundle file for receipt " + receipt.getReceiptId(), e);
            return false;
        }
    }

    /**
     * Builds path, slash, prefix, current millis, underscore and the md5 of the receipt id; e.g.
     * path 'r' at time 1234 gives 'r/amznexample-1234_' followed by the digest, so repeated writes
     * for one receipt get distinct names.
     */
    private String getFileName(Receipt receipt) {
        StringBuilder file = new StringBuilder();
        file.append(FILENAME_PREFIX);
        file.append(String.valueOf(System.currentTimeMillis()));
        file.append("_").append(ProtocolUtil.md5(receipt.getReceiptId()));
        return path + "/" + file.toString();
    }

    protected void cacheRetryFiles() {
        if(! fileModule.isExternalStorageAvailable()) {
            return;
        }
        try {
            retryFiles.clear();
            FileHandle filesDir = fileModule.external(path);
            FileHandle[] willRetryFiles = filesDir.list();
            for(FileHandle file : willRetryFiles) {
                if (file.name().startsWith(FILENAME_PREFIX)) {
                    processRetryFile(file);
                }
            }
            logger.d("Number of purchase retry files : " + retryFiles.size());
        } catch (Exception e) {
            logger.w("cacheRetryFiles failed with exception:", e);
        }
    }

    /**
     * Splits the file on SEPARATOR, recomputes the checksum over the JSON part and caches the
     * entry only on a match. The entry is keyed by PB_ORDER_ID and stores path + '/' + name, which
     * matches what write stores. A file without the separator makes split[1] throw; the catch logs
     * it, so one bad file never stops the scan.
     */
    private void processRetryFile(FileHandle file) {
        try {
            logger.d("processRetryFile : " + file.name());
            String fileContents = file.readString();
            String[] split = fileContents.split(SEPARATOR);
            String jsonString = split[0];
            String checksumFromFile = split[1];
            if(checksumFromFile.equals(ProtocolUtil.md5(ProtocolUtil.stringScrambler(jsonString)))) {
                JSONObject jsonObject = new JSONObject(jsonString);
                String receiptId = jsonObject.getString("PB_ORDER_ID");
                String fullPath = path + "/" + file.name();
                String sku = jsonObject.getString("PB_SKU");
                retryFiles.put(receiptId, new RetryFile(fullPath, jsonString, sku));
                logger.d("Retry file cached. contents : " + jsonString);
            }else{
                logger.w("Checksum error. " + fileContents);
            }
        } catch (Exception e) {
            logger.e("Failed to process retry file.", e);
        }
    }

    /**
     * Returns the live map, not a copy, so changes made by callers alter the cache.
     */
    protected Map<String, RetryFile> getRetryFiles() {
        return retryFiles;
    }

    /**
     * Collects distinct SKUs from the cache; two receipts for the same SKU yield one entry, and an
     * empty cache gives an empty set.
     */
    public Set<String> getSkuSet() {
        if(retryFiles == null) {
            return Collections.emptySet();
        }
        Collection<RetryFile> valueCollection = retryFiles.values();
        Set<String> skuSet = new HashSet<String>();
        for (RetryFile retryFile : valueCollection) {
            skuSet.add(retryFile.getSku());
        }
        return skuSet;
    }
}

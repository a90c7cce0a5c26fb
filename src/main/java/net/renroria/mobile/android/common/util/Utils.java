/*
 * Static helpers shared across the app. They cover percentage math (plain doubles, or BigDecimal
 * rounded by MC), a map-to-text formatter, ThreeState list checks, regex match counting,
 * null-or-empty tests, picking distinct random indices, capturing a stack trace as text, and
 * building a named single-thread executor. No method keeps state between calls; only the two
 * constants are shared.
 */
package net.renroria.mobile.android.common.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.renroria.mobile.android.common.model.ThreeState;

public class Utils {

    public static final BigDecimal BIG_DECIMAL_HUNDRED = new BigDecimal("100");
    /**
     * Two significant digits with banker's rounding; getSavePercentageValue rounds every
     * intermediate step to this precision, so its results are coarse.
     */
    public static final MathContext MC = new MathContext(2, RoundingMode.HALF_EVEN);

    /**
     * Returns the difference as a share of increased, rounded to the nearest integer: base 80 and
     * increased 100 give (100-80)*100/100 = 20. It is negative when base exceeds increased. A zero
     * increased returns 0 rather than dividing by zero.
     */
    public static int getPercentageValue(double base, double increased) {
        if (increased == 0)
            return 0;
        return (int) Math.round((increased - base) * 100 / increased);
    }

    /**
     * Computes an integer value representing the saving percentage for the actual product as compared
     * to a base product.
     *
     * @param chipAmountBase base chip amount, needed to compute the $-chip ratio
     * @param priceBase base price, needed to compute the $-chip ratio
     * @param chipAmountActual actual chip amount
     * @param priceActual actual price
     * @return saving percentage in integer. 0 will be returned in any case of exceptional situations
     */
    public static int getSavePercentageValue(long chipAmountBase, double priceBase, long chipAmountActual, double priceActual) {
        // Worked example: base 100 chips at 1.0 and actual 300 chips at 2.0. The price ratio is
        // 2.0, so the scaled base is 2.0E+2. Dividing by 300 gives 0.67 at two digits, 1 - 0.67 =
        // 0.33, and times 100 that is 33. intValue truncates toward zero.
        try {
            final BigDecimal bdChipAmountBase = new BigDecimal(chipAmountBase);
            final BigDecimal bdChipAmountActual = new BigDecimal(chipAmountActual);
            final BigDecimal chipAmountBaseWhenPricesAreEqual = bdChipAmountBase.multiply(BigDecimal.valueOf(priceActual / priceBase), MC);
            final BigDecimal result = BIG_DECIMAL_HUNDRED.multiply(
                            BigDecimal.ONE.subtract(chipAmountBaseWhenPricesAreEqual.divide(bdChipAmountActual, MC), MC),
                            MC);
            return result.intValue();
        } catch (Exception ignored) {
            //ignored
        }
        // Reached when chipAmountActual is 0 (BigDecimal division throws) or priceBase is 0 (the
        // ratio is infinite or NaN, which BigDecimal.valueOf rejects).
        return 0;
    }

    /**
     * Produces "{[k1:v1],[k2:v2]}" in the map's own key iteration order; an empty map gives "{}".
     */
    public static String stringMapToString(Map < String, String > map) {
        if (map == null) {
            return "map was null";
        }

        StringBuilder sb = new StringBuilder();

        sb.append("{");


        for (String key : map.keySet()) {
            sb.append("[").append(key).append(":").append(map.get(key)).append("],");
        }
        if (!map.isEmpty()) {
            // Drops the comma after the last entry; it is skipped for an empty map so the opening
            // brace is not removed.
            sb.deleteCharAt(sb.length() - 1);
        }
        sb.append("}");
        return sb.toString();
    }

    /**
     * A null or empty list is false. A null element counts as not TRUE.
     */
    public static boolean isAllThreeStatesTrue(List < ThreeState > threeStateList) {
        if (threeStateList == null || threeStateList.isEmpty()) {
            return false;
        }
        for (ThreeState threeState : threeStateList) {
            if (threeState != ThreeState.TRUE) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true at the first UNKNOWN; a null or empty list is false.
     */
    public static boolean isThereUnknownThreeState(List < ThreeState > threeStateList) {
        if (threeStateList == null || threeStateList.isEmpty()) {
            return false;
        }
        for (ThreeState threeState : threeStateList) {
            if (threeState == ThreeState.UNKNOWN) {
                return true;
            }
        }
        return false;
    }

    /**
     * substringToFind is compiled as a regular expression, so metacharacters such as "." match any
     * character. Matches do not overlap: "aa" is found once in "aaa". An empty pattern matches at
     * every position, so "abc" counts 4. A null argument or an invalid pattern returns -1.
     */
    public static int substringCountInString(String mainString, String substringToFind) {
        try {
            Pattern p = Pattern.compile(substringToFind);
            Matcher m = p.matcher(mainString);
            int count = 0;
            while (m.find()) {
                count++;
            }
            return count;
        } catch (Exception e) {
        }
        return -1;
    }

    public static boolean stringIsNullOrEmpty(String string) {
        return (string == null || string.length() < 1);
    }

    public static < T > boolean collectionIsNullOrEmpty(Collection < T > collection) {
        return collection == null || collection.isEmpty();
    }

    public static < K, V > boolean mapIsNullOrEmpty(Map < K, V > map) {
        return map == null || map.isEmpty();
    }

    /**
     * Returns distinct values in [0, upperBound). The count is clamped to between 0 and upperBound,
     * and a negative upperBound yields an empty array.
     */
    public static int[] generateDistinctRandomNumbers(int requestedRandomCount, int upperBound) {
        // Seeded from the clock, so repeated calls give different picks.
        Random rand = new Random(System.nanoTime());
        if (requestedRandomCount > upperBound) {
            requestedRandomCount = upperBound;
        }
        if (requestedRandomCount < 0) {
            requestedRandomCount = 0;
        }
        int[] result = new int[requestedRandomCount];
        // When every value is requested, the result is 0..upperBound-1 in ascending order, not
        // shuffled.
        if (requestedRandomCount == upperBound) {
            for (int i = 0; i < requestedRandomCount; i++) {
                result[i] = i;
            }
            return result;
        }
        HashSet < Integer > set = new HashSet < Integer > ();
        // Draws until enough distinct values have been collected. The result order follows HashSet
        // iteration, not draw order. A negative upperBound leaves the count at 0, so nextInt is
        // never called.
        while (set.size() < requestedRandomCount) {
            set.add(rand.nextInt(upperBound));
        }
        Iterator < Integer > iterator = set.iterator();
        for (int i = 0; i < requestedRandomCount; i++) {
            result[i] = iterator.next();
        }
        return result;
    }

    /**
     * A null element is appended as the text "null".
     */
    public static String concatenateStrings(String... stringsToConcatenate) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < stringsToConcatenate.length; i++) {
            sb.append(stringsToConcatenate[i]);
        }
        return sb.toString();
    }

    @SuppressWarnings("resource")
    public static String getStackTrace(Throwable aThrowable) {
        if (aThrowable == null) {
            return "N/A";
        }
        final StringWriter sw = new StringWriter();
        final PrintWriter pw = new PrintWriter(sw);
        aThrowable.printStackTrace(pw);
        return sw.toString();
    }

    /**
     * A pool of one worker runs submitted tasks one at a time in submission order, on a thread
     * named threadName. Nothing here shuts the pool down; callers reach it through
     * getExecutorService.
     */
    public static TaskExecutorInterface createSingleThreadTaskExecutor(final String threadName) {
        final ExecutorService executorService = Executors.newFixedThreadPool(1, new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r);
                t.setName(threadName);
                return t;
            }
        });
        return new TaskExecutorInterface() {
            @Override
            public ExecutorService getExecutorService() {
                return executorService;
            }

            @Override
            public void execute(Runnable runnable) {
                executorService.execute(runnable);
            }
        };
    }

}

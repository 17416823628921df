// Host platform stand-in (stubs/kd), not the host's code: amount formatting.
package kd.ebg.aqap.common.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class BigDecimalHelper {
    /** Two decimals, plain: 100 gives "100.00". */
    public static String plain2(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}

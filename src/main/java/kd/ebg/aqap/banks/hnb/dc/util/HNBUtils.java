/*
 * Holds the header tag name shared for the serial number.
 */
package kd.ebg.aqap.banks.hnb.dc.util;

public class HNBUtils {
    public static final String SERIAL_NO = "serial_no";
}

// Host platform stand-in (stubs/kd), not the host's code: unique sequence numbers (time and a counter).
package kd.ebg.egf.common.framework.frame;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

public class Sequence {
    private static final AtomicLong COUNTER = new AtomicLong();

    public static String genSequence() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date())
                + String.format("%04d", COUNTER.incrementAndGet() % 10000);
    }
}

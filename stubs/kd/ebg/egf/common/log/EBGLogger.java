// Host platform stand-in (stubs/kd), not the host's code: logs through java.util.logging, {} placeholders filled.
package kd.ebg.egf.common.log;

import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;

public class EBGLogger {
    private final Logger logger;

    private EBGLogger(Logger logger) {
        this.logger = logger;
    }

    public static EBGLogger getInstance() {
        return new EBGLogger(Logger.getLogger("ebg"));
    }

    public EBGLogger getLogger(Class<?> type) {
        return new EBGLogger(Logger.getLogger(type.getName()));
    }

    public void info(String message, Object... args) {
        log(Level.INFO, message, args);
    }

    public void error(String message, Object... args) {
        log(Level.SEVERE, message, args);
    }

    private void log(Level level, String message, Object[] args) {
        Throwable thrown = args.length > 0 && args[args.length - 1] instanceof Throwable ? (Throwable) args[args.length - 1] : null;
        for (Object arg : args) {
            if (arg != thrown) {
                message = message.replaceFirst("\\{\\}", Matcher.quoteReplacement(String.valueOf(arg)));
            }
        }
        logger.logp(level, logger.getName(), "", message, thrown);
    }
}

// Stand-in server: loggers printing `[LEVEL] [name] text` (a thrown exception adds one summary line; its
// stack trace goes to stderr).
package standin;

import java.util.logging.*;

public final class Logs {
    private Logs() {}

    public static Logger logger(String name) {
        Logger l = new Logger(name, null) {};
        l.setUseParentHandlers(false);
        l.addHandler(new Handler() {
            private final SimpleFormatter f = new SimpleFormatter();
            @Override public void publish(LogRecord r) {
                String p = "[" + r.getLevel().getName() + "] [" + name + "] ";
                Out.line(p + f.formatMessage(r));
                Throwable t = r.getThrown();
                if (t != null) {
                    StackTraceElement[] st = t.getStackTrace();
                    Out.line(p + t + (st.length > 0 ? " at " + st[0] : ""));
                    t.printStackTrace();
                }
            }
            @Override public void flush() {}
            @Override public void close() {}
        });
        return l;
    }
}

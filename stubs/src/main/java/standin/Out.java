// Stand-in server: the one output sink (stdout, plus the capture the harness reads).
package standin;

import java.io.PrintStream;
import java.math.*;

import org.bukkit.ChatColor;

public final class Out {
    private static final PrintStream STDOUT = System.out;
    static boolean echo = true;
    static final StringBuilder RECENT = new StringBuilder();

    private Out() {}

    /** Prints one output line; § colour codes become &codes. */
    public static synchronized void line(String s) {
        s = s.replace(ChatColor.COLOR_CHAR, '&');
        if (echo) STDOUT.println(s);
        RECENT.append(s).append('\n');
    }

    /** `[name] text`, one output line per line of text. */
    public static void to(String name, String text) {
        for (String l : String.valueOf(text).split("\n", -1)) line("[" + name + "] " + l);
    }

    /** Numbers with at most two decimals, trailing zeros dropped: 0.5, 64, 1.25. */
    public static String num(double d) {
        String s = BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
        return s.equals("-0") ? "0" : s;
    }

    static synchronized String take() {
        String s = RECENT.toString();
        RECENT.setLength(0);
        return s.endsWith("\n") ? s.substring(0, s.length() - 1) : s;
    }
}

// Stand-in server: the console (main class of bukkit-standin-1.0-all.jar).
package standin;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.*;

/**
 * java -jar bukkit-standin-1.0-all.jar [--dir DIR] [--with PlaceholderAPI,Citizens,...] [--plugin JAR|CLASSES_DIR]...
 * Loads DIR/plugins/*.jar (DIR defaults to the current directory) plus each --plugin, then reads one line a
 * command from stdin; after each line the server ticks once. End of input or `stop` disables the plug-ins.
 *
 * Console lines (StandinServer.run(line) does the same):
 *   join P | quit P | op P | perm P NODE | as P LINE (P types /LINE) | chat P TEXT
 *   spawn TYPE NAME X Y Z | npc ID NAME X Y Z (Citizens) | click P NAME [sneak] | swap P NAME | sneak P (press and release)
 *   move P X Y Z | tp P X Y Z [WORLD] | give P MATERIAL [AMOUNT] | inv P | invclick P SLOT [left|right|shift_left|shift_right] | invclose P
 *   drop P | interact P | target NAME P | wait SECONDS (20 ticks each) | tick N | tab P|console LINE | stop
 *   anything else: a command run by the console, e.g. `interactions reload`
 *   An uncancelled invclick on a top slot moves its item into the player's inventory; sneak fires true then false.
 *
 * Output, one line each (§ colour codes shown as &codes; numbers with at most 2 decimals, e.g. 0.5, 64, 1.25):
 *   [P] text                                   a message to player P (a text with line breaks gives one line per line)
 *   [P] text<click:/cmd><hover:a|b>            components as legacy text; each run of text sharing a click (or hover)
 *                                              is followed once by <click:VALUE> <hover:TEXT> (hover lines joined by |)
 *   [R] <NAME> TEXT                            delivered chat, to each recipient R (format <%1$s> %2$s)
 *   [P] (title) TITLE | SUBTITLE               [P] (actionbar) TEXT
 *   [P] (bossbar) TITLE progress=0.50 COLOR STYLE    (on show and on every change)     [P] (bossbar removed) TITLE
 *   [P] (sound) NAME VOLUME PITCH              [P] (effect+) TYPE AMPLIFIER        [P] (effect-) TYPE (removed or run out)
 *   [P] (teleport) WORLD X Y Z                 [P] (op) true|false                 [P] (drop) MATERIAL
 *   [P] (command) /LINE                        a command run through Bukkit.dispatchCommand / performCommand
 *                                              ([console] (command) /LINE for the console sender)
 *   [P] (hologram) WORLD X Y Z | LINE | LINE   [P] (hologram removed) WORLD X Y Z   (printed at the end of a tick)
 *   [P] (inv) none | (inv) title=TITLE size=N | (inv) SLOT MATERIAL xAMOUNT name=NAME lore=L1|L2
 *   [P] (tab) a, b, c                          [P] Unknown command
 *   [world] (spawn) TYPE [NAME]                [world] (remove) TYPE [NAME]       [world] (target) MOB -> P|none
 *   [world] (firework) [EFFECTS]                a rocket explodes 10 * (power + 1) ticks after its spawn
 *   [console] text                             messages to the console sender
 *   [INFO] [Plugin] text | [WARNING] ... | [SEVERE] ...   plug-in log lines; a logged exception adds
 *                                              [LEVEL] [Plugin] EXCEPTION at FIRST_FRAME (stack trace on stderr)
 *   [standin] error: TEXT                      a console line the stand-in could not run (unknown player, ...)
 */
public final class Console {
    private Console() {}

    public static void main(String[] args) throws Exception {
        File dir = new File(".");
        List<String> with = new ArrayList<>();
        List<File> extra = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--dir" -> dir = new File(args[++i]);
                case "--with" -> with.add(args[++i]);
                case "--plugin" -> extra.add(new File(args[++i]));
                default -> { System.err.println("usage: [--dir DIR] [--with A,B] [--plugin JAR|DIR]..."); System.exit(2); }
            }
        }
        Out.echo = true;
        StandinServer s = StandinServer.boot(dir, with.toArray(new String[0]), extra);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (!s.isStopped() && (line = in.readLine()) != null) s.run(line);
        s.stop();
        System.exit(0);
    }
}

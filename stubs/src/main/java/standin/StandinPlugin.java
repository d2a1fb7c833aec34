// Stand-in server: the plug-in object registered for a stand-in named by --with (PlaceholderAPI, Citizens, ...).
package standin;

import org.bukkit.plugin.java.JavaPlugin;

public final class StandinPlugin extends JavaPlugin {}

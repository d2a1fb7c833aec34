package it.dralatro.configs;

import it.dralatro.Interactions;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * One YAML file in the plugin's data folder, or in folderName inside it. A new file is created
 * empty when newFile is set, and otherwise copied from the jar resource of the same path.
 */
public class CustomConfig {

	private Interactions plugin;
	private String fileName;
	private String folderName;
	private boolean newFile;
	private File file;
	private FileConfiguration fileConfiguration;

	public CustomConfig(String fileName, Interactions plugin, String folderName, boolean newFile) {
		this.fileName = fileName;
		this.plugin = plugin;
		this.folderName = folderName;
		this.newFile = newFile;
		this.fileConfiguration = new YamlConfiguration();
	}

	/**
	 * Creates the file when it is missing and loads it. A file that cannot be read throws, so a
	 * caller loading several files stops at the broken one.
	 */
	public void registerConfig() {
		// A null folderName means the data folder itself.
		File folder = folderName == null ? plugin.getDataFolder() : new File(plugin.getDataFolder(), folderName);
		file = new File(folder, fileName);
		if(!file.exists()) {
			if(newFile) {
				try {
					// If the folder or file cannot be created, the error is only logged. The load
					// below then fails and registerConfig throws.
					folder.mkdirs();
					file.createNewFile();
				} catch (IOException e) {
					plugin.getLogger().log(Level.SEVERE, "Could not create " + file.getPath(), e);
				}
			}else {
				// Jar resource paths use "/" whatever the system separator, so the folder is
				// joined with it here.
				plugin.saveResource(folderName == null ? fileName : folderName + "/" + fileName, false);
			}
		}
		if(!reloadConfig()) {
			throw new IllegalStateException("The file " + file.getPath() + " has errors");
		}
	}

	public FileConfiguration getConfig() {
		return fileConfiguration;
	}

	public void saveConfig() {
		try {
			// A failed save is only logged, and the caller is not told.
			fileConfiguration.save(file);
		} catch (IOException e) {
			plugin.getLogger().log(Level.SEVERE, "Could not save " + file.getPath(), e);
		}
	}

	/**
	 * A broken file is logged and leaves the values loaded before in place.
	 */
	public boolean reloadConfig() {
		// Parsed into a new object, so a half-read file never reaches fileConfiguration.
		YamlConfiguration loaded = new YamlConfiguration();
		try {
			loaded.load(file);
		} catch (IOException | InvalidConfigurationException e) {
			plugin.getLogger().severe("Error in the file " + file.getPath() + ": " + e.getMessage());
			return false;
		}
		fileConfiguration = loaded;
		return true;
	}

	/**
	 * The full path under the data folder, while getPath returns only the file name.
	 */
	public String getRoute() {
		return file.getPath();
	}

	public String getPath() {
		return fileName;
	}
}

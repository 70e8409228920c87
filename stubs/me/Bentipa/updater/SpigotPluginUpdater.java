package me.Bentipa.updater;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.bukkit.plugin.java.JavaPlugin;

/** Small replacement for the updater library: downloads the jar at the URL into plugins/update/. */
public class SpigotPluginUpdater {

	private final JavaPlugin plugin;
	private final String url;

	public SpigotPluginUpdater(JavaPlugin plugin, String url) {
		this.plugin = plugin;
		this.url = url;
	}

	public void update() {
		File folder = new File(plugin.getDataFolder().getParentFile(), "update");
		folder.mkdirs();
		try (InputStream in = new URL(url).openStream()) {
			Files.copy(in, new File(folder, url.substring(url.lastIndexOf('/') + 1)).toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (Exception e) {
			System.out.println("WARNING: Update from " + url + " failed: " + e);
		}
	}
}

package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/** Stand-in for the Bukkit API: a configuration read from a YAML file. */
public class YamlConfiguration extends FileConfiguration {

	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		try {
			// Malformed YAML throws here; Bukkit logs it instead.
			Map<String, Object> values = new Yaml().load(Files.readString(file.toPath()));
			if (values != null) {
				config.root = values;
			}
		} catch (IOException e) {
			// no file yet: the configuration starts empty
		}
		return config;
	}
}

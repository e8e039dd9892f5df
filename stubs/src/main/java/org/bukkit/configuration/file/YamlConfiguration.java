/* Stand-in for the Bukkit API: a YAML file of plain top-level keys, read and written through SnakeYAML. */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration {
	private final Map<String, Object> values = new LinkedHashMap<>();

	/** The file's contents; empty when the file is missing, and also, with a logged line, when it can't be read. */
	public static YamlConfiguration loadConfiguration(final File file) {
		final YamlConfiguration config = new YamlConfiguration();
		if (file.exists()) {
			try {
				config.load(file.getPath());
			} catch (IOException | InvalidConfigurationException e) {
				Logger.getLogger("Minecraft").severe("Cannot load " + file + ": " + e.getMessage());
			}
		}
		return config;
	}

	/** Replaces what this configuration holds with the file's contents. */
	public void load(final String file) throws IOException, InvalidConfigurationException {
		final Object loaded;
		try (Reader reader = new FileReader(file, StandardCharsets.UTF_8)) {
			loaded = new Yaml().load(reader);
		} catch (final YAMLException e) {
			throw new InvalidConfigurationException(e.getMessage());
		}
		if (loaded != null && !(loaded instanceof Map)) {
			throw new InvalidConfigurationException(file + " does not hold keys and values");
		}
		this.values.clear();
		if (loaded != null) {
			((Map<?, ?>) loaded).forEach((key, value) -> this.values.put(String.valueOf(key), value));
		}
	}

	/** Writes every key to the file, creating its missing parent folders first. */
	public void save(final String file) throws IOException {
		final File parent = new File(file).getAbsoluteFile().getParentFile();
		parent.mkdirs();
		final DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer writer = new FileWriter(file, StandardCharsets.UTF_8)) {
			new Yaml(options).dump(this.values, writer);
		}
	}

	/** A null value removes the key. */
	public void set(final String key, final Object value) {
		if (value == null) {
			this.values.remove(key);
		} else {
			this.values.put(key, value);
		}
	}

	public boolean contains(final String key) {
		return this.values.containsKey(key);
	}

	public String getString(final String key) {
		final Object value = this.values.get(key);
		return value == null ? null : value.toString();
	}

	public boolean getBoolean(final String key) {
		return Boolean.TRUE.equals(this.values.get(key));
	}

	/** A new list that the caller may change; empty when the key is absent or holds no list. */
	public List<String> getStringList(final String key) {
		final List<String> list = new ArrayList<>();
		if (this.values.get(key) instanceof List<?> items) {
			for (final Object item : items) {
				if (item != null) {
					list.add(item.toString());
				}
			}
		}
		return list;
	}
}

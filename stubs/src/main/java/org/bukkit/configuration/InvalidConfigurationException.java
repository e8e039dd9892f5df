/* Stand-in for the Bukkit API: a configuration file that is not valid YAML of the expected shape. */
package org.bukkit.configuration;

public class InvalidConfigurationException extends Exception {
	public InvalidConfigurationException(final String message) {
		super(message);
	}
}

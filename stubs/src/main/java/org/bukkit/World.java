/* Stand-in for the Bukkit API: a world, known by its name. */
package org.bukkit;

public class World {
	private final String name;

	public World(final String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	/** The name, so that keys built from String.valueOf(world) stay the same between starts. */
	@Override
	public String toString() {
		return this.name;
	}
}

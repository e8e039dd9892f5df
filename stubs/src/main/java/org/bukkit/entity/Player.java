/* Stand-in for the Bukkit API: a player standing in a world, holding the permissions given to it. */
package org.bukkit.entity;

import java.io.PrintStream;
import java.util.Set;

import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
	private final String name;
	private final World world;
	private final Set<String> permissions;
	private final PrintStream console;

	public Player(final String name, final World world, final Set<String> permissions, final PrintStream console) {
		this.name = name;
		this.world = world;
		this.permissions = permissions;
		this.console = console;
	}

	public String getName() {
		return this.name;
	}

	public World getWorld() {
		return this.world;
	}

	@Override
	public void sendMessage(final String message) {
		this.console.println(this.name + ": " + message);
	}

	@Override
	public boolean hasPermission(final String name) {
		// Only nodes given to this player count here; Bukkit also grants permissions by operator
		// status and permission defaults.
		return this.permissions.contains(name);
	}
}

/*
 * Stand-in for the Bukkit server (the host program, not rebuilt here): it loads the one plugin whose
 * plugin.yml is on the classpath and runs it from console lines:
 *   LABEL ARGS...                 a command run by the console, which holds every permission
 *   PLAYER@WORLD /LABEL ARGS...   a command run by that player, standing in that world
 *   PLAYER@WORLD place X Y Z      a BlockPlaceEvent; "break X Y Z" a BlockBreakEvent, and its outcome
 *   perm PLAYER NODE              gives the player a permission for the rest of the run
 *   stop                          disables the plugin and ends, as the end of input does
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, Command> commands = new HashMap<>();
	private final Map<String, Set<String>> permissions = new HashMap<>();
	/** The logger that plugins write to; held here so that its console handler stays. */
	private final Logger logger = Logger.getLogger("Minecraft");
	private final PrintStream out;
	private final CommandSender console;
	private JavaPlugin plugin;

	public Server(final PrintStream out) {
		this.out = out;
		this.console = new CommandSender() {
			public void sendMessage(final String message) {
				out.println("CONSOLE: " + message);
			}

			public boolean hasPermission(final String name) {
				return true;
			}
		};
		this.logger.setUseParentHandlers(false);
		for (final Handler handler : this.logger.getHandlers()) {
			this.logger.removeHandler(handler);
		}
		this.logger.addHandler(new Handler() {
			public void publish(final LogRecord record) {
				out.println("[" + record.getLevel() + "] " + record.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		});
	}

	public PluginManager getPluginManager() {
		return this.pluginManager;
	}

	/** Reads plugin.yml, creates the main class that it names, hands it this server and calls onEnable. */
	public JavaPlugin load() throws Exception {
		final PluginDescriptionFile description;
		try (InputStream in = Server.class.getClassLoader().getResourceAsStream("plugin.yml")) {
			description = new PluginDescriptionFile(in);
		}
		description.getCommands().forEach((name, entry) -> {
			final Command command = new Command(String.valueOf(entry.get("usage")));
			this.commands.put(name.toLowerCase(), command);
			for (final Object alias : (List<?>) entry.getOrDefault("aliases", List.of())) {
				this.commands.put(alias.toString().toLowerCase(), command);
			}
		});
		this.plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
		this.plugin.init(this, description);
		this.plugin.onEnable();
		return this.plugin;
	}

	/** Runs one console line; false for "stop". An error prints one line and the server goes on. */
	public boolean dispatch(final String line) {
		final String[] words = line.trim().split("\\s+");
		if (words[0].equals("stop")) {
			return false;
		}
		try {
			if (words[0].equals("perm")) {
				this.permissions.computeIfAbsent(words[1].toLowerCase(), k -> new HashSet<>()).add(words[2]);
			} else if (words[0].contains("@")) {
				final String[] at = words[0].split("@", 2);
				final Player player = new Player(at[0], new World(at[1]),
						this.permissions.computeIfAbsent(at[0].toLowerCase(), k -> new HashSet<>()), this.out);
				if (words[1].startsWith("/")) {
					this.command(player, words[1].substring(1), Arrays.copyOfRange(words, 2, words.length));
				} else {
					final Block block = new Block(player.getWorld(), Integer.parseInt(words[2]),
							Integer.parseInt(words[3]), Integer.parseInt(words[4]));
					if (words[1].equals("place")) {
						this.pluginManager.callEvent(new BlockPlaceEvent(block, player));
					} else if (words[1].equals("break")) {
						final BlockBreakEvent event = new BlockBreakEvent(block, player);
						this.pluginManager.callEvent(event);
						this.out.println(event.isCancelled() ? "Break cancelled." : "Block broken.");
					} else {
						this.out.println("Unknown action: " + words[1]);
					}
				}
			} else if (!words[0].isEmpty()) {
				this.command(this.console, words[0], Arrays.copyOfRange(words, 1, words.length));
			}
		} catch (final Exception e) {
			this.out.println("Error: " + (e instanceof InvocationTargetException ? e.getCause() : e));
		}
		return true;
	}

	/** An unknown label is refused; a command that answers false gets its usage sent back. */
	private void command(final CommandSender sender, final String label, final String[] args) {
		final Command command = this.commands.get(label.toLowerCase());
		if (command == null) {
			this.out.println("Unknown command: " + label);
		} else if (!this.plugin.onCommand(sender, command, label, args)) {
			sender.sendMessage(command.getUsage().replace("<command>", label));
		}
	}

	public static void main(final String[] args) throws Exception {
		final Server server = new Server(System.out);
		final JavaPlugin plugin = server.load();
		final BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line = in.readLine();
		while (line != null && server.dispatch(line)) {
			line = in.readLine();
		}
		plugin.onDisable();
	}
}

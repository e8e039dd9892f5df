/* Part of the Bukkit stand-in, for the tests of both parts: the stand-in server, started in an empty plugins/ folder. */
package org.bukkit;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import org.bukkit.plugin.java.JavaPlugin;

public class TestServer {
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Server server;
	public JavaPlugin plugin;

	/** Empties the plugins/ folder of the working directory, so that each test starts afresh. */
	public TestServer() {
		try (Stream<Path> paths = Files.exists(Path.of("plugins")) ? Files.walk(Path.of("plugins")) : Stream.empty()) {
			paths.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
		} catch (final IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static Path file(final String name) {
		return Path.of("plugins", "DeGriefer", name);
	}

	public static String read(final String name) throws IOException {
		return Files.readString(file(name));
	}

	/** Writes dgConfig.yml before the plugin's first start. */
	public static void config(final String yaml) throws IOException {
		Files.createDirectories(file("dgConfig.yml").getParent());
		Files.writeString(file("dgConfig.yml"), yaml);
	}

	/** Loads the plugin as the server does, and returns what it printed. */
	public String start() throws Exception {
		this.server = new Server(new PrintStream(this.out, true));
		this.plugin = this.server.load();
		return this.run();
	}

	/** Runs console lines and returns what was printed since the last call. */
	public String run(final String... lines) {
		for (final String line : lines) {
			this.server.dispatch(line);
		}
		final String printed = this.out.toString();
		this.out.reset();
		return printed;
	}
}

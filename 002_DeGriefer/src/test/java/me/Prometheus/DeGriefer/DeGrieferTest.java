/*
 * Drives the second DeGriefer plugin through the same harness: config() may write dgConfig.yml,
 * start() loads the plugin, and run() returns only the output of its own lines. This plugin reads
 * a WhiteList flag and keeps its player list in dgConfig.yml. It keeps block owners in
 * blockData.dat through DeGrieferHashMap, and its on and off setting per world. A restart builds a
 * new Server, whose permission map starts empty.
 */
package me.Prometheus.DeGriefer;

import static org.bukkit.TestServer.config;
import static org.bukkit.TestServer.file;
import static org.bukkit.TestServer.read;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.TestServer;
import org.junit.jupiter.api.Test;

/** Starts the part through the stand-in server's loading and drives it with console lines. */
class DeGrieferTest {
	private final TestServer server = new TestServer();

	@Test
	void firstStartWritesDefaultsAndNextStartReadsOwnersAndWorldFlagsBack() throws Exception {
		assertTrue(server.start().contains("[INFO] [DeGriefer] version 1.0 is enabled."));
		// The first start writes these defaults: whitelist mode off, and clearing for the console
		// only.
		assertEquals("WhiteList: false\nconsoleOnly: true\n", read("dgConfig.yml"));
		// alice comes to own a block in world and switches protection off in the nether.
		server.run("perm alice degriefer.canusecmds", "alice@world place 1 64 1", "alice@nether /dg off");
		server.plugin.onDisable();
		assertTrue(server.run().contains("[INFO] [DeGriefer] is now disabled."));
		server.start();
		assertTrue(server.run("bob@world break 1 64 1").contains("Break cancelled."));
		// The new Server from start() no longer holds alice's permission, so it is given again;
		// the reply shows that the nether flag was saved.
		assertTrue(server.run("perm alice degriefer.canusecmds", "alice@nether /dg off").contains("alice: DeGriefer is already off!"));
	}

	@Test
	void helpUnderEachLabel() throws Exception {
		server.start();
		for (final String label : List.of("dg", "degriefer", "degrief")) {
			// The expected help line ends in a space and is matched exactly.
			assertTrue(server.run(label + " help").contains("CONSOLE: /dg purge <name> - Removes protection from blocks the user placed. "));
		}
	}

	@Test
	void onAndOffSwitchProtectionForThePlayersWorld() throws Exception {
		server.start();
		server.run("perm alice degriefer.canusecmds", "alice@world place 1 64 1", "alice@nether place 1 64 1");
		assertTrue(server.run("alice@world /dg off").contains("alice: DeGriefer is now off! Watch your blocks!"));
		assertTrue(server.run("alice@world /dg off").contains("alice: DeGriefer is already off!"));
		assertTrue(server.run("bob@world break 1 64 1").contains("Block broken."));
		// Turning world off leaves the nether block protected.
		assertTrue(server.run("bob@nether break 1 64 1").contains("Break cancelled."));
		assertTrue(server.run("alice@world /dg on").contains("alice: DeGriefer is now on! Your blocks are safe!"));
		assertTrue(server.run("alice@world /dg on").contains("alice: DeGriefer is already on!"));
		assertTrue(server.run("bob@world break 1 64 1").contains("Break cancelled."));
		// The console stands in no world, so it cannot switch one.
		assertTrue(server.run("dg off").contains("CONSOLE: Sorry! Only a player can do that, for the world they stand in."));
	}

	@Test
	void purgeNeedsYesAndThenFreesEveryBlockOfThePlayer() throws Exception {
		server.start();
		server.run("alice@world place 1 64 1", "alice@nether place 2 64 2");
		// Without yes, purge only warns.
		assertTrue(server.run("dg purge Alice").contains("CONSOLE: Are you sure? This is very resource intensive!"));
		// The warning removed nothing.
		assertTrue(server.run("bob@world break 1 64 1").contains("Break cancelled."));
		assertTrue(server.run("dg purge Alice yes").contains("CONSOLE: All protection for alice's blocks has been removed."));
		// (?s) lets the dot cross line ends, so both breaks must succeed, in this order, across
		// both worlds.
		assertTrue(server.run("bob@world break 1 64 1", "bob@nether break 2 64 2").matches("(?s)Block broken.*Block broken.*"));
	}

	@Test
	void addAndRemoveSaveTheWhitelistUnderUList() throws Exception {
		server.start();
		assertTrue(server.run("dg add Bob").contains("CONSOLE: bob has been added to the list!"));
		// In this plugin the list is saved in dgConfig.yml, beside the settings.
		assertTrue(read("dgConfig.yml").contains("uList:\n- bob\n"));
		assertTrue(server.run("dg remove bob").contains("CONSOLE: bob has been removed from the list!"));
		assertTrue(read("dgConfig.yml").contains("uList: []"));
		// With no name there is no reply, no usage and no error line.
		assertEquals("", server.run("dg add", "dg remove"));
	}

	@Test
	void clearlistWithConsoleOnlyIsForTheConsoleAlone() throws Exception {
		server.start();
		server.run("perm alice degriefer.canusecmds", "dg add bob");
		// canusecmds alone cannot clear while consoleOnly is true.
		assertTrue(server.run("alice@world /dg clearlist").contains("alice: Sorry! You're not allowed to do that."));
		assertTrue(read("dgConfig.yml").contains("- bob"));
		// The console's reply arrives through the logger at INFO.
		assertTrue(server.run("dg listclear").contains("[INFO] List cleared!"));
		assertTrue(read("dgConfig.yml").contains("uList: []"));
	}

	@Test
	void clearlistWithoutConsoleOnlyIsForAnyHolderOfCanusecmds() throws Exception {
		config("WhiteList: false\nconsoleOnly: false\n");
		server.start();
		server.run("perm alice degriefer.canusecmds", "dg add bob");
		// With consoleOnly false, canusecmds is enough, and the reply reaches alice by
		// sendMessage.
		assertTrue(server.run("alice@world /dg clearlist").contains("alice: List cleared!"));
		assertTrue(read("dgConfig.yml").contains("uList: []"));
	}

	@Test
	void senderWithoutPermissionOrArgumentGetsTheUsage() throws Exception {
		server.start();
		final String usage = "/dg help|on|off|purge <name> yes|add <name>|remove <name>|clearlist";
		// Without canusecmds, alice gets the usage that Server sends when onCommand answers false.
		assertTrue(server.run("alice@world /dg off").contains("alice: " + usage));
		assertTrue(server.run("dg").contains("CONSOLE: " + usage));
	}

	@Test
	void placeRecordsTheOwnerInBlockData() throws Exception {
		server.start();
		server.run("Alice@world place 1 64 -2");
		// Reads the owner straight from blockData.dat: the key joins world name, x, y and z, and
		// Alice is stored lowercased.
		assertEquals("alice", new DeGrieferHashMap(file("blockData.dat").toString()).read("world,1,64,-2"));
	}

	@Test
	void whitelistModeRecordsOnlyListedPlayersAndKeepsThemAfterARestart() throws Exception {
		config("WhiteList: true\nconsoleOnly: true\n");
		server.start();
		// Only alice is listed, so only her block at 1,64,1 is recorded.
		server.run("dg add alice", "alice@world place 1 64 1", "bob@world place 2 64 2");
		server.plugin.onDisable();
		// The record must come back from blockData.dat after the restart.
		server.start();
		assertTrue(server.run("carol@world break 1 64 1").contains("Break cancelled."));
		// bob's unrecorded block breaks for anyone.
		assertTrue(server.run("carol@world break 2 64 2").contains("Block broken."));
	}

	@Test
	void recordedBlockBreaksForItsOwnerOrAHolderOfCankill() throws Exception {
		server.start();
		server.run("perm alice degriefer.cankill", "perm carol degriefer.cankill");
		server.run("alice@world place 1 64 1", "bob@world place 2 64 2");
		// bob neither owns the block nor holds cankill.
		assertTrue(server.run("bob@world break 1 64 1").contains("Break cancelled."));
		assertTrue(server.run("ALICE@world break 1 64 1").contains("Block broken."));
		// Owner matching ignores case.
		assertTrue(server.run("BOB@world break 2 64 2").contains("Block broken."));
		assertTrue(server.run("carol@world break 2 64 2").contains("Block broken."));
		// No record exists at 3,64,3, so the break goes through.
		assertTrue(server.run("bob@world break 3 64 3").contains("Block broken."));
	}
}

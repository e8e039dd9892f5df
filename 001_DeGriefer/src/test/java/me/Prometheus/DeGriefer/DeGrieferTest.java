/*
 * Drives the DeGriefer plugin end to end through the stub Bukkit server. Each test gets a new
 * TestServer, whose constructor empties plugins/, and may write dgConfig.yml through config()
 * before start() loads and enables the plugin. It then feeds console lines to run(), which returns
 * only what was printed since its previous call, so each assertion sees just the output of its own
 * lines. Saved files are read back from plugins/DeGriefer.
 */
package me.Prometheus.DeGriefer;

import static org.bukkit.TestServer.config;
import static org.bukkit.TestServer.read;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.TestServer;
import org.junit.jupiter.api.Test;

/** Starts the part through the stand-in server's loading and drives it with console lines. */
class DeGrieferTest {
	private final TestServer server = new TestServer();

	@Test
	void firstStartWritesDefaultsAndNextStartReadsListAndOwnersBack() throws Exception {
		assertTrue(server.start().contains("[INFO] DeGriefer version 1.0 is enabled."));
		// With no config written beforehand, the first start must write these two defaults: no
		// list mode, and clearing for the console only.
		assertEquals("ListType: None\nconsoleOnly: true\n", read("dgConfig.yml"));
		// Bob is added under a lowercased name and alice comes to own world,1,64,1; both must
		// survive the restart below.
		server.run("dg add Bob", "alice@world place 1 64 1");
		server.plugin.onDisable();
		assertTrue(server.run().contains("[INFO] DeGriefer is now disabled."));
		// A second start builds a new Server that can only know what the first one saved to files.
		server.start();
		assertEquals(List.of("bob"), ((DeGriefer) server.plugin).dgPlayerList);
		// carol does not own the block, so the cancel shows that alice's owner record was
		// reloaded.
		assertTrue(server.run("carol@world break 1 64 1").contains("Break cancelled."));
	}

	@Test
	void helpUnderEachLabel() throws Exception {
		server.start();
		// All three labels reach one Command, because Server.load registers the name and each
		// alias from plugin.yml.
		for (final String label : List.of("dg", "degriefer", "degrief")) {
			assertTrue(server.run(label + " help").contains("CONSOLE: /dg add <name> - Adds the user to the list."));
		}
	}

	@Test
	void onAndOffSwitchProtectionForTheWholeServer() throws Exception {
		server.start();
		server.run("alice@world place 1 64 1");
		assertTrue(server.run("dg on").contains("CONSOLE: DeGriefer is already on!"));
		assertTrue(server.run("dg off").contains("CONSOLE: DeGriefer is now off! Watch your blocks!"));
		assertTrue(server.run("dg off").contains("CONSOLE: DeGriefer is already off!"));
		// While protection is off, a recorded block breaks for anyone.
		assertTrue(server.run("bob@world break 1 64 1").contains("Block broken."));
		assertTrue(server.run("dg on").contains("CONSOLE: DeGriefer is now on! Your blocks are safe!"));
		// Switching back on protects the same block again, so turning off kept its record.
		assertTrue(server.run("bob@world break 1 64 1").contains("Break cancelled."));
	}

	@Test
	void addAndRemoveSaveTheListUnderUList() throws Exception {
		server.start();
		assertTrue(server.run("dg add Bob").contains("CONSOLE: bob has been added to the list!"));
		// Names are saved to deGrieferData.yml as a YAML block list under uList.
		assertTrue(read("deGrieferData.yml").contains("uList:\n- bob\n"));
		assertTrue(server.run("dg remove bob").contains("CONSOLE: bob has been removed from the list!"));
		assertTrue(read("deGrieferData.yml").contains("uList: []"));
		// With no name, add and remove must print nothing: no reply, no usage and no error line.
		assertEquals("", server.run("dg add", "dg remove"));
	}

	@Test
	void clearlistWithConsoleOnlyIsForTheConsoleAlone() throws Exception {
		server.start();
		// alice gets degriefer.canusecmds, which is not enough for clearlist while consoleOnly is
		// true.
		server.run("perm alice degriefer.canusecmds", "dg add bob");
		assertTrue(server.run("alice@world /dg clearlist").contains("alice: Sorry! You're not allowed to do that."));
		assertTrue(read("deGrieferData.yml").contains("- bob"));
		// listclear works too, and the console's reply comes through the logger at INFO, not
		// through sendMessage.
		assertTrue(server.run("dg listclear").contains("[INFO] List cleared!"));
		assertTrue(read("deGrieferData.yml").contains("uList: []"));
	}

	@Test
	void clearlistWithoutConsoleOnlyIsForAnyHolderOfCanusecmds() throws Exception {
		config("ListType: None\nconsoleOnly: false\n");
		server.start();
		server.run("perm alice degriefer.canusecmds", "dg add bob");
		// A player gets the reply through sendMessage, hence the alice: prefix.
		assertTrue(server.run("alice@world /dg clearlist").contains("alice: List cleared!"));
		assertTrue(read("deGrieferData.yml").contains("uList: []"));
	}

	@Test
	void senderWithoutPermissionOrArgumentGetsTheUsage() throws Exception {
		server.start();
		final String usage = "/dg help|on|off|add <name>|remove <name>|clearlist";
		// Without canusecmds, alice gets the usage that Server sends back when onCommand answers
		// false.
		assertTrue(server.run("alice@world /dg off").contains("alice: " + usage));
		assertTrue(((DeGriefer) server.plugin).Active);
		assertTrue(server.run("dg").contains("CONSOLE: " + usage));
	}

	@Test
	void placeRecordsTheOwner() throws Exception {
		server.start();
		// The owner key joins world name, x, y and z with commas, keeping the minus sign, and
		// Alice is stored lowercased.
		server.run("Alice@world place 1 64 -2");
		assertTrue(read("deGrieferData.yml").contains("world,1,64,-2: alice"));
	}

	@Test
	void whitelistModeRecordsOnlyListedPlayersAndLetsThemBreakAnyBlock() throws Exception {
		config("ListType: Whitelist\nconsoleOnly: true\n");
		server.start();
		// Only alice and dave are listed, so dave's block is recorded and bob's is not.
		server.run("dg add alice", "dg add dave", "dave@world place 1 64 1", "bob@world place 2 64 2");
		assertFalse(read("deGrieferData.yml").contains("world,2,64,2"));
		// A listed player may break a recorded block that someone else owns.
		assertTrue(server.run("alice@world break 1 64 1").contains("Block broken."));
		// The record went with the block, so an unrecorded block put there later is free.
		server.run("bob@world place 1 64 1");
		assertTrue(server.run("bob@world break 1 64 1").contains("Block broken."));
	}

	@Test
	void blacklistModeLetsListedPlayersBreakAnyRecordedBlock() throws Exception {
		config("ListType: Blacklist\nconsoleOnly: true\n");
		server.start();
		// In blacklist mode bob is listed, and alice, who is not listed, owns both blocks.
		server.run("dg add bob", "alice@world place 1 64 1", "alice@world place 2 64 2");
		assertTrue(server.run("bob@world break 1 64 1").contains("Block broken."));
		assertTrue(server.run("carol@world break 2 64 2").contains("Break cancelled."));
	}

	@Test
	void recordedBlockBreaksForItsOwnerOrAHolderOfCankillAndItsRecordGoes() throws Exception {
		server.start();
		server.run("alice@world place 1 64 1", "alice@world place 2 64 2", "perm carol degriefer.cankill");
		assertTrue(server.run("bob@world break 1 64 1").contains("Break cancelled."));
		// The owner check ignores case: ALICE matches the recorded alice.
		assertTrue(server.run("ALICE@world break 1 64 1").contains("Block broken."));
		assertTrue(server.run("bob@world break 26 4 2").contains("Block broken."));
		// carol holds degriefer.cankill, so she breaks alice's second block.
		assertTrue(server.run("carol@world break 2 64 2").contains("Block broken."));
		// Both breaks dropped their records, leaving no world key in the data file.
		assertFalse(read("deGrieferData.yml").contains("world"));
		assertTrue(server.run("bob@world break 3 64 3").contains("Block broken."));
	}
}

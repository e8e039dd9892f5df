/*
 * Keeps per-block ownership records in a YAML data file and lets senders with the
 * degriefer.canusecmds permission switch protection on and off and edit a name list through the dg
 * command. Both YAML files are loaded when the object is built, so onEnable only writes default
 * settings if the settings file is absent, then copies the uList entry into dgPlayerList.
 * DeGrieferListener, registered in onEnable, reads Active, dgPlayerList, ListType and DataWorker
 * on each block place and break, so changes made here apply to the next event.
 */
package me.Prometheus.DeGriefer;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class DeGriefer extends JavaPlugin {
	public static DeGriefer plugin;
	public final Logger logger = Logger.getLogger("Minecraft");
	/**
	 * Not saved anywhere, so each new instance starts with protection on, whatever /dg off set
	 * before.
	 */
	public boolean Active = true;
	/**
	 * Names are lowercased when added, and the listener compares them with player names ignoring
	 * case.
	 */
	public List<String> dgPlayerList;
	public String dgPath = "plugins" + File.separator + "DeGriefer"
			+ File.separator + "deGrieferData.yml";
	public String confPath = "plugins" + File.separator + "DeGriefer"
			+ File.separator + "dgConfig.yml";
	/**
	 * Loaded as a field initializer, before onEnable runs, so a missing file gives an empty
	 * configuration instead of an error.
	 */
	public YamlConfiguration DataWorker = YamlConfiguration
			.loadConfiguration(new File(this.dgPath));
	public YamlConfiguration ConfFile = YamlConfiguration
			.loadConfiguration(new File(this.confPath));

	public void onEnable() {
		PluginManager pm = getServer().getPluginManager();
		pm.registerEvents(new DeGrieferListener(this), this);
		final PluginDescriptionFile pdfFile = getDescription();

		// Defaults are written only when the file is absent, and an existing file keeps the values
		// it already has.
		File yEx = new File(confPath);
		if (!yEx.exists()) {
			// SysAdmin option. Choose whether or not to limit list control to
			// console only.
			this.ConfFile.set("ListType", "None"); // Either Whitelist or
													// Blacklist. Default is
													// None.
			this.ConfFile.set("consoleOnly", true); // true or false only

			try { // I need this here in case it fails.
				this.ConfFile.save(this.confPath);
			} catch (IOException e) {
				logger.info("Dear SysAdmin, there's an error. Chances are it's because write permissions are missing.");
			}

		}

		// Depends on DataWorker having been loaded, and a missing uList key gives an empty list.
		this.dgPlayerList = this.DataWorker.getStringList("uList");

		// Let's output some text to the Console just so the Admin knows it's
		// there!
		logger.info(pdfFile.getName() + " version " + pdfFile.getVersion()
				+ " is enabled.");
	}

	public void onDisable() {
		// We need to find out the Plugin's Name
		final PluginDescriptionFile pdfFile = getDescription();

		// Just so the user knows that we disabled it.
		logger.info(pdfFile.getName() + " is now disabled.");
	}

	public boolean onCommand(CommandSender sender, Command cmd,
			String commandLabel, String[] args) {

		// A matching label without the permission returns false, and so does a matching label with
		// no arguments, which falls through to the final return.
		if ((commandLabel.equalsIgnoreCase("dg")
				|| commandLabel.equalsIgnoreCase("degriefer") || commandLabel
					.equalsIgnoreCase("degrief"))
				&& (sender.hasPermission("degriefer.canusecmds"))) {
			if (args.length > 0) {

				if (args[0].equalsIgnoreCase("help")) {

					// Present yourself to the user.
					sender.sendMessage("/dg and /degreif can be used in place of /degreifer");
					sender.sendMessage("Input is not case-sensitive, \"abc\" is the same as \"ABC\".");

					sender.sendMessage("/dg on - Activates the protection features of this plugin.");
					sender.sendMessage("/dg off - Deactivates the protection features of this plugin.");
					sender.sendMessage("/dg add <name> - Adds the user to the list.");
					sender.sendMessage("/dg remove <name> - Removes the user from the list.");
					sender.sendMessage("/dg clearlist (or listclear) - Removes all names from the list. Defaults to console-only.");
					sender.sendMessage("The list is either a Whitelist, Blacklist or Disabled, depending on your Server Admin.");
				}

				if (args[0].equalsIgnoreCase("on")) {
					if (!this.Active) {
						this.Active = true;
						sender.sendMessage("DeGriefer is now on! Your blocks are safe!");
					} else {
						sender.sendMessage("DeGriefer is already on!");
					}
				}

				if (args[0].equalsIgnoreCase("off")) {
					if (this.Active) {
						this.Active = false;
						sender.sendMessage("DeGriefer is now off! Watch your blocks!");
					} else {
						sender.sendMessage("DeGriefer is already off!");
					}
				}

				if (args[0].equalsIgnoreCase("add") && args.length > 1) {
					// index 0 = "add"
					// index 1 = player
					final String user = args[1].toLowerCase();
					// Duplicates are not checked, so adding bob twice stores [bob, bob], and one
					// remove then leaves [bob].
					this.dgPlayerList.add(user);
					this.DataWorker.set("uList", this.dgPlayerList);
					// If saving fails, the in-memory list keeps the change, but only the server
					// log reports the error and the sender gets no reply.
					try { // I need this here in case it fails.
						this.DataWorker.save(this.dgPath);
						sender.sendMessage(user + " has been added to the list!");
					} catch (IOException e) {
						logger.info("Dear SysAdmin, there's an error. Chances are it's because write permissions are missing.");
					}
				}

				if (args[0].equalsIgnoreCase("remove") && args.length > 1) {
					final String user = args[1].toLowerCase();
					// Only the first equal entry is dropped, and a name that is not on the list
					// changes nothing but is still saved and reported as removed.
					this.dgPlayerList.remove(user);
					this.DataWorker.set("uList", this.dgPlayerList);
					try { // I need this here in case it fails.
						this.DataWorker.save(this.dgPath);
						sender.sendMessage(user + " has been removed from the list!");
					} catch (IOException e) {
						logger.info("Dear SysAdmin, there's an error. Chances are it's because write permissions are missing.");
					}
				}

				if (args[0].equalsIgnoreCase("clearlist")
						|| args[0].equalsIgnoreCase("listclear")) {
					// index 0 = clearlist or listclear
					final boolean cOnly = this.ConfFile
							.getBoolean("consoleOnly");
					// getBoolean returns false when the key is missing, so in that case the branch
					// below applies instead.
					if (cOnly) {
						// Any sender that is not a Player, such as the console, passes this check,
						// and the confirmation goes to the server log, not to the sender.
						if (!(sender instanceof Player)) {
							this.dgPlayerList.clear();
							this.DataWorker.set("uList",
									this.dgPlayerList);
							try { // I need this here in case it fails.
								this.DataWorker.save(this.dgPath);
								logger.info("List cleared!");
							} catch (IOException e) {
								logger.info("Dear SysAdmin, there's an error. Chances are it's because write permissions are missing.");
							}
						} else {
							sender.sendMessage("Sorry! You're not allowed to do that.");
						}
					}

					// With consoleOnly false, any sender that has the permission, player or
					// console, can clear the list.
					if (!cOnly
							&& sender.hasPermission("degriefer.canusecmds")) {
						this.dgPlayerList.clear();
						this.DataWorker.set("uList", this.dgPlayerList);
						try { // I need this here in case it fails.
							this.DataWorker.save(this.dgPath);
							sender.sendMessage("List cleared!");
						} catch (IOException e) {
							logger.info("Dear SysAdmin, there's an error. Chances are it's because write permissions are missing.");
						}
					}

				}

				// Reached for any first argument, known or not, so an unknown subcommand returns
				// true with no usage message.
				return true;
			}
		} else {
			return false;
		}

		return false;
	}
}

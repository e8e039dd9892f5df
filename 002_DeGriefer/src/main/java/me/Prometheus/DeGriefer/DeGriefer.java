/*
 * Records who placed each block and lets staff switch that protection on or off per world and keep
 * a list of names. onEnable registers the listener and loads the block-owner map from
 * blockData.dat through DeGrieferHashMap. If dgConfig.yml is missing, it first writes the defaults
 * WhiteList false and consoleOnly true, then loads the file and copies its uList into
 * dgPlayerList. onCommand writes world flags and purges into that same map, and edits dgPlayerList
 * and saves it back as uList. The listener reads dataStore, DataWorker and dgPlayerList directly,
 * and onDisable writes the map back to disk.
 */
package me.Prometheus.DeGriefer;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class DeGriefer extends JavaPlugin{

	public static DeGriefer plugin;
	public final Logger logger = Logger.getLogger("Minecraft");
	public List<String> dgPlayerList;
	public boolean Active = true;
	public String confPath = "plugins" + File.separator + "DeGriefer" + File.separator + "dgConfig.yml";
	private String dataPath = "plugins" + File.separator + "DeGriefer" + File.separator + "blockData.dat"; 
	/**
	 * Loaded when the object is built, before onEnable runs; onEnable saves defaults into it if
	 * the file is absent and loads it again.
	 */
	public YamlConfiguration DataWorker = YamlConfiguration.loadConfiguration(new File(confPath));
	/**
	 * Holds two kinds of entries: "world,x,y,z" keys mapped to the lowercased placer name, and
	 * bare world names mapped to "true" or "false".
	 */
	DeGrieferHashMap dataStore = null;

	public void onEnable(){
		PluginManager pm = this.getServer().getPluginManager();
		pm.registerEvents(new DeGrieferListener(this), this);
		PluginDescriptionFile pdfFile = this.getDescription();
		try {
			dataStore = new DeGrieferHashMap(dataPath );
		} catch (ClassNotFoundException | IOException e1) {
			e1.printStackTrace();
		}
		File yEx = new File(confPath);
		// The file is checked again below rather than using else, so a file just written with
		// defaults is loaded in the same call; if the save failed, the defaults set here stay in
		// memory.
		if(!yEx.exists()){
			DataWorker.set("WhiteList", false);
			DataWorker.set("consoleOnly", true);
			try {
				DataWorker.save(confPath);
			} catch (IOException e) {
				logger.info("Dear SysAdmin, there's an error. Chances are it's because write permissions are missing.");
			}
		}
		if(yEx.exists()){
			try {
				DataWorker.load(confPath);
			} catch (IOException | InvalidConfigurationException e) {
				logger.info("Dear SysAdmin, there's an error. Chances are it's because write permissions are missing.");
			}
		}
		// Bukkit returns an empty list when uList is absent, so a fresh config starts with no
		// names.
		dgPlayerList = DataWorker.getStringList("uList");
		this.logger.info("[" + pdfFile.getName() + "] version " +pdfFile.getVersion() +" is enabled.");
	}
	public void onDisable(){
		PluginDescriptionFile pdfFile = this.getDescription();
		try {
			// Overwrites blockData.dat with the whole map, including world flags and every
			// recorded block.
			dataStore.persist();
		} catch (IOException e) {
			logger.info("Dear SysAdmin, there's an error. Chances are it's because write permissions are missing.");
		}
		this.logger.info("[" + pdfFile.getName() + "] is now disabled.");

	}
	/**
	 * Returns false, so Bukkit shows the usage text, when there are no arguments or the sender
	 * lacks degriefer.canusecmds; any call with at least one argument returns true, even an
	 * unrecognised subcommand.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args){
		// commandLabel is the alias actually typed, so each of the three names reaches the same
		// handling.
		if(commandLabel.equalsIgnoreCase("dg") || commandLabel.equalsIgnoreCase("degriefer") || commandLabel.equalsIgnoreCase("degrief")){
			if(sender.hasPermission("degriefer.canusecmds")){
				if(args.length>0){
					if(args[0].equalsIgnoreCase("help")){
						sender.sendMessage("/dg and /degreif can be used in place of /degreifer");
						sender.sendMessage("Input is not case-sensitive, \"abc\" is the same as \"ABC\".");
						sender.sendMessage("/dg on - Activates the protection features of this plugin.");
						sender.sendMessage("/dg off - Deactivates the protection features of this plugin.");
						sender.sendMessage("/dg purge <name> - Removes protection from blocks the user placed. ");
						sender.sendMessage("/dg add <name> - Adds the user to the whitelist.");
						sender.sendMessage("/dg remove <name> - Removes the user from the whitelist.");
						sender.sendMessage("/dg clearlist (or listclear) - Removes all names from the whitelist. Defaults to console-only.");
						sender.sendMessage("WhiteList mode is enabled to disabled depending on your Server Admin.");
					}
					// The flag is stored per world, for the world the sending player is in, so other
					// senders such as the console are refused. A missing entry is written directly.
					if(!(sender instanceof Player) && (args[0].equalsIgnoreCase("on") || args[0].equalsIgnoreCase("off"))){
						sender.sendMessage("Sorry! Only a player can do that, for the world they stand in.");
						return true;
					}
					if(args[0].equalsIgnoreCase("on")){
						Player p = (Player) sender;
						// Three cases, for example in world "nether": no entry, so "true" is
						// written; "false", so it switches on; "true", so the sender is told it is
						// already on. The listener also treats a missing entry as on and writes
						// "true".
						if(dataStore.read(p.getWorld().getName()) != null){
							if(!"true".equals(dataStore.read(p.getWorld().getName()))){
								dataStore.write(p.getWorld().getName(), "true");
								sender.sendMessage("DeGriefer is now on! Your blocks are safe!");
							}
							else{
								sender.sendMessage("DeGriefer is already on!");
							}
						}else{
							dataStore.write(p.getWorld().getName(), "true");
							sender.sendMessage("DeGriefer is now on! Your blocks are safe!");
						}
					}
					if(args[0].equalsIgnoreCase("off")){
						Player p = (Player) sender;
						if(dataStore.read(p.getWorld().getName()) != null){
						if(!"false".equals(dataStore.read(p.getWorld().getName()))){
							dataStore.write(p.getWorld().getName(), "false");
							sender.sendMessage("DeGriefer is now off! Watch your blocks!");
						}
						else{
							sender.sendMessage("DeGriefer is already off!");
						}}else{
							dataStore.write(p.getWorld().getName(), "false");
							sender.sendMessage("DeGriefer is now off! Watch your blocks!");
						}
					}
					if(args[0].equalsIgnoreCase("purge")){
						// Needs exactly "purge <name> yes". The name is lowercased because the
						// listener stores owners lowercased, so "/dg purge Steve yes" removes
						// every entry whose value is "steve".
						if(args.length == 3 && args[2].equalsIgnoreCase("yes")){
								String user = args[1].toLowerCase();
								dataStore.purgeValue(user);
								sender.sendMessage("All protection for "+user+"'s blocks has been removed.");
						}
						else{
							sender.sendMessage("Are you sure? This is very resource intensive!");
							sender.sendMessage("Type \"/purge <name> yes\" to go through with it!");
						}
					}
					// add appends without checking for duplicates, so a name can appear twice;
					// remove then deletes only the first copy. The listener compares names
					// ignoring case.
					if(args[0].equalsIgnoreCase("add") && args.length > 1){
						String user = args[1].toLowerCase();
						dgPlayerList.add(user);
						DataWorker.set("uList", dgPlayerList);
						try {
							DataWorker.save(confPath);
							// The confirmation is only sent after a successful save; on failure,
							// only the log line is written, though the in-memory list has already
							// changed.
							sender.sendMessage(user + " has been added to the list!");
						} catch (IOException e) {
							logger.info("Dear SysAdmin, there's an error. Chances are it's because write permissions are missing.");
						}	
					}
					if(args[0].equalsIgnoreCase("remove") && args.length > 1){
						String user = args[1].toLowerCase();
						dgPlayerList.remove(user);
						DataWorker.set("uList", dgPlayerList);
						try {
							DataWorker.save(confPath);
							sender.sendMessage(user + " has been removed from the list!");
						} catch (IOException e) {
							logger.info("Dear SysAdmin, there's an error. Chances are it's because write permissions are missing.");
						}	
					}
					if(args[0].equalsIgnoreCase("clearlist") || args[0].equalsIgnoreCase("listclear")){
						// With consoleOnly true, only non-player senders such as the console may
						// clear the list. With it false, any sender who passed the permission
						// check above may.
						boolean cOnly = DataWorker.getBoolean("consoleOnly");
						if(cOnly){
							if(!(sender instanceof Player)){
								dgPlayerList.clear();
								DataWorker.set("uList", dgPlayerList);
								try {
									DataWorker.save(confPath);
									logger.info("List cleared!");
								} catch (IOException e) {
									logger.info("Dear SysAdmin, there's an error. Chances are it's because write permissions are missing.");
								}
							}else{
								sender.sendMessage("Sorry! You're not allowed to do that.");
							}
						}
						if(!cOnly && sender.hasPermission("degriefer.canusecmds")){
							dgPlayerList.clear();
							DataWorker.set("uList", dgPlayerList);
							try {
								DataWorker.save(confPath);
								sender.sendMessage("List cleared!");
							} catch (IOException e) {
								logger.info("Dear SysAdmin, there's an error. Chances are it's because write permissions are missing.");
							}
						}
					}
					return true;
				}
				return false;
			}
			return false;
		}
		return false;
	}

}

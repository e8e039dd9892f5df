package me.Prometheus.DeGriefer;

import java.io.IOException;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;

public class DeGrieferListener implements Listener{
	public static DeGriefer plugin;

	public DeGrieferListener(DeGriefer instance){
		plugin = instance;
	}
	
	/**
	 * A world with no entry counts as on and is recorded as "true" in memory.
	 */
	private boolean pluginOn(String wName){
		if(plugin.dataStore.read(wName) == null){
			plugin.dataStore.write(wName, "true");
			return true;
		}else{
			if("true".equals(plugin.dataStore.read(wName))){
				return true;
			}else{
				return false;
			}
		}
	}
	
	/**
	 * HIGH runs after LOW and NORMAL handlers, so HIGHEST handlers can still change the outcome.
	 * A placement they already cancelled is not recorded.
	 */
	@EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
	public void onBlockPlace(BlockPlaceEvent e){
		if(pluginOn(e.getBlock().getWorld().getName())){
		String blockX = String.valueOf(e.getBlock().getX());
		String blockY = String.valueOf(e.getBlock().getY());
		String blockZ = String.valueOf(e.getBlock().getZ());
		String blockW = e.getBlock().getWorld().getName();
		// For example "world,10,64,-3".
		String uID = blockW + "," + blockX+ "," + blockY+ "," +blockZ;
		// In whitelist mode only listed players' blocks are recorded, and the file is not
		// rewritten here; the map reaches disk on the next persist call, at the latest on disable.
		if(plugin.DataWorker.getBoolean("WhiteList")){
			for(int i =0;i< plugin.dgPlayerList.size();i++){
				String pPlayer = plugin.dgPlayerList.get(i);
				if(e.getPlayer().getName().equalsIgnoreCase(pPlayer)){
					plugin.dataStore.write(uID, e.getPlayer().getName().toLowerCase());
				}
			}
		}else{
			plugin.dataStore.write(uID, e.getPlayer().getName().toLowerCase());
			try {
				plugin.dataStore.persist();
			} catch (IOException e1) {
				plugin.logger.info("Dear SysAdmin, there's an error. Chances are it's because write permissions are missing.");
			}
		}}
	}
	@EventHandler(priority = EventPriority.HIGH)
	public void onBlockBreak(BlockBreakEvent e){
		if(pluginOn(e.getBlock().getWorld().getName())){
		String blockX = String.valueOf(e.getBlock().getX());
		String blockY = String.valueOf(e.getBlock().getY());
		String blockZ = String.valueOf(e.getBlock().getZ());
		String blockW = e.getBlock().getWorld().getName();
		String uID = blockW + "," + blockX + "," +blockY+ "," + blockZ;
		// Blocks with no recorded owner are left alone. The owner or a holder of degriefer.cankill
		// may break the block; anyone else is cancelled. The entry stays in the map after the break.
		if(plugin.dataStore.read(uID) != null){
			if(plugin.dataStore.read(uID).equalsIgnoreCase(e.getPlayer().getName()) || e.getPlayer().hasPermission("degriefer.cankill")){
				return;
			}else{
				e.setCancelled(true);
			}
		}}
	}
}

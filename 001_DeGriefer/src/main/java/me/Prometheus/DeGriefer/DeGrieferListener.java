package me.Prometheus.DeGriefer;

import java.io.IOException;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;

/**
 * Records who placed each block and refuses breaks of recorded blocks by anyone else. The data
 * file is saved after every change.
 */
public class DeGrieferListener implements Listener {

	/**
	 * This field is static, so every listener uses the plugin passed to the most recent
	 * constructor.
	 */
	public static DeGriefer plugin;

	public DeGrieferListener(final DeGriefer instance) {
		DeGrieferListener.plugin = instance;
	}

	private void RemoveOwner(final String s) {
		// A null value deletes the key, so the position is no longer recorded.
		DeGrieferListener.plugin.DataWorker.set(s, null);
		try { // I need this here in case it fails.
			DeGrieferListener.plugin.DataWorker
					.save(DeGrieferListener.plugin.dgPath);
		} catch (final IOException e1) {
			DeGrieferListener.plugin.logger
					.info("Dear SysAdmin, there's an error. Chances are it's because write permissions are missing.");
		}
	}

	/**
	 * ignoreCancelled is set, so a break another handler already cancelled keeps its record.
	 */
	@EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
	public void onBlockBreak(final BlockBreakEvent e) {
		if (DeGrieferListener.plugin.Active) {
			final String blockX = String.valueOf(e.getBlock().getX());
			final String blockY = String.valueOf(e.getBlock().getY());
			final String blockZ = String.valueOf(e.getBlock().getZ());
			final String blockW = String.valueOf(e.getBlock().getWorld());
			// Must be built exactly as in onBlockPlace, or recorded blocks will not be found here.
			final String uID = blockW + "," + blockX + "," + blockY + "," + blockZ; // Registration
																		// ID from
																		// world and
																		// coordinates

			final String listMode = DeGrieferListener.plugin.ConfFile
					.getString("ListType");
			boolean autoDestroyBlock = false;

			// Blocks that were never recorded are not protected.
			if (DeGrieferListener.plugin.DataWorker.contains(uID)) {
				// In blacklist mode, listed players may break any recorded block, and its owner
				// entry is cleared.
				if ("blacklist".equalsIgnoreCase(listMode)) {
					// We're dealing with a blacklist.
					String pPlayer;
					for (int i = 0; i < DeGrieferListener.plugin.dgPlayerList
							.size(); i++) {
						pPlayer = DeGrieferListener.plugin.dgPlayerList.get(i);
						if (e.getPlayer().getName()
								.equalsIgnoreCase(pPlayer)) {
							this.RemoveOwner(uID);
							autoDestroyBlock = true;
						}
					}
				}

				if ("whitelist".equalsIgnoreCase(listMode)) {
					// We're only allowing those white listed to break the
					// block.
					String pPlayer = "";
					for (int i = 0; i < DeGrieferListener.plugin.dgPlayerList
							.size(); i++) {
						pPlayer = DeGrieferListener.plugin.dgPlayerList.get(i);
						if (e.getPlayer().getName()
								.equalsIgnoreCase(pPlayer)) {
							this.RemoveOwner(uID);
							// This deletes the block from the database and
							// allows the white listed player to break it.
							autoDestroyBlock = true;
						}
					}
				}

				// With no list match, only the recorded owner (case-insensitive) or a holder of
				// degriefer.cankill may break the block. Anyone else is cancelled.
				if (autoDestroyBlock == false) {
					if (e.getPlayer()
							.getName()
							.equalsIgnoreCase(
									DeGrieferListener.plugin.DataWorker
											.getString(uID))
							|| e.getPlayer().hasPermission(
									"degriefer.cankill")) {
						// The owner or a permitted player, just let it happen.
						this.RemoveOwner(uID);
					} else {
						// All tests fail, we're cancelling the event.
						e.setCancelled(true);
					}
				}

			}
		}
	}

	private void AddOwner(final String s, final String p) {
		DeGrieferListener.plugin.DataWorker.set(s, p);
		try { // I need this here in case it fails.
			DeGrieferListener.plugin.DataWorker
					.save(DeGrieferListener.plugin.dgPath);
		} catch (final IOException e1) {
			DeGrieferListener.plugin.logger
					.info("Dear SysAdmin, there's an error. Chances are it's because write permissions are missing.");
		}
	}

	@EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
	public void onBlockPlace(final BlockPlaceEvent e) {
		// Blocks placed while inactive are never recorded, so they stay unprotected after /dg on.
		if (DeGrieferListener.plugin.Active) {
			final String blockX = String.valueOf(e.getBlock().getX());
			final String blockY = String.valueOf(e.getBlock().getY());
			final String blockZ = String.valueOf(e.getBlock().getZ());
			final String blockW = String.valueOf(e.getBlock().getWorld());
			final String uID = blockW + "," + blockX + "," + blockY + "," + blockZ; // Registration
																		// ID from
																		// world and
																		// coordinates
			final String listMode = DeGrieferListener.plugin.ConfFile
					.getString("ListType");

			// In whitelist mode only listed players' blocks are recorded, and a name listed twice
			// is saved twice. Any other mode records every placement.
			if ("whitelist".equalsIgnoreCase(listMode)) {
				// We're dealing with a whitelist. Does the player belong to it?
				String pPlayer;
				for (int i = 0; i < DeGrieferListener.plugin.dgPlayerList
						.size(); i++) {
					pPlayer = DeGrieferListener.plugin.dgPlayerList.get(i);
					if (e.getPlayer().getName().equalsIgnoreCase(pPlayer)) {
						this.AddOwner(uID, e.getPlayer().getName()
								.toLowerCase());
					}
				}

			} else {
				// Plug-in is running with no list OR a blacklist. Either way we
				// don't care who it is.
				DeGrieferListener.plugin.DataWorker.set(uID, e.getPlayer()
						.getName().toLowerCase());
				try { // I need this here in case it fails.
					DeGrieferListener.plugin.DataWorker
							.save(DeGrieferListener.plugin.dgPath);
				} catch (final IOException e1) {
					DeGrieferListener.plugin.logger
							.info("Dear SysAdmin, there's an error. Chances are it's because write permissions are missing.");
				}
			}
		}
	}
}

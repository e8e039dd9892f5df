/* Stand-in for the Bukkit API: a player breaks a block. */
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class BlockBreakEvent extends BlockEvent {
	public BlockBreakEvent(final Block block, final Player player) {
		super(block, player);
	}
}

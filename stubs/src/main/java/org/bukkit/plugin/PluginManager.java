/* Stand-in for the Bukkit API: holds the registered listeners and hands each event to them. */
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	private final List<Listener> listeners = new ArrayList<>();

	public void registerEvents(final Listener listener, final JavaPlugin plugin) {
		this.listeners.add(listener);
	}

	/**
	 * Calls every @EventHandler method, of each listener, whose one parameter takes this event, unless
	 * it ignores cancelled events and this one is.
	 */
	public void callEvent(final Event event) throws ReflectiveOperationException {
		for (final Listener listener : this.listeners) {
			for (final Method method : listener.getClass().getMethods()) {
				final EventHandler handler = method.getAnnotation(EventHandler.class);
				if (handler != null && method.getParameterCount() == 1 && method.getParameterTypes()[0].isInstance(event)
						&& !(handler.ignoreCancelled() && event instanceof BlockEvent && ((BlockEvent) event).isCancelled())) {
					method.invoke(listener, event);
				}
			}
		}
	}
}

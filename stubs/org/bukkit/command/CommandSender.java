package org.bukkit.command;

import java.util.List;

/** Stand-in for the Bukkit API: whoever types at the console stand-in; what it receives is printed. */
public class CommandSender {

	private final String name;
	private final List<String> permissions;

	public CommandSender(String name, List<String> permissions) {
		this.name = name;
		this.permissions = permissions;
	}

	public String getName() {
		return name;
	}

	public boolean hasPermission(String permission) {
		// Only listed names count; Bukkit also grants the defaults declared in plugin.yml.
		return permissions.contains(permission);
	}

	public void sendMessage(String message) {
		System.out.println("[" + name + "] " + message);
	}
}

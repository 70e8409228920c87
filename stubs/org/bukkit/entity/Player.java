package org.bukkit.entity;

import java.util.List;

import org.bukkit.command.CommandSender;

/** Stand-in for the Bukkit API: a player online at the console stand-in. */
public class Player extends CommandSender {

	public Player(String name, List<String> permissions) {
		super(name, permissions);
	}

	public String getDisplayName() {
		return getName();
	}
}

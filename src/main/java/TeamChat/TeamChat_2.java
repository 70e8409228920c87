/*
 * Runs a Bukkit plugin that keeps a list of players who opted into a separate chat channel with
 * /teamchat join. While a sender is in that list, their normal chat is cancelled and the text
 * goes, formatted by the configured template, to every online player holding teamchat.see.
 * onEnable registers the chat listener, fills missing config keys, and can restore members from
 * players.yml and run the updater. onDisable can write current members back to players.yml. The
 * chat list is the shared state, changed by commands and read by the chat handler.
 */
package TeamChat;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.Bentipa.updater.SpigotPluginUpdater;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class TeamChat_2 extends JavaPlugin implements Listener {

	/**
	 * Holds Player objects rather than names, so membership is tied to online players and is
	 * looked up with contains and remove; join checks contains first, so the list never holds a
	 * player twice.
	 */
	public ArrayList<Player> chat = new ArrayList<>();

	@Override
	public void onEnable() {
		// Registering this class is what lets the Chat method receive chat events at all.
		Bukkit.getServer().getPluginManager().registerEvents(this, this);
		loadConfig();
		// Checked after loadConfig, so the key has already been given its default of true when it
		// was missing.
		if (getConfig().getBoolean("TeamChat.SavePlayersOnReload") == true) {
			loadPlayers();
		}
		if (getConfig().getBoolean("TeamChat.AutoUpdater") == true) {
			SpigotPluginUpdater spu = new SpigotPluginUpdater(this, "https://updates.example/plugins/TeamChat.jar");
			spu.update();
		}
	}

	@Override
	public void onDisable() {
		if (getConfig().getBoolean("TeamChat.SavePlayersOnReload") == true) {
			savePlayers();
		}
	}

	/**
	 * Each key is written only when absent, so values the server owner edited survive. The final
	 * saveConfig writes any added defaults to disk.
	 */
	private void loadConfig() {
		getConfig().options().header("Plugin programmed by jdoe");
		if (!getConfig().contains("TeamChat.Prefix")) {
			getConfig().set("TeamChat.Prefix", "&7[&eTeamChat&7]");
		}
		if (!getConfig().contains("TeamChat.AutoUpdater")) {
			getConfig().set("TeamChat.AutoUpdater", true);
		}
		if (!getConfig().contains("TeamChat.Activatet")) {
			getConfig().set("TeamChat.Activatet", "&7You have entered the TeamChat!");
		}
		if (!getConfig().contains("TeamChat.Deactivatet")) {
			getConfig().set("TeamChat.Deactivatet", "&7You have left the TeamChat!");
		}
		if (!getConfig().contains("TeamChat.AlreadyInTeamChat")) {
			getConfig().set("TeamChat.AlreadyInTeamChat", "&cYou are already in a TeamChat!");
		}
		if (!getConfig().contains("TeamChat.YouAreNotInTeamChat")) {
			getConfig().set("TeamChat.YouAreNotInTeamChat", "&cYou are not in a TeamChat!");
		}
		if (!getConfig().contains("TeamChat.CommandNotFound")) {
			getConfig().set("TeamChat.CommandNotFound", "&cUnknown Command! Use /teamchat");
		}
		if (!getConfig().contains("TeamChat.Message")) {
			getConfig().set("TeamChat.Message", "%name &7: &f%message");
		}
		if (!getConfig().contains("TeamChat.OnlyPlayers")) {
			getConfig().set("TeamChat.OnlyPlayers", "&cYou can only use the TeamChat as Player!");
		}
		if (!getConfig().contains("TeamChat.ReloadStart")) {
			getConfig().set("TeamChat.ReloadStart", "&cReload started...");
		}
		if (!getConfig().contains("TeamChat.ReloadEnd")) {
			getConfig().set("TeamChat.ReloadEnd", "&aReload successfully ended!");
		}
		if (!getConfig().contains("TeamChat.SavePlayersOnReload")) {
			getConfig().set("TeamChat.SavePlayersOnReload", true);
		}
		if (!getConfig().contains("TeamChat.NoPermissions")) {
			getConfig().set("TeamChat.NoPermissions", "&cYou dont have Permissions!");
		}
		saveConfig();
	}

	/**
	 * Each online player whose name is in the stored list is re-added to chat, and that name is
	 * removed from the file. For example, with the file holding [A, B] and only A online, chat
	 * gets A and the file keeps [B].
	 */
	private void loadPlayers() {
		File file = new File(getDataFolder().getPath(), "players.yml");
		FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
		List<String> list = cfg.getStringList("Players");
		for (Player on : Bukkit.getOnlinePlayers()) {
			if (list.contains(on.getName())) {
				list.remove(on.getName());
				cfg.set("Players", list);
				try {
					cfg.save(file);
				} catch (IOException e) {
					e.printStackTrace();
				}
				chat.add(on);
			}
		}
	}

	/**
	 * Reads the stored Players list and appends the name of each online member, saving the file
	 * after each append. Entries already in the file are kept.
	 */
	private void savePlayers() {
		File file = new File(getDataFolder().getPath(), "players.yml");
		FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
		for (Player on : Bukkit.getOnlinePlayers()) {
			if (chat.contains(on)) {
				String name = on.getName();
				List<String> list = cfg.getStringList("Players");
				list.add(name);
				cfg.set("Players", list);
				try {
					cfg.save(file);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Turns '&' codes into Bukkit colour codes. For example, "&7[&eTeamChat&7]" becomes a grey and
	 * yellow prefix.
	 */
	private String replaceColor(String message) {
		message = ChatColor.translateAlternateColorCodes('&', message);
		return message;
	}

	/**
	 * Returns false only for other command names, which lets Bukkit show the usage text. Every
	 * teamchat call returns true. A sender that is not a player gets only the OnlyPlayers text.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		Player p = null;
		if (sender instanceof Player) {
			p = (Player) sender;
		}
		FileConfiguration cfg = this.getConfig();
		String prefix = replaceColor(cfg.getString("TeamChat.Prefix"));
		if (cmd.getName().equalsIgnoreCase("teamchat")) {
			if (p != null) {
				if (args.length == 0) {
					// The help lines use literal section-sign colour codes, so they are not read
					// from the config.
					p.sendMessage("§7§m---------§r" + prefix + "§7§m----------");
					p.sendMessage("§7/§etc join §8| §7Activates the TeamChat");
					p.sendMessage("§7/§etc leave §8| §7Deactivates the TeamChat");
					p.sendMessage("§7/§etc reload §8| §7Reloads the Config");
					return true;
				} else {
					if (args[0].equalsIgnoreCase("reload")) {
						// Reload needs teamchat.reload, while join and leave need teamchat.use.
						if (p.hasPermission("teamchat.reload") == true) {
							p.sendMessage(replaceColor(prefix + " " + cfg.getString("TeamChat.ReloadStart")));
							this.reloadConfig();
							p.sendMessage(replaceColor(prefix + " " + cfg.getString("TeamChat.ReloadEnd")));
							return true;
						} else {
							p.sendMessage(replaceColor(prefix + " " + cfg.getString("TeamChat.NoPermissions")));
						}
						return true;
					} else {
						if (args[0].equalsIgnoreCase("join")) {
							if (p.hasPermission("teamchat.use") == true) {
								if (chat.contains(p)) {
									p.sendMessage(replaceColor(prefix + " " + cfg.getString("TeamChat.AlreadyInTeamChat")));
								} else {
									chat.add(p);
									p.sendMessage(replaceColor(prefix + " " + cfg.getString("TeamChat.Activatet")));
								}
							} else {
								p.sendMessage(replaceColor(prefix + " " + cfg.getString("TeamChat.NoPermissions")));
								return true;
							}
							return true;
						} else {
							if (args[0].equalsIgnoreCase("leave")) {
								if (p.hasPermission("teamchat.use") == true) {
									if (!chat.contains(p)) {
										p.sendMessage(replaceColor(prefix + " " + cfg.getString("TeamChat.YouAreNotInTeamChat")));
									} else {
										chat.remove(p);
										p.sendMessage(replaceColor(prefix + " " + cfg.getString("TeamChat.Deactivatet")));
									}
								} else {
									p.sendMessage(replaceColor(prefix + " " + cfg.getString("TeamChat.NoPermissions")));
								}
								return true;
							} else {
								p.sendMessage(replaceColor(prefix + " " + cfg.getString("TeamChat.CommandNotFound")));
								return true;
							}
						}
					}
				}
			} else {
				sender.sendMessage(replaceColor(prefix + " " + cfg.getString("TeamChat.OnlyPlayers")));
				return true;
			}
		} else {
			return false;
		}
	}

	/**
	 * A member's message is shown only to players with teamchat.see, whether or not they are
	 * members themselves. For example, with the template "%name &7: &f%message", display name Alex
	 * and the text "hi", the line becomes "Alex &7: &fhi" before colouring.
	 */
	@EventHandler
	public void Chat(AsyncPlayerChatEvent e) {
		Player p = e.getPlayer();
		FileConfiguration cfg = this.getConfig();
		// The prefix is taken raw here, because replaceColor below translates it together with the
		// whole line.
		String prefix = cfg.getString("TeamChat.Prefix");
		for (Player on : Bukkit.getOnlinePlayers()) {
			if (chat.contains(p)) {
				e.setCancelled(true);
				if (on.hasPermission("teamchat.see") == true) {
					// Colour codes are translated only once the
					// player's text is inserted, so '&' codes typed by the player are also turned
					// into colours.
					on.sendMessage(replaceColor(prefix + " " + cfg.getString("TeamChat.Message").replace("%name", p.getDisplayName()).replace("%message", e.getMessage())));
				}
			}
		}
	}

}

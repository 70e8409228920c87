package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for a Minecraft server: a console that starts the plug-in named in plugin.yml, with its
 * data folder plugins/NAME/, and plays the players, chat and commands typed on standard input.
 */
public class Server {

	final List<Player> players = new ArrayList<>();
	private final File folder;
	private final Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
	private PluginManager pluginManager;
	private JavaPlugin plugin;

	public Server(File folder) {
		this.folder = folder;
		Bukkit.server = this;
	}

	public static void main(String[] args) throws Exception {
		new Server(new File(".")).run(new BufferedReader(new InputStreamReader(System.in)));
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	private void enable() throws ReflectiveOperationException {
		pluginManager = new PluginManager();
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(new File(folder, "plugins/" + description.get("name")));
		plugin.onEnable();
	}

	public void run(BufferedReader in) throws Exception {
		enable();
		for (String line; (line = in.readLine()) != null;) {
			String[] words = line.trim().split("\\s+");
			String text = line.trim().substring(words[0].length()).trim();
			try {
				switch (words[0]) {
				case "join" -> players.add(new Player(words[1], Arrays.asList(words).subList(2, words.length)));
				case "quit" -> players.removeIf(player -> player.getName().equals(words[1]));
				case "reload" -> {
					plugin.onDisable();
					enable();
				}
				case "console" -> command(new CommandSender("CONSOLE", List.of()), text);
				default -> {
					Player player = players.stream().filter(online -> online.getName().equals(words[0])).findFirst().get();
					if (text.startsWith("/")) {
						command(player, text);
					} else {
						AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, text);
						pluginManager.callEvent(event);
						if (!event.isCancelled()) {
							// Printed at once on the console thread; Bukkit fires this event off
							// the main thread and builds the line from the event's format.
							System.out.println("<" + player.getName() + "> " + text);
						}
					}
				}
				}
			} catch (Exception e) {
				System.out.println(line + ": " + e);
			}
		}
		plugin.onDisable();
	}

	@SuppressWarnings("unchecked")
	private void command(CommandSender sender, String text) {
		String[] args = text.replaceFirst("^/", "").split("\\s+");
		Map<String, Map<String, List<String>>> commands = (Map<String, Map<String, List<String>>>) description.get("commands");
		for (String name : commands.keySet()) {
			// Unlike Bukkit, a command without aliases in plugin.yml makes this lookup throw, and
			// no command permission is checked before onCommand.
			if (name.equalsIgnoreCase(args[0]) || commands.get(name).get("aliases").contains(args[0].toLowerCase())) {
				// The boolean result is ignored, whereas Bukkit sends the usage text when
				// onCommand returns false.
				plugin.onCommand(sender, new Command(name), args[0], Arrays.copyOfRange(args, 1, args.length));
				return;
			}
		}
		sender.sendMessage("Unknown command: " + args[0]);
	}
}

/*
 * Drives the TeamChat plug-in through the Server stub: each test seeds files in a fresh folder,
 * feeds console lines to Server.run, captures standard output and checks the messages and the YAML
 * files. Server.run enables the plug-in before reading the first line and disables it after the
 * last, so an edit line finds the config.yml written on enable and the assertions see what disable
 * wrote.
 */
package TeamChat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

class TeamChatTest {

	@TempDir
	File folder;

	/**
	 * What CommandSender.sendMessage prints for players a and b, followed by the plug-in prefix as
	 * it reads before any edit.
	 */
	static final String A = "[a] §7[§eTeamChat§7] ", B = "[b] §7[§eTeamChat§7] ";

	/** Runs the console on these lines; "edit FROM TO" changes config.yml between two of them. */
	String run(String... lines) throws Exception {
		// The iterator is read one line per readLine, so an edit is applied only after the server
		// has handled every earlier line.
		Iterator<String> input = List.of(lines).iterator();
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// UTF-8 on both ends keeps the § colour codes intact when the bytes are decoded at the
		// end.
		System.setOut(new PrintStream(bytes, true, "UTF-8"));
		try {
			new Server(folder).run(new BufferedReader(Reader.nullReader()) {
				@Override
				public String readLine() throws IOException {
					// Null after the last line ends the loop in Server.run, which then calls
					// onDisable before returning.
					String line = input.hasNext() ? input.next() : null;
					if (line != null && line.startsWith("edit ")) {
						// For "edit &eTeamChat &eStaff", edit[1] is &eTeamChat and edit[2] is
						// &eStaff, and every literal occurrence is replaced, so neither part may
						// hold a space.
						String[] edit = line.split(" ");
						write("config.yml", Files.readString(file("config.yml")).replace(edit[1], edit[2]));
						// Recursing keeps the edit line from the server and lets several edits in
						// a row all apply.
						return readLine();
					}
					return line;
				}
			});
		} finally {
			System.setOut(out);
		}
		return bytes.toString("UTF-8");
	}

	Path file(String name) {
		return new File(folder, "plugins/TeamChat/" + name).toPath();
	}

	void write(String name, String text) throws IOException {
		Files.createDirectories(file(name).getParent());
		Files.writeString(file(name), text);
	}

	@Test
	void enableWritesDefaultsAndKeepsExistingValues() throws Exception {
		write("config.yml", "TeamChat:\n  Prefix: '[T]'\n");
		assertTrue(run("join a teamchat.use", "a /tc join").contains("[a] [T] §7You have entered the TeamChat!"));
		String config = Files.readString(file("config.yml"));
		assertTrue(config.startsWith("# Plugin programmed by jdoe\nTeamChat:\n  Prefix: '[T]'\n"));
		Map<?, ?> keys = (Map<?, ?>) ((Map<?, ?>) new Yaml().load(config)).get("TeamChat");
		assertEquals(13, keys.size());
	}

	@Test
	void helpUnknownAndConsole() throws Exception {
		String out = run("join a", "a /teamchat", "a /tc foo", "console /tc");
		assertTrue(out.contains("[a] §7§m---------§r§7[§eTeamChat§7]§7§m----------\n[a] §7/§etc join §8| §7Activates the TeamChat\n"
				+ "[a] §7/§etc leave §8| §7Deactivates the TeamChat\n[a] §7/§etc reload §8| §7Reloads the Config\n"));
		assertTrue(out.contains(A + "§cUnknown Command! Use /teamchat"));
		assertTrue(out.contains("[CONSOLE] §7[§eTeamChat§7] §cYou can only use the TeamChat as Player!"));
	}

	@Test
	void joinAndLeave() throws Exception {
		String out = run("join a teamchat.use", "join b", "a /tc join", "a /tc join", "a /tc leave", "a /tc leave", "b /tc join", "b /tc leave");
		assertTrue(out.contains(A + "§7You have entered the TeamChat!\n" + A + "§cYou are already in a TeamChat!\n"
				+ A + "§7You have left the TeamChat!\n" + A + "§cYou are not in a TeamChat!\n"
				+ B + "§cYou dont have Permissions!\n" + B + "§cYou dont have Permissions!\n"));
	}

	@Test
	void reloadReadsTheEditedFile() throws Exception {
		// The edit rewrites config.yml after enable wrote it, so the Staff prefix shows only if
		// /tc reload rereads the file.
		String out = run("join a teamchat.reload", "join b", "edit &eTeamChat &eStaff", "a /tc reload", "a /tc foo", "b /tc reload");
		assertTrue(out.contains(A + "§cReload started...\n" + A + "§aReload successfully ended!\n"));
		assertTrue(out.contains("[a] §7[§eStaff§7] §cUnknown Command!"));
		assertTrue(out.contains("[b] §7[§eStaff§7] §cYou dont have Permissions!"));
	}

	@Test
	void membersChatOnlyToReaders() throws Exception {
		// The name a$1 must come out unchanged, which a regex replacement string would read as a
		// group reference; when a says secret, nobody holds teamchat.see, not even a.
		String out = run("join a$1 teamchat.use", "join c", "a$1 /tc join", "a$1 secret", "join b teamchat.see", "a$1 hi &cthere", "c hello");
		// Besides reaching no reader, secret is not printed as public chat either, so the chat
		// event was cancelled.
		assertFalse(out.contains("secret"));
		assertFalse(out.contains("[c]"));
		assertTrue(out.contains(B + "a$1 §7: §fhi §cthere"));
		assertTrue(out.contains("<c> hello"));
	}

	@Test
	void membersAreKeptOverAReload() throws Exception {
		write("players.yml", "Players:\n- ghost\n");
		// This is the server's own reload, onDisable and then a new plug-in instance, so a's next
		// line reaching the team shows membership survived it.
		String out = run("join a teamchat.use teamchat.see", "a /tc join", "reload", "a again");
		assertTrue(out.contains(A + "a §7: §fagain"));
		assertEquals(List.of("ghost", "a"), ((Map<?, ?>) new Yaml().load(Files.readString(file("players.yml")))).get("Players"));
	}

	@Test
	void failedUpdateOnFirstStartLeavesThePluginWorking() throws Exception {
		// No file is seeded, the update download fails, the stub updater only prints a warning,
		// and /tc join must still work.
		String out = run("join a teamchat.use", "a /tc join");
		assertTrue(out.contains("WARNING: Update from https://updates.example/plugins/TeamChat.jar failed"));
		assertTrue(out.contains(A + "§7You have entered the TeamChat!"));
	}
}

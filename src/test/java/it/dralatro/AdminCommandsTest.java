/*
 * Drives /interactions from the console or as Steve, who joins and is made op before every test.
 * The tests cover the files written when the plug-in starts, help paging and refusal without
 * permission, create and delete, the clickable list, verify, and reload. Reload includes the
 * blocked state caused by an unreadable file, where only reload still works. Tab completion is
 * checked too. Output is matched by substring: colour codes stay as & text, and clickable lines
 * show as <click:COMMAND>.
 */
package it.dralatro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The start and the admin subcommands of /interactions. */
class AdminCommandsTest extends ServerTest {

	@BeforeEach
	void admin() {
		run("join Steve", "op Steve");
	}

	@Test
	void startWritesDefaultFilesThatVerifyClean() {
		// players is checked only for existence; player data is later read from players/UUID.yml,
		// so it is a folder.
		for(String file : new String[] {"config.yml", "messages.yml", "players", "conversations/guard1.yml", "conversations/teleporter.yml"}) {
			assertTrue(data(file).exists(), file);
		}
		String out = run("as Steve interactions verify");
		assertTrue(out.contains("There are no errors in your conversations"), out);
	}

	@Test
	void helpPagesAndPermissions() {
		// Help has 3 pages, shown as "&e2&8/&e3". Page 4 and a non-number both get the same
		// refusal.
		assertTrue(run("as Steve interactions help 2").contains("&e2&8/&e3"));
		assertTrue(run("as Steve interactions help 4").contains("That help page doesn't exist"));
		assertTrue(run("as Steve interactions help two").contains("That help page doesn't exist"));
		// Alex joins without op, so the refusal goes to Alex and no help header is printed.
		run("join Alex");
		String out = run("as Alex interactions help");
		assertTrue(out.contains("[Alex]") && out.contains("You don't have permissions"), out);
		assertFalse(out.contains("INTERACTIONS COMMANDS"));
	}

	@Test
	void createWritesDefaultsAndDeleteRemovesFileAndEntity() throws Exception {
		// The new file gets the default contents. "shop.yml" counts as the same name as "shop",
		// and no argument prints the usage.
		assertTrue(run("as Steve interactions create shop").contains("Conversation &7shop &acreated"));
		String file = Files.readString(data("conversations/shop.yml").toPath());
		assertTrue(file.contains("Example NPC") && file.contains("end_conversation_radius: 5") && file.contains("slow_effect: true"), file);
		assertTrue(run("as Steve interactions create shop.yml").contains("That conversation already exists"));
		assertTrue(run("as Steve interactions create").contains("interactions create <conversation>"));

		// Deleting removes the file and the list entry; a second delete reports the conversation
		// missing.
		assertTrue(run("as Steve interactions delete shop").contains("Conversation &7shop &adeleted"));
		assertFalse(data("conversations/shop.yml").exists());
		assertFalse(run("as Steve interactions list").contains("shop"));
		assertTrue(run("as Steve interactions delete shop").contains("That conversation doesn't exist"));
	}

	@Test
	void listLinesOpenTheEditor() {
		String out = run("as Steve interactions list");
		// Each list line runs /interactions edit NAME when clicked.
		assertTrue(out.contains("guard1") && out.contains("<click:/interactions edit guard1>"), out);
		assertTrue(out.contains("<click:/interactions edit teleporter>"), out);
	}

	@Test
	void verifyListsAnOptionThatRedirectsNowhere() throws Exception {
		File guard = data("conversations/guard1.yml");
		// Points option bribe of main at a conversation that doesn't exist; the file is reloaded
		// before verify reports it as an error.
		Files.writeString(guard.toPath(), Files.readString(guard.toPath()).replace("start_conversation: bribe", "start_conversation: nowhere"));
		run("as Steve interactions reload");
		String out = run("as Steve interactions verify");
		assertTrue(out.contains("Option &6bribe &7on &6main &7redirects to an invalid conversation."), out);
		assertTrue(out.contains("THIS IS AN ERROR!"), out);
	}

	@Test
	void reloadReadsFilesAgainAndABrokenFileBlocksAllButReload() throws Exception {
		File extra = data("conversations/extra.yml");
		// A copy of teleporter under a new file name shows up after reload.
		Files.copy(data("conversations/teleporter.yml").toPath(), extra.toPath());
		assertTrue(run("as Steve interactions reload").contains("Config reloaded!"));
		assertTrue(run("as Steve interactions list").contains("<click:/interactions edit extra>"));

		// Invalid YAML (an unclosed bracket) blocks the plug-in: reload reports it, and list is
		// refused.
		Files.writeString(extra.toPath(), "name: [unclosed\n");
		assertTrue(run("interactions reload").contains("The plugin is blocked"));
		assertTrue(run("as Steve interactions list").contains("The plugin is blocked"));

		// Once the bad file is gone, a console reload clears the block, and extra no longer
		// appears.
		Files.delete(extra.toPath());
		assertTrue(run("interactions reload").contains("[console]"));
		String out = run("as Steve interactions list");
		assertFalse(out.contains("blocked"), out);
		assertFalse(out.contains("extra"), out);
	}

	@Test
	void tabCompletesSubcommandsAndConversationNames() {
		PluginCommand command = ((JavaPlugin) server.plugin("Interactions")).getCommand("interactions");
		// "re" completes to both reload and resetplayer, in that order. After "edit", "gu"
		// completes only to matching conversation names.
		assertEquals(List.of("reload", "resetplayer"), command.getTabCompleter().onTabComplete(server.player("Steve"), command, "interactions", new String[] {"re"}));
		assertEquals(List.of("guard1"), command.getTabCompleter().onTabComplete(server.player("Steve"), command, "interactions", new String[] {"edit", "gu"}));
	}
}

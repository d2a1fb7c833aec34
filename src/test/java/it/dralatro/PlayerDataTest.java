/*
 * Checks what the plugin keeps per player: saved dialogues, influence, cooldowns and the
 * conversation a player was in. It covers how these are written to the players folder and read
 * back after a restart, and how the resetplayer and influence commands and InteractionsAPI change
 * them. Before each test the shop conversation is written, the plugin reloads, Steve joins and a
 * villager named Shop is spawned. PlaceholderAPI is present so the interactions placeholders can
 * be checked in the vault conversation. Restarts reuse the same folder, so a test can stop the
 * server and find its data again.
 */
package it.dralatro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import it.dralatro.api.InteractionsAPI;
import it.dralatro.managers.PlayerDataManager;
import me.clip.placeholderapi.PlaceholderAPI;

/** Player data, influence and placeholders. */
class PlayerDataTest extends ServerTest {

	/**
	 * Shop runs hi for 2 seconds, saved to the player, then wares for 10, so a conversation lasts
	 * 12 seconds and leaves a 60-second cooldown.
	 */
	static final String SHOP = "name: Shop\nstarts_with:\n- VILLAGER named Shop\nsave_conversation_progress: true\ncooldown: 60\n"
			+ "conversation:\n  main:\n    dialogue:\n"
			+ "      hi:\n        text:\n        - Hello.\n        time: 2\n        save_dialogue_to_player: true\n"
			+ "      wares:\n        text:\n        - Look at my wares.\n        time: 10\n";
	/**
	 * Vault's first dialogue prints the guard1 influence and whether door was already seen; with
	 * influence 3 or more the conditional sends the player straight to inside, and the knock
	 * option leads there by choice.
	 */
	static final String VAULT = "name: Vault\nstarts_with:\n- VILLAGER named Vault\nconversation:\n  main:\n    dialogue:\n"
			+ "      door:\n        text:\n        - 'Influence %interactions_influence_guard1%, seen %interactions_has_dialogue_vault.main.door%.'\n"
			+ "        time: 1\n        save_dialogue_to_player: true\n        conditional_dialogue:\n"
			+ "          trusted:\n            requires:\n            - '%interactions_influence_guard1% >= 3'\n            start_conversation: inside\n"
			+ "    options:\n      knock:\n        text: 'Knock (%interactions_has_dialogue_vault.main.door%)'\n        start_conversation: inside\n"
			+ "  inside:\n    dialogue:\n      gold:\n        text:\n        - Welcome inside.\n        time: 1\n";

	/**
	 * Present from server start, before the plugin is loaded, so the interactions placeholders can
	 * be registered.
	 */
	@Override
	String[] withPlugins() {
		return new String[] {"PlaceholderAPI"};
	}

	@BeforeEach
	void shop() throws Exception {
		// Written before the reload so shop is among the loaded conversations.
		Files.writeString(data("conversations/shop.yml").toPath(), SHOP);
		run("interactions reload", "join Steve", "spawn VILLAGER Shop 0.5 64 3");
	}

	String playerFile() throws Exception {
		File[] files = data("players").listFiles();
		// An empty string means no saved file yet; only the first file is read, which is Steve's
		// as long as he is the only player with data.
		return files.length == 0 ? "" : Files.readString(files[0].toPath());
	}

	PlayerDataManager playerDataManager() {
		return ((Interactions) server.plugin("Interactions")).getPlayerDataManager();
	}

	Player steve() {
		return server.player("Steve");
	}

	/**
	 * Calls the lifecycle methods directly; the new server uses the same folder, so saved data is
	 * read back, and the after-each step stops it.
	 */
	void restart() {
		stopServer();
		startServer();
	}

	@Test
	void dataIsSavedEveryAutoSaveTimeAndAtStopAndReadBackAtTheNextStart() throws Exception {
		File config = data("config.yml");
		// Saving every 10 seconds instead of 300 keeps the test short.
		Files.writeString(config.toPath(), Files.readString(config.toPath()).replace("data_auto_save_time: 300", "data_auto_save_time: 10"));
		run("interactions reload", "click Steve Shop", "wait 5", "interactions influence set Steve guard1 5", "wait 4");
		// At 5 + 4 = 9 seconds after the click no save has happened yet.
		assertEquals("", playerFile());
		run("wait 1");
		// At 10 seconds the periodic save writes the saved dialogue and the influence, stored as
		// guard1;5.
		assertTrue(playerFile().contains("shop.main.hi") && playerFile().contains("guard1;5"), playerFile());
		// The conversation runs 12 seconds, so at 10 it is not over and no cooldown exists yet.
		assertFalse(playerFile().contains("cooldowns:\n- shop;"), playerFile());

		run("wait 8", "stop");
		// By 18 seconds the conversation has ended, and stopping the server writes the cooldown.
		assertTrue(playerFile().contains("cooldowns:\n- shop;"), playerFile());
		restart();
		run("join Steve", "spawn VILLAGER Shop 0.5 64 3");
		// After the restart the 60-second cooldown still blocks the click.
		assertTrue(run("click Steve Shop").contains("You must wait"));
		assertEquals(5, InteractionsAPI.getInfluence(steve(), "guard1"));
		assertTrue(playerDataManager().playerHasDialogue("Steve", "shop.main.hi"));
	}

	@Test
	void aPlayerWhoQuitsMidConversationIsBackAtTheSameDialogueOnce() throws Exception {
		// At 3 seconds Steve is past the 2-second hi and inside wares when he quits.
		run("click Steve Shop", "wait 3", "quit Steve");
		restart();
		String out = run("join Steve");
		// Joining again resumes at wares, not at the start.
		assertTrue(out.contains("Look at my wares.") && !out.contains("Hello."), out);
		run("wait 11", "quit Steve");
		// After wares has run out, the next join starts nothing: the resume happens once.
		assertFalse(run("join Steve", "wait 3").contains("Shop"));

		// Steve quits during hi, then hi is renamed hello, so the stored position points at a
		// dialogue that no longer exists.
		run("interactions resetplayer Steve shop", "spawn VILLAGER Shop 0.5 64 3", "click Steve Shop", "wait 1", "quit Steve");
		Files.writeString(data("conversations/shop.yml").toPath(), SHOP.replace("      hi:", "      hello:"));
		out = run("interactions reload", "join Steve", "wait 3");
		// The stale position is dropped quietly: no exception, no dialogue, and the player is no
		// longer marked as in a conversation.
		assertFalse(out.contains("Exception") || out.contains("Shop"), out);
		assertNull(playerDataManager().getPlayerData(steve().getUniqueId().toString()).getInConversation());
	}

	@Test
	void resetPlayerClearsTheEntityOrOneSavedDialogue() {
		// After 13 seconds the 12-second conversation is over and the cooldown runs.
		run("click Steve Shop", "wait 13", "interactions influence set Steve shop 4", "interactions influence set Steve guard1 2");
		// Resetting one dialogue removes only that saved dialogue; the cooldown and the influence
		// stay.
		assertTrue(run("interactions resetplayer Steve shop hi").contains("The dialogue &7hi &aof &7shop &ahas been reset for &7Steve"));
		assertFalse(playerDataManager().playerHasDialogue("Steve", "shop.main.hi"));
		assertTrue(run("click Steve Shop").contains("You must wait"));
		assertEquals(4, InteractionsAPI.getInfluence(steve(), "shop"));

		run("join Alex", "op Alex");
		// Resetting the whole conversation clears its influence and cooldown but leaves guard1
		// alone, so Shop talks again.
		assertTrue(run("as Alex interactions resetplayer Steve shop").contains("The data of &7Steve &afor the conversation &7shop &ahas been reset."));
		assertEquals(0, InteractionsAPI.getInfluence(steve(), "shop"));
		assertEquals(2, InteractionsAPI.getInfluence(steve(), "guard1"));
		assertTrue(run("click Steve Shop").contains("Hello."));
	}

	@Test
	void resetPlayerErrors() {
		run("interactions influence set Steve shop 1", "join Alex", "op Alex");
		// Leaving out the conversation argument prints the usage.
		assertTrue(run("as Alex interactions resetplayer Steve").contains("interactions resetplayer <player> <conversation>"));
		// Alex is online but has no stored data.
		assertTrue(run("interactions resetplayer Alex shop").contains("That player has no conversation data."));
		assertTrue(run("as Alex interactions resetplayer Steve nowhere").contains("That conversation doesn't exist."));
		// None of the failed commands touched the influence set at the start.
		assertEquals(1, InteractionsAPI.getInfluence(steve(), "shop"));
	}

	@Test
	void influenceCommandAndApiSetAddAndRemove() {
		assertTrue(run("interactions influence set Steve guard1 5").contains("The influence of &7Steve &awith &7guard1 &ais now &75"));
		run("op Steve");
		assertTrue(run("as Steve interactions influence add Steve guard1 3").contains("&73 &ainfluence added to &7Steve"));
		assertTrue(run("interactions influence remove Steve guard1 2").contains("&72 &ainfluence removed from &7Steve"));
		// 5 + 3 - 2 = 6.
		assertEquals(6, InteractionsAPI.getInfluence(steve(), "guard1"));

		InteractionsAPI.addInfluence(steve(), "guard1", 4);
		InteractionsAPI.removeInfluence(steve(), "guard1", 1);
		// 6 + 4 - 1 = 9.
		assertEquals(9, InteractionsAPI.getInfluence(steve(), "guard1"));
		InteractionsAPI.setInfluence(steve(), "shop", -2);
		// setInfluence accepts a negative value.
		assertEquals(-2, InteractionsAPI.getInfluence(steve(), "shop"));
	}

	@Test
	void influenceErrorsChangeNothing() {
		run("op Steve", "interactions influence set Steve guard1 5");
		String usage = "interactions influence set/add/remove <player> <conversation> <value>";
		// A missing value and an upper-case action both give the usage, so the action word is
		// matched case-sensitively.
		assertTrue(run("interactions influence set Steve guard1").contains(usage));
		assertTrue(run("as Steve interactions influence SET Steve guard1 1").contains(usage));
		// Alex has not joined at this point.
		assertTrue(run("interactions influence set Alex guard1 1").contains("That player is not online."));
		assertTrue(run("as Steve interactions influence add Steve guard1 two").contains("You must use a valid number."));
		assertTrue(run("interactions influence set Steve nowhere 1").contains("That conversation doesn't exist."));
		// Add and remove take only positive amounts: 0 and -1 are refused.
		for(String bad : new String[] {"add Steve guard1 0", "remove Steve guard1 -1"}) {
			assertTrue(run("interactions influence " + bad).contains("You must use a valid number."), bad);
		}
		// The API ignores the same bad input without an error: zero, a negative amount and an
		// unknown conversation leave guard1 at 5 and nowhere at 0.
		InteractionsAPI.addInfluence(steve(), "guard1", 0);
		InteractionsAPI.removeInfluence(steve(), "guard1", -3);
		InteractionsAPI.setInfluence(steve(), "nowhere", 3);
		assertEquals(5, InteractionsAPI.getInfluence(steve(), "guard1"));
		assertEquals(0, InteractionsAPI.getInfluence(steve(), "nowhere"));

		run("join Alex");
		// Setting influence in an unknown conversation must not create data for a player who has
		// none.
		InteractionsAPI.setInfluence(server.player("Alex"), "nowhere", 3);
		assertNull(playerDataManager().getPlayerData(server.player("Alex").getUniqueId().toString()));
	}

	@Test
	void placeholdersAreReplacedInDialoguesOptionsAndRequirements() throws Exception {
		// The plugin's expansion is registered under the identifier interactions.
		assertTrue(PlaceholderAPI.isRegistered("interactions"));
		Files.writeString(data("conversations/vault.yml").toPath(), VAULT);
		run("interactions reload", "spawn VILLAGER Guard 0.5 64 -3", "spawn VILLAGER Vault 3.5 64 0.5");
		String out = run("click Steve Guard", "wait 9");
		// With influence 0, guard1's influence requirement hides the gold option.
		assertTrue(out.contains("I am a friend") && !out.contains("take this gold"), out);
		// After option 1 is picked the influence is set to 1, enough for that requirement.
		run("chat Steve 1", "wait 4", "interactions influence set Steve guard1 1");
		out = run("click Steve Guard", "wait 9", "chat Steve 1", "wait 4");
		// With influence 1 the gold option is now offered.
		assertTrue(out.contains("take this gold"), out);

		out = run("interactions influence set Steve guard1 1", "click Steve Vault", "wait 2");
		// The dialogue text is filled in before door is saved, so it reads seen false, while the
		// options shown after it already read true.
		assertTrue(out.contains("Influence 1, seen false.") && out.contains("Knock (true)"), out);
		run("chat Steve 1", "wait 2", "interactions influence set Steve guard1 3");
		out = run("click Steve Vault", "wait 2");
		// Influence 3 meets the conditional, so the player goes straight to inside without the
		// door text.
		assertTrue(out.contains("Welcome inside.") && !out.contains("Influence"), out);
	}
}

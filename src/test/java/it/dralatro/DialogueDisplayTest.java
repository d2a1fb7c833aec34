/*
 * Checks how the guard1 conversation is shown to a player: boss bar, action bar, dialogues written
 * out a character at a time, and holograms above the speaking entity. Each test rewrites text in
 * config.yml or conversations/guard1.yml through edit and applies it with reload. It then feeds
 * console lines to the server and asserts on what they print. Before every test Steve and Alex
 * join and a villager named Guard stands at 0.5 64 3; Alex never talks, so any output tagged
 * [Alex] means a display reached another player. The hologram tests restart the server in the same
 * folder with chosen hologram plug-ins present.
 */
package it.dralatro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import standin.StandinServer;
import standin.Standins;

/** Boss bar, action bar, written dialogues and holograms, on guard1 (dialogues of 3 and 5 seconds, then options). */
class DialogueDisplayTest extends ServerTest {

	@BeforeEach
	void players() {
		run("join Steve", "join Alex", "spawn VILLAGER Guard 0.5 64 3");
	}

	/**
	 * Fails at once if the expected default text is absent, so a changed default file breaks the
	 * test here instead of leaving the setting silently unchanged; String.replace then swaps every
	 * occurrence.
	 */
	void edit(String file, String from, String to) throws Exception {
		String text = Files.readString(data(file).toPath());
		assertTrue(text.contains(from), from);
		Files.writeString(data(file).toPath(), text.replace(from, to));
	}

	/**
	 * The assertion stops the test here if the reload fails, instead of letting later checks run
	 * against the old settings.
	 */
	void reload() {
		assertTrue(run("interactions reload").contains("Config reloaded!"));
	}

	@Test
	void bossBarFollowsEachDialogueFullAtOptionsGoneAtEndAndStaysFullWithoutProgress() throws Exception {
		edit("config.yml", "boss_bar:\n  enabled: false\n  color: BLUE\n  style: SOLID", "boss_bar:\n  enabled: true\n  color: RED\n  style: SEGMENTED_6");
		reload();
		// tick 30 is 1.5 seconds at Minecraft's 20 ticks a second, half of the 3-second first
		// dialogue, which is why a progress=0.50 update must follow the 0.00 one.
		String out = run("click Steve Guard", "tick 30");
		assertTrue(out.contains("[Steve] (bossbar) &6&lGuard progress=0.00 RED SEGMENTED_6") && out.contains("progress=0.50"), out);
		// The bar goes to the talking player only.
		assertFalse(out.contains("[Alex] (bossbar)"), out);
		out = run("wait 7");
		// After 1.5 + 7 = 8.5 seconds both dialogues (3 + 5 = 8 seconds) are over and the options
		// are shown, so the last line printed must be a full bar.
		assertTrue(out.endsWith("[Steve] (bossbar) &6&lGuard progress=1.00 RED SEGMENTED_6\n"), out);
		assertTrue(run("interactions stop Steve").contains("[Steve] (bossbar removed) &6&lGuard"));
		assertFalse(run("wait 2").contains("(bossbar)"));
		// With change_progress_with_time off, the bar must be full from the first dialogue on: no
		// progress value starting with 0. may appear in the nine seconds.
		edit("config.yml", "change_progress_with_time: true", "change_progress_with_time: false");
		reload();
		out = run("click Steve Guard", "wait 9");
		assertTrue(out.contains("progress=1.00") && !out.contains("progress=0."), out);
	}

	@Test
	void actionBarWhileInConversationOnly() throws Exception {
		// Action bar messages are off in the default config.
		assertFalse(run("click Steve Guard", "wait 2", "interactions stop Steve").contains("(actionbar)"));
		edit("config.yml", "action_bar: false", "action_bar: true");
		reload();
		String out = run("click Steve Guard", "wait 2");
		// Counts the messages: split with limit -1 keeps trailing empty pieces, so the piece count
		// minus one is exactly the number of matches (text with two matches gives three pieces,
		// count 2); three are expected over the click and two seconds.
		assertEquals(3, out.split("\\[Steve\\] \\(actionbar\\) &eTalking with &6&lGuard", -1).length - 1, out);
		run("interactions stop Steve");
		// Once the conversation is stopped no further action bar messages are sent.
		assertFalse(run("wait 3").contains("(actionbar)"));
	}

	@Test
	void writtenDialoguesAppearACharacterAtATimeAndWholeWhenTheSelectionMoves() throws Exception {
		edit("config.yml", "write_dialogues:\n  enabled: false\n  mode: CHARACTER\n  delay: 1", "write_dialogues:\n  enabled: true\n  mode: CHARACTER\n  delay: 2");
		// The move of Steve further down depends on block_movement being on; after that move the
		// whole dialogue and option 2 are expected to be drawn again.
		edit("conversations/guard1.yml", "block_movement: false", "block_movement: true");
		// Without the trailing token, the finished second dialogue reads exactly State your
		// business. as the assertions below require.
		edit("conversations/guard1.yml", "business. %next%", "business.");
		// An always-true requirement replaces the influence check, so option 2 is offered with no
		// influence at all.
		edit("conversations/guard1.yml", "%interactions_influence_guard1% >= 1", "1 >= 1");
		reload();
		String out = run("click Steve Guard");
		// In CHARACTER mode only the first letter is out right after the click, after the name
		// header; delay 2 means one more character every 2 ticks.
		assertTrue(out.contains("&8[&6&lGuard&8]\n[Steve] \u200B&7H\n") && !out.contains("&7Ha"), out);
		assertTrue(run("tick 2").contains("[Steve] \u200B&7Ha\n"));
		// A second click during writing prints the first dialogue whole and starts the next one
		// from its first letter.
		out = run("click Steve Guard");
		assertTrue(out.contains("[Steve] \u200B&7Halt, Steve! Who goes there?\n") && out.endsWith("[Steve] \u200B&7S\n"), out);
		out = run("wait 6");
		// The six seconds take the second dialogue through its next-to-last step and then to the
		// full text.
		assertTrue(out.contains("&7State your busines\n") && out.contains("&7State your business.\n"), out);
		assertTrue(out.contains("&8[&a1&8] &a&lI am a friend"), out);
		// Moving Steve redraws the header and the full dialogue with no half-written line, and
		// brings up option 2.
		out = run("move Steve 0.5 64 0.2");
		assertTrue(out.contains("&8[&6&lGuard&8]\n[Steve] \u200B&7State your business.\n"), out);
		assertFalse(out.contains("&7State your busines\n"), out);
		assertTrue(out.contains("&8[&a2&8] &a&lHere, take this gold."), out);
	}

	/** A server with these hologram stand-ins, and guard1 with hologram_dialogues. */
	void holograms(String with) throws Exception {
		// The server is rebuilt in the same folder, so earlier file edits survive, but players and
		// the villager must be added again. The hologram section is appended unindented at the end
		// of guard1.yml, so it becomes a top-level key, and reload applies it.
		server.stop();
		server = StandinServer.start(dir.toFile(), with);
		server.loadPlugin(Interactions.class);
		run("join Steve", "join Alex", "spawn VILLAGER Guard 0.5 64 3");
		Files.writeString(data("conversations/guard1.yml").toPath(), "hologram_dialogues:\n  enabled: true\n  offset_y: 2.5\n  offset_horizontal: 1\n",
				java.nio.file.StandardOpenOption.APPEND);
		reload();
	}

	/**
	 * Each row gives the plug-ins present and the one expected to be used: HolographicDisplays
	 * wins over DecentHolograms, which wins over CMI.
	 */
	@ParameterizedTest
	@CsvSource({"'HolographicDisplays,DecentHolograms,CMI', HD", "'DecentHolograms,CMI', DH", "CMI, CMI"})
	void hologramAboveTheEntityToThatPlayerOnlyThroughTheFirstPluginPresent(String with, String used) throws Exception {
		holograms(with);
		String out = run("click Steve Guard");
		// Guard stands at 0.5 64 3; offset_y 2.5 lifts the hologram to 64 + 2.5 = 66.5 and
		// offset_horizontal 1 moves it from x 0.5 to -0.5.
		assertTrue(out.contains("[Steve] (hologram) world -0.5 66.5 3 | &7Halt, Steve! Who goes there?"), out);
		assertFalse(out.contains("[Alex] (hologram)"), out);
		// Only the registry of the expected plug-in holds a hologram, so the others were not used.
		assertEquals(List.of(used.equals("HD"), used.equals("DH"), used.equals("CMI")),
				List.of(!Standins.HD.isEmpty(), !Standins.DH.isEmpty(), !Standins.CMI.isEmpty()));
		if(used.equals("DH")) {
			// DecentHolograms receives the text with the & colour code already turned into the
			// section sign.
			assertEquals(List.of("\u00a77Halt, Steve! Who goes there?"), Standins.DH.values().iterator().next().getLines());
		}
		out = run("wait 3");
		// When the 3-second first dialogue ends, the old hologram is removed before the one for
		// the next dialogue appears.
		assertTrue(out.contains("[Steve] (hologram removed) world -0.5 66.5 3\n[Steve] (hologram) world -0.5 66.5 3 | &7State your business. "), out);
		assertTrue(run("interactions stop Steve").contains("[Steve] (hologram removed) world -0.5 66.5 3"));
		// Stopping the conversation empties all three registries.
		assertTrue(Standins.HD.isEmpty() && Standins.DH.isEmpty() && Standins.CMI.isEmpty());
	}

	@Test
	void theHologramGoesWhenTheConversationEndsWhileItsDialogueIsWritten() throws Exception {
		holograms("DecentHolograms");
		edit("config.yml", "write_dialogues:\n  enabled: false", "write_dialogues:\n  enabled: true");
		edit("conversations/guard1.yml", "save_conversation_progress: false", "save_conversation_progress: true");
		reload();
		// Stopping five ticks into the writing must leave no hologram behind, and no hologram may
		// be shown in any of those ticks.
		String out = run("click Steve Guard", "tick 5", "interactions stop Steve", "tick 5");
		assertTrue(Standins.DH.isEmpty(), out);
		assertFalse(out.contains("(hologram)"), out);
		// With saved progress, shutting the server down during writing still removes both players'
		// holograms and leaves one data file per player.
		out = run("click Steve Guard", "click Alex Guard", "tick 5", "stop");
		assertTrue(Standins.DH.isEmpty() && data("players").list().length == 2, out);
	}
}

/*
 * Drives the in-game editor for guard1 the way a player would: inventory clicks by slot, some left
 * or right, and chat lines that answer a prompt. Every test starts with Steve, made op, in the
 * editor's first screen. The first test checks that nothing is written while the editor is open
 * and that the file is saved shortly after it closes. It also checks that every edited value lands
 * under the expected key and that the saved file reloads and saves again unchanged. The second
 * test covers confirmed removals, names of new conversations and saving when the player quits.
 */
package it.dralatro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The in-game editor: /interactions edit and its screens. */
class EditorTest extends ServerTest {

	@BeforeEach
	void edit() {
		run("join Steve", "op Steve", "as Steve interactions edit guard1");
	}

	/**
	 * Raw text, so comparisons catch any change to the file, not only changes to values.
	 */
	String file() throws Exception {
		return Files.readString(data("conversations/guard1.yml").toPath());
	}

	@Test
	void walkEditsEveryKindOfValueAndSavesAfterClosing() throws Exception {
		String before = file();
		String out = run(
				// CONFIG: toggle, number, chat text, starts_with add, edit and remove; a click in the player's own inventory does nothing
				"give Steve PAPER", "invclick Steve 53", "invclick Steve 81 right", "invclick Steve 37", "invclick Steve 41 left", "invclick Steve 41 left", "invclick Steve 42 right",
				"invclick Steve 36", "chat Steve &cCaptain",
				"invclick Steve 49", "chat Steve VILLAGER named Captain",
				"invclick Steve 0 left", "chat Steve VILLAGER named Sentry", "invclick Steve 1 right",
				// ADVANCED_CONFIG: cooldown by chat, a wrong number, holograms and an offset
				"invclick Steve 53", "invclick Steve 10", "chat Steve soon", "invclick Steve 10", "chat Steve 30",
				"invclick Steve 12", "invclick Steve 14 left", "invclick Steve 18", "invclick Steve 45",
				// CONVERSATION main: add a dialogue and an option, random_dialogue, interrupt actions
				"invclick Steve 0 left", "invclick Steve 47", "invclick Steve 48", "invclick Steve 50",
				"invclick Steve 51", "invclick Steve 49", "chat Steve actionbar: bye", "invclick Steve 45",
				// DIALOGUE dialogue3: text lines, time, config, finish, last actions, conditional dialogue
				"invclick Steve 2 left", "invclick Steve 49", "chat Steve &eSecond", "invclick Steve 0 left", "chat Steve &eFirst",
				"invclick Steve 36 right", "invclick Steve 37", "invclick Steve 11", "invclick Steve 15", "invclick Steve 18",
				"invclick Steve 38", "invclick Steve 15", "chat Steve friend", "invclick Steve 13", "chat Steve bribe", "invclick Steve 18",
				"invclick Steve 40", "invclick Steve 49", "chat Steve actionbar: last", "invclick Steve 45",
				"invclick Steve 41", "invclick Steve 49", "invclick Steve 0 left",
				"invclick Steve 49", "chat Steve %player_level% >= 5", "invclick Steve 53", "chat Steve friend",
				"invclick Steve 45", "invclick Steve 45", "invclick Steve 45",
				// OPTION option3: text, redirect, requirements, actions
				"invclick Steve 29 left", "invclick Steve 10", "chat Steve &bNew option", "invclick Steve 12", "chat Steve friend",
				"invclick Steve 14", "invclick Steve 49", "chat Steve %player_level% >= 1", "invclick Steve 45",
				"invclick Steve 16", "invclick Steve 49", "chat Steve actionbar: opt", "invclick Steve 45",
				"inv Steve", "wait 1");
		// The answer soon to the cooldown prompt is rejected, and the following answer 30 is
		// taken.
		assertTrue(out.contains("That is not a valid number."), out);
		// No chat answer reached public chat, which prints lines as <Steve>; the editor consumed
		// them all.
		assertFalse(out.contains("<Steve>"), out);
		// The walk ends in option3's screen, whose lore shows the new text after &f.
		assertTrue(out.contains("(inv) title=&8Option: option3") && out.contains("lore=&7Current: &f&bNew option"), out);
		// Nothing is written while the editor is still open.
		assertEquals(before, file());

		// Seven ticks after closing the file is still untouched; the eighth tick writes it.
		run("invclose Steve", "tick 7");
		assertEquals(before, file());
		run("tick 1");
		YamlConfiguration saved = YamlConfiguration.loadConfiguration(data("conversations/guard1.yml"));
		assertEquals("&cCaptain", saved.getString("name"));
		// The add, the edit of slot 0 and the removal of slot 1 must leave exactly these two
		// entries, in this order.
		assertEquals(List.of("VILLAGER named Sentry", "VILLAGER named Captain"), saved.getStringList("starts_with"));
		assertTrue(saved.getBoolean("block_movement"));
		assertEquals(2, saved.getInt("start_conversation_radius"));
		assertEquals(4, saved.getInt("end_conversation_radius"));
		// The rejected answer left no trace: the cooldown is the 30 given after it.
		assertEquals(30, saved.getInt("cooldown"));
		assertTrue(saved.getBoolean("hologram_dialogues.enabled"));
		assertEquals(2.8, saved.getDouble("hologram_dialogues.offset_y"));
		assertTrue(saved.getBoolean("conversation.main.random_dialogue"));
		assertEquals(List.of("actionbar: bye"), saved.getStringList("conversation.main.interrupt_actions"));
		String dialogue = "conversation.main.dialogue.dialogue3.";
		assertEquals(List.of("&eFirst", "&eSecond"), saved.getStringList(dialogue + "text"));
		assertEquals(3, saved.getInt(dialogue + "time"));
		assertFalse(saved.getBoolean(dialogue + "show_name"));
		assertTrue(saved.getBoolean(dialogue + "save_dialogue_to_player"));
		// Of the two finish choices made in the dialogue's config screen, only start_options
		// remains; no start_conversation key is saved beside it.
		assertEquals("bribe", saved.getString(dialogue + "start_options"));
		assertFalse(saved.contains(dialogue + "start_conversation"));
		assertEquals(List.of("actionbar: last"), saved.getStringList(dialogue + "last_actions"));
		// The conditional is stored under the generated name conditional1, with its requirement
		// and target conversation.
		assertEquals(List.of("%player_level% >= 5"), saved.getStringList(dialogue + "conditional_dialogue.conditional1.requires"));
		assertEquals("friend", saved.getString(dialogue + "conditional_dialogue.conditional1.start_conversation"));
		String option = "conversation.main.options.option3.";
		assertEquals("&bNew option", saved.getString(option + "text"));
		assertEquals("friend", saved.getString(option + "start_conversation"));
		assertEquals(List.of("%player_level% >= 1"), saved.getStringList(option + "requires"));
		assertEquals(List.of("actionbar: opt"), saved.getStringList(option + "actions"));

		// The file loads back to the same conversation: reloaded, shown and saved again unchanged.
		String first = file();
		out = run("as Steve interactions reload", "as Steve interactions edit guard1", "invclick Steve 53", "inv Steve");
		// The reloaded editor shows block_movement as enabled.
		assertTrue(out.contains("&eBlock movement lore=&7Status: &aEnabled"), out);
		run("invclose Steve", "wait 1");
		assertEquals(first, file());
	}

	@Test
	void removeAsksForConfirmation() throws Exception {
		// Removing asks first: the right click leads to a confirmation screen titled Remove
		// friend? that shows the entry to remove.
		String out = run("invclick Steve 49", "invclick Steve 1 right", "inv Steve", "invclick Steve 15", "inv Steve");
		assertTrue(out.contains("title=&8Remove friend?"), out);
		assertTrue(out.contains("1 PAPER x1 name=&bfriend"), out);

		// After these confirmed removals the option bribe is still listed while question and
		// friend are gone.
		out = run("invclick Steve 1 right", "invclick Steve 11", "invclick Steve 0 left",
				"invclick Steve 1 right", "invclick Steve 11", "invclick Steve 27 right", "invclick Steve 11", "inv Steve");
		assertTrue(out.contains("27 BOOK x1 name=&bOption &3bribe"), out);
		assertFalse(out.contains("&6question") || out.contains("&3friend"), out);

		// A conversation added after a removal gets a name of its own.
		out = run("invclick Steve 45", "invclick Steve 49", "inv Steve");
		assertTrue(out.contains("2 PAPER x1 name=&bconversation4") && out.contains("3 PAPER x1 name=&bconversation5"), out);

		// Quitting saves at once.
		run("quit Steve");
		String file = file();
		assertFalse(file.contains("friend") || file.contains("question"), file);
		assertTrue(file.contains("bribe:") && file.contains("greeting:"), file);
	}
}

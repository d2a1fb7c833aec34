/*
 * Checks the actions a conversation file can list: actions and last_actions on a dialogue,
 * commands run as the player, as a temporary op or by the console, delays from wait and
 * wait_ticks, interrupt_actions, and influence changes. Each test first has Steve join through
 * join(), then writes a conversation file with conversation(), which reloads the plug-in and
 * spawns the villager that starts it. The test then drives the server with run lines such as
 * click, tick, wait and chat. It searches the printed text for tagged lines like "[Steve]
 * (actionbar) ..." to see which actions ran, and when.
 */
package it.dralatro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The actions of dialogues, options and interrupted conversations. */
class ActionsTest extends ServerTest {

	/**
	 * Loads PlaceholderAPI alongside the plug-in, so the %interactions_influence_NAME%
	 * placeholders in the influence test are expected to print as numbers.
	 */
	@Override
	String[] withPlugins() {
		return new String[] {"PlaceholderAPI"};
	}

	@BeforeEach
	void join() {
		run("join Steve");
	}

	/** Writes conversations/NAME.yml (started by the villager NAME) with these conversations, reloads and spawns NAME. */
	void conversation(String name, String conversations) throws Exception {
		// The conversations text is pasted under "conversation:" unchanged, so it must already be
		// indented two spaces. The starts_with line makes a villager with the same name start the
		// file.
		Files.writeString(data("conversations/" + name + ".yml").toPath(),
				"name: " + name + "\nstarts_with:\n- VILLAGER named " + name + "\nconversation:\n" + conversations);
		run("interactions reload", "spawn VILLAGER " + name + " 0.5 64 3");
	}

	/** A conversation main whose one option, with these actions, leads to a conversation next that waits. */
	static String option(String actions, String interruptActions) {
		// main shows one dialogue with time 0 and then its options. Choosing "go" (chat 1) runs
		// the given actions and starts next, whose dialogue has time -1 and so stays until the
		// conversation is stopped, which fires interruptActions. Both arguments must be YAML list
		// items, indented eight and four spaces.
		return "  main:\n    dialogue:\n      hi:\n        text: [hi]\n        time: 0\n    options:\n      go:\n        text: go\n"
				+ "        start_conversation: next\n        actions:\n" + actions
				+ "  next:\n    dialogue:\n      wait:\n        text: [waiting]\n        time: -1\n"
				+ "    interrupt_actions:\n" + interruptActions;
	}

	@Test
	void actionsOnThePlayerRunAtTheDialogueAndLastActionsAtItsEnd() throws Exception {
		conversation("p", """
				  main:
				    dialogue:
				      one:
				        text: [one]
				        time: 1
				        actions:
				        - 'give_potion_effect: SPEED;10;1'
				        - 'title: &6Hi %player%;&7sub;10;40;10'
				        - 'actionbar: &eBar'
				        - 'teleport: nowhere;1;2;3'
				        - 'playsound: ENTITY_VILLAGER_YES;0.5;2'
				        - 'playsound_resource_pack: custom.voice'
				        - 'remove_item: DIAMOND;2'
				        - 'firework: RED,LIME;STAR;0'
				        last_actions:
				        - 'remove_potion_effect: SPEED'
				        - 'teleport: world;10.5;65;-3.5;90;0'
				""");
		// Three diamonds, so remove_item DIAMOND;2 leaves the single diamond checked below.
		run("give Steve DIAMOND 3");
		String out = run("click Steve p");
		// %player% in the title becomes Steve, and playsound_resource_pack prints volume and pitch
		// as 1 1. The teleport to an unknown world is logged as a warning, and the actions after
		// it still run.
		for(String line : new String[] {"[Steve] (effect+) SPEED 1", "[Steve] (title) &6Hi Steve | &7sub", "[Steve] (actionbar) &eBar",
				"[Steve] (sound) ENTITY_VILLAGER_YES 0.5 2", "[Steve] (sound) custom.voice 1 1",
				"[WARNING] [Interactions] Invalid action 'teleport: nowhere;1;2;3': unknown world nowhere"}) {
			assertTrue(out.contains(line), line + " in " + out);
		}
		// last_actions have not run yet while the dialogue is still showing.
		assertFalse(out.contains("(effect-) SPEED") || out.contains("(teleport)"), out);
		assertEquals(1, server.player("Steve").getInventory().getItemInMainHand().getAmount());

		// RED and LIME print as #FF0000 and #00FF00.
		assertTrue(run("tick 8").contains("[world] (firework) [STAR [#FF0000, #00FF00]]")); // power 0: 10 ticks of flight
		// The dialogue's time 1 runs out here, so last_actions run: the effect is removed and the
		// teleport applies its yaw of 90.
		out = run("wait 1");
		assertTrue(out.contains("[Steve] (effect-) SPEED") && out.contains("[Steve] (teleport) world 10.5 65 -3.5"), out);
		assertEquals(90, server.player("Steve").getLocation().getYaw());
	}

	@Test
	void commandActionsRunAsThePlayerTheConsoleAndAnOpForOneCommand() throws Exception {
		conversation("cmds", option("""
				        - 'player_command: interactions list'
				        - 'player_command_as_op: /interactions list'
				        - 'console_command: interactions influence set %player% cmds 5'
				""", "    - 'actionbar: x'\n"));
		// tick 1 lets main's time-0 dialogue end so the options appear; chat 1 then picks "go".
		run("click Steve cmds", "tick 1");
		String out = run("chat Steve 1", "tick 1");
		// The order proves that player_command runs without op and is refused.
		// player_command_as_op sets op true, runs the list, then sets op false again.
		assertTrue(out.indexOf("You don't have permissions") < out.indexOf("[Steve] (op) true"), out);
		assertTrue(out.indexOf("[Steve] (op) true") < out.indexOf("Conversations:"), out);
		assertTrue(out.indexOf("Conversations:") < out.indexOf("[Steve] (op) false"), out);
		// The console command is printed with a leading "/" and %player% replaced.
		assertTrue(out.contains("[console] (command) /interactions influence set Steve cmds 5"), out);
		assertTrue(out.contains("The influence of &7Steve &awith &7cmds &ais now &75"), out);
		assertFalse(server.player("Steve").isOp());

		// stop ends the waiting "next" conversation so a new click can start it. Steve is already
		// op this time, so no (op) lines appear and Steve keeps op afterwards.
		run("interactions stop Steve", "op Steve", "click Steve cmds", "tick 1");
		out = run("chat Steve 1", "tick 1");
		assertTrue(out.contains("Conversations:") && !out.contains("(op)"), out);
		assertTrue(server.player("Steve").isOp());
	}

	@Test
	void actionsAfterAWaitRunThatMuchLater() throws Exception {
		conversation("w", """
				  main:
				    dialogue:
				      one:
				        text: [one]
				        time: -1
				        actions:
				        - 'actionbar: a'
				        - 'wait_ticks: 5'
				        - 'actionbar: b'
				        - 'wait: 0.5'
				        - 'actionbar: c'
				    interrupt_actions:
				    - 'actionbar: bye'
				    - 'wait: 1'
				    - 'console_command: interactions stop %player%'
				""");
		String out = run("click Steve w");
		assertTrue(out.contains("(actionbar) a") && !out.contains("(actionbar) b"), out);
		// each line ticks once more: b is due 5 ticks after the click, c 10 ticks after b
		assertFalse(run("tick 2").contains("(actionbar)"));
		assertTrue(run("tick 1").contains("(actionbar) b"));
		assertFalse(run("tick 7").contains("(actionbar)"));
		assertTrue(run("tick 1").contains("(actionbar) c"));

		// interrupt_actions run on stop: "bye" at once, and the console command only after their
		// own wait of 1.
		out = run("interactions stop Steve");
		assertTrue(out.contains("(actionbar) bye") && !out.contains("(command)"), out);
		assertTrue(run("wait 1").contains("[console] (command) /interactions stop Steve"));

		// Quitting also interrupts and prints "bye", but the command after the wait never runs
		// once the player has left.
		run("click Steve w");
		assertTrue(run("quit Steve").contains("(actionbar) bye"));
		assertFalse(run("wait 2").contains("(command)"));
	}

	@Test
	void influenceChangesWithTheConversationsOwnEntity() throws Exception {
		// Starting from 0, add 3 and remove 5 give -2. add;0 is rejected as an invalid action, and
		// guard1's influence stays 0. The interrupt then sets it to 7.
		conversation("inf", option("""
				        - 'influence: add;3'
				        - 'influence: add;0'
				        - 'influence: remove;5'
				        - 'actionbar: %interactions_influence_inf% %interactions_influence_guard1%'
				""", """
				    - 'influence: set;7'
				    - 'actionbar: now %interactions_influence_inf%'
				"""));
		run("click Steve inf", "tick 1");
		String out = run("chat Steve 1", "tick 1");
		assertTrue(out.contains("[Steve] (actionbar) -2 0"), out);
		assertTrue(out.contains("Invalid action 'influence: add;0'"), out);
		assertTrue(run("interactions stop Steve").contains("[Steve] (actionbar) now 7"));
	}
}

/*
 * Runs a conversation from each way of starting it to each way it ends, using TESS: conversation
 * t, named Tess, started by zombie Bob, the Citizens NPC named Nick or the NPC with id 7. setUp
 * writes it, reloads, joins Steve and spawns Bob. conv, with and config rewrite the conversation
 * or config.yml and reload, so a test can change one key mid-way. see and miss run harness lines
 * and assert that the output does or does not contain a text. The tests cover click types, command
 * and radius starts, refusals, dialogue display, the ways of choosing options, skipping, stopping,
 * and the rules applied while a player is talking.
 */
package it.dralatro;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** A conversation from each way it starts to its end. */
class ConversationTest extends ServerTest {

	/**
	 * d1 lasts 2, which the tests' "wait 2" runs past. d2 has time -1 and show_name false, so it
	 * waits with a [NEXT] link. o2 stays hidden because 'a == b' fails. Interrupting main makes
	 * the console say bye.
	 */
	static final String TESS = """
			name: Tess
			starts_with: [ZOMBIE named Bob, NPC named Nick, NPC with id 7]
			end_conversation_radius: 5
			slow_effect: true
			conversation:
			  main:
			    interrupt_actions: ['console_command: say bye %player%']
			    dialogue:
			      d1: {text: ['Hi %player%', 'json: {"text":"raw"}'], time: 2}
			      d2: {text: ['More %next%'], time: -1, show_name: false}
			    options:
			      o1: {text: One, start_conversation: c2, actions: ['console_command: say one']}
			      o2: {text: Hidden, start_conversation: c2, requires: ['a == b']}
			      o3: {text: Three, start_conversation: c3}
			  c2: {dialogue: {e: {text: [In c2], time: 1}}}
			  c3: {dialogue: {f: {text: [In c3], time: 1}}}
			""";
	static final String STOP = "interactions stop Steve", CLICK = "click Steve Bob", SKIP = "as Steve interactions skipdialogue";

	@Override
	String[] withPlugins() {
		return new String[] {"Citizens"};
	}

	@BeforeEach
	void setUp() throws Exception {
		conv(TESS);
		run("join Steve", "spawn ZOMBIE Bob 0.5 64 3");
	}

	void conv(String yaml) throws Exception {
		Files.writeString(data("conversations/t.yml").toPath(), yaml);
		run("interactions reload");
	}

	/**
	 * keys is inserted as new top-level lines right after slow_effect, so each key must be
	 * unindented and separated by \n.
	 */
	void with(String keys) throws Exception {
		conv(TESS.replace("slow_effect: true", "slow_effect: true\n" + keys));
	}

	void config(String key, String value) throws Exception {
		Path p = data("config.yml").toPath();
		// Multiline regex replaces the value of the top-level line "key: ...". A key not already
		// present at the start of a line leaves the file unchanged.
		Files.writeString(p, Files.readString(p).replaceAll("(?m)^" + key + ": .*$", key + ": " + value));
		run("interactions reload");
	}

	/** What the lines print holds the text. */
	String see(String text, String... lines) {
		String out = run(lines);
		assertTrue(out.contains(text), out);
		return out;
	}

	void miss(String text, String... lines) {
		String out = run(lines);
		assertFalse(out.contains(text), out);
	}

	@Test
	void startsByRightClickUnderEachClickTypeAndCitizensNpcs() throws Exception {
		// By default, a sneaking right click does not start the conversation and a plain one does.
		miss("Hi", "click Steve Bob sneak");
		see("[Steve] \u200b&8[Tess&8]", CLICK);
		// SHIFT_RIGHT_CLICK and SWAP_HAND_CLICK refuse a plain click, while ALL_RIGHT_CLICK
		// accepts it. SWAP is started with a hand swap, the others with a sneaking click.
		for(String type : new String[] {"SHIFT_RIGHT_CLICK", "ALL_RIGHT_CLICK", "SWAP_HAND_CLICK"}) {
			run(STOP);
			config("conversation_start_click_type", type);
			if(!type.startsWith("ALL")) miss("Hi", CLICK);
			see("Hi Steve", type.startsWith("SWAP") ? "swap Steve Bob" : "click Steve Bob sneak");
		}
		miss("Hi", STOP, "spawn ZOMBIE Far 6 64 0.5", "swap Steve Far");
		config("conversation_start_click_type", "RIGHT_CLICK");
		// Nick matches by name and Otto by id 7; Ugo, with id 8, matches neither.
		run(STOP, "npc 3 Nick 2 64 2", "npc 7 Otto -2 64 2", "npc 8 Ugo -2 64 -2");
		see("Hi Steve", "click Steve Nick");
		see("Hi Steve", STOP, "click Steve Otto");
		miss("Hi", STOP, "click Steve Ugo");
	}

	@Test
	void startsByCommandAndRadius() throws Exception {
		// Started at 0 64 3; moving to 0.5 64 -2.6 is about 5.6 blocks from that point, past
		// end_conversation_radius 5.
		see("[console] \u200b&8[&bInteractions&8] &aConversation &7t &astarted for &7Steve", "interactions start t Steve 0 64 3 world");
		see("has ended", "move Steve 0.5 64 -2.6");
		// An op can start it for another player without giving coordinates.
		see("Hi Steve", "join Alex", "op Alex", "as Alex interactions start t Steve");
		run(STOP);
		with("start_conversation_radius: 2");
		// Bob stands at z 3, so z 0.9 and 0.8 are 2.1 and 2.2 blocks away, outside
		// start_conversation_radius 2. z 1.2 is 1.8 away and starts it.
		miss("Hi", "move Steve 0.5 64 0.9", "move Steve 0.5 64 0.8");
		see("Hi Steve", "move Steve 0.5 64 1.2");
	}

	@Test
	void refusalsBeforeTheStart() throws Exception {
		// Alex has t open in the editor and is refused a start.
		see("while you are editing one", "join Alex", "op Alex", "as Alex interactions edit t", "click Alex Bob");
		// An option pointing to a missing conversation blocks the start with "has errors".
		conv(TESS.replace("start_conversation: c3", "start_conversation: nowhere"));
		see("has errors", CLICK);
		with("requires_permission: true\ncooldown: 30");
		see("permissions to start this", CLICK);
		// custom_permission_message replaces the default refusal.
		with("requires_permission: true\ncustom_permission_message: '&cGo away'\ncooldown: 30");
		assertFalse(see("[Steve] \u200b&cGo away", CLICK).contains("permissions"));
		// Even with permission, a player in the air at y 66 is refused.
		see("in the air", "perm Steve interactions.conversation.t", "tp Steve 0.5 66 0.5", CLICK);
		// After a stop, the 30-second cooldown refuses the next click. The bypass permission skips
		// it.
		see("You must wait &730s", "tp Steve 0.5 64 0.5", CLICK, STOP, CLICK);
		see("Hi Steve", "perm Steve interactions.bypasscooldown.t", CLICK);
		see("Hi Alex", "invclose Alex", "click Alex Bob", "interactions stop Alex", "click Alex Bob");
	}

	@Test
	void dialoguesShowNameTextJsonNextAndWait() {
		// The name line comes first, then each text line; the json line prints its text "raw".
		see("&8[Tess&8]\n[Steve] \u200bHi Steve\n[Steve] \u200braw", CLICK);
		// d2 omits the name and adds a clickable [NEXT]. Its time -1 means even 30 seconds bring
		// no options until skipdialogue.
		assertFalse(see("More &a&l[NEXT] <click:/interactions skipdialogue>", "wait 2").contains("Tess"));
		miss("Options", "wait 30");
		see("&8[&e1&8] &7One", SKIP);
	}

	@Test
	void randomConditionalStartOptionsStartConversationAndEnd() throws Exception {
		// conditional_dialogue starts the first entry whose requires holds, here cond, so "First"
		// never shows. start_options shows opts' options without its dialogue. random_dialogue
		// picks r1 or r2, which print the same text.
		conv("""
				name: Sage
				starts_with: [ZOMBIE named Bob]
				cooldown: 60
				conversation:
				  main:
				    dialogue:
				      a:
				        text: [First]
				        conditional_dialogue:
				          no: {requires: ['x == y'], start_conversation: last}
				          yes: {requires: ['x == x'], start_conversation: cond}
				  cond: {dialogue: {c: {text: [Conditional], time: 1, save_dialogue_to_player: true, start_options: opts}}}
				  opts:
				    dialogue: {o: {text: [Unused], time: 1}}
				    options: {go: {text: Go, start_conversation: rnd}}
				  rnd:
				    random_dialogue: true
				    dialogue:
				      r1: {text: [Rand], time: 1, start_conversation: last}
				      r2: {text: [Rand], time: 1, start_conversation: last}
				  last: {dialogue: {l: {text: [Bye], time: 1}}}
				""");
		String out = run(CLICK, "wait 1", "chat Steve 1", "wait 1", "wait 1", "wait 300");
		assertTrue(out.matches("(?s).*Conditional.*Go<click.*Rand.*Bye.*The conversation has ended.*") && !out.matches("(?s).*(First|Unused).*"), out);
		// save_dialogue_to_player stores t.cond.c, and the cooldown adds a "t;" entry to the
		// player's file, named by UUID.
		String file = Files.readString(data("players/" + server.player("Steve").getUniqueId() + ".yml").toPath());
		assertTrue(file.contains("t.cond.c") && file.contains("- t;"), file);
	}

	@Test
	void optionsShownAndChosenByChatCommandSneakAndSteps() throws Exception {
		// Options are numbered among the visible ones: with o2 hidden, Three is 2, so 3 is invalid
		// and 2 leads to c3.
		assertFalse(see("&8[&e2&8] &7Three<click:/interactions useoption 2>", CLICK, "wait 2", SKIP).contains("Hidden"));
		see("choose a valid option", "chat Steve 3");
		see("In c3", "chat Steve 2", "tick 1");
		see("[console] (command) /say one\n", "wait 1", CLICK, "wait 2", SKIP, "as Steve interactions useoption 1", "tick 1");
		// A second choice in the same tick, after a command or a chat number, is refused.
		for(String first : new String[] {"/interactions useoption 1", "1"}) {
			run("wait 1", CLICK, "wait 2", SKIP);
			server.player("Steve").chat(first);
			server.player("Steve").chat("/interactions useoption 1");
			String out = run("tick 1");
			// Exactly one "/say one" splits the output into 2 parts, so only the first choice ran.
			assertEquals(2, out.split("/say one").length, out);
		}
		run("wait 1");
		// With block_movement, the highlighted option shows in green and bold. A step to z 0 moves
		// the choice to 2 and a step back to z 1 returns it to 1, and sneak picks the highlighted
		// option.
		with("block_movement: true");
		see("&8[&a1&8] &a&lOne", CLICK, "wait 2", SKIP);
		see("&8[&a2&8] &a&lThree", "move Steve 0.5 64 0");
		Thread.sleep(250); // steps change the choice at most every 200 ms
		see("&8[&a1&8] &a&lOne", "move Steve 0.5 64 1");
		see("In c2", "sneak Steve", "tick 1");
	}

	@Test
	void skipDialogueByCommandAndNpcClick() {
		// skipdialogue during d1 does not reach d2, but clicking Bob does. At d2 the command
		// brings up the options, and a further click does not restart the conversation.
		see("You are not in a conversation", "as Steve interactions useoption 1");
		miss("More", CLICK, SKIP);
		see("More", CLICK);
		see("Options", SKIP);
		miss("Tess", CLICK);
	}

	@Test
	void stopAndInterruptActions() {
		// A console stop runs main's interrupt_actions with %player% filled in, and the reply has
		// no help text.
		String out = see("/say bye Steve", "join Alex", "op Alex", CLICK, STOP);
		assertTrue(out.contains("The conversation of &7Steve &ahas been stopped.") && !out.contains("/interactions help"), out);
		see("[Alex] \u200b&8[&bInteractions&8] &aThe conversation of &7Steve", CLICK, "as Alex interactions stop Steve");
		// Walking out of the end radius and quitting also run the interrupt actions. After
		// rejoining, a run that ends normally through c2 does not.
		see("/say bye Steve", CLICK, "move Steve 0.5 64 -2.6");
		see("/say bye Steve", "move Steve 0.5 64 0.5", CLICK, "quit Steve");
		miss("/say bye", "join Steve", CLICK, "wait 2", SKIP, "chat Steve 1", "tick 1", "wait 1");
	}

	@Test
	void rulesWhileInAConversation() throws Exception {
		// slow_effect adds SLOWNESS on start and removes it on stop. While talking, Steve is
		// refused chat, commands, inventory clicks, drops and interaction, and mobs stop targeting
		// him.
		see("(effect+) SLOWNESS 2", "join Alex", "spawn ZOMBIE Zed 5 64 5", "target Zed Steve", CLICK);
		see("can't chat while", "chat Steve hi");
		see("can't use commands while", "as Steve interactions list");
		see("Unknown command", "as Steve msg Alex hi");
		for(String line : new String[] {"invclick Steve 3", "drop Steve", "interact Steve"}) {
			see("can't do that while", line);
		}
		miss("Zed -> Steve", "target Zed Steve");
		miss("[Steve]", "chat Alex hello");
		// Alex's chat line is held back from Steve while he talks and is delivered when the
		// conversation stops.
		assertTrue(see("(effect-) SLOWNESS", STOP).contains("[Steve] <Alex> hello"));
		with("block_movement: true");
		// block_movement teleports Steve back to his start point when he moves.
		see("(teleport) world 0.5 64 0.5", CLICK, "move Steve 0.5 64 2");
		run(STOP);
		// With the allow_ settings on, Steve's chat, drops and mob targeting go through.
		for(String key : new String[] {"chat", "inventory_interact"}) {
			config("allow_" + key + "_while_in_conversation", "true");
		}
		config("allow_mob_damage", "true");
		see("[Alex] <Steve> hi", CLICK, "chat Steve hi");
		see("(drop)", "drop Steve");
		see("Zed -> Steve", "target Zed Steve");
	}

	@Test
	void commandErrorsAndProtocolLibAbsent() throws Exception {
		// Each malformed start or stop line gets its usage or error message, including fractional
		// coordinates.
		see("You need to use &7/interactions start", "interactions start t");
		see("You need to use &7/interactions start", "interactions start t Steve 1 2");
		see("must be whole numbers", "interactions start t Steve 0.5 64 3 world");
		see("is not online", "interactions start t Nobody");
		see("conversation doesn't exist", "interactions start nope Steve");
		see("You need to use &7/interactions stop <player>", "interactions stop");
		see("is not online", "interactions stop Nobody");
		see("is not in a conversation", STOP);
		// ProtocolLib is not among the loaded plug-ins, so use_protocollib true must still let
		// sneak selection work without a SEVERE log.
		config("use_protocollib", "true");
		with("block_movement: true");
		assertFalse(see("In c2", CLICK, "wait 2", SKIP, "sneak Steve", "tick 1", STOP).contains("SEVERE"));
	}
}

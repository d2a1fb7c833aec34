package it.dralatro;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** A conversation from each way it starts to its end (issue: conversations run end to end). */
class ConversationTest extends ServerTest {

	static final String T = """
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

	@Override
	String[] withPlugins() {
		return new String[] {"Citizens"};
	}

	@BeforeEach
	void setUp() throws Exception {
		conv("t", T);
		run("join Steve", "spawn ZOMBIE Bob 0.5 64 3");
	}

	void conv(String name, String yaml) throws Exception {
		Files.writeString(data("conversations/" + name + ".yml").toPath(), yaml);
		run("interactions reload");
	}

	void config(String key, String value) throws Exception {
		Path p = data("config.yml").toPath();
		Files.writeString(p, Files.readString(p).replaceAll("(?m)^" + key + ": .*$", key + ": " + value));
		run("interactions reload");
	}

	String toOptions() {
		return run("click Steve Bob", "wait 2");
	}

	@Test
	void startsByRightClickUnderEachClickTypeAndCitizensNpcs() throws Exception {
		assertFalse(run("click Steve Bob sneak").contains("Hi Steve"));
		assertTrue(run("click Steve Bob").contains("[Steve] \u200b&8[Tess&8]"));
		for(String type : new String[] {"SHIFT_RIGHT_CLICK", "ALL_RIGHT_CLICK", "SWAP_HAND_CLICK"}) {
			run("interactions stop Steve");
			config("conversation_start_click_type", type);
			String plain = run("click Steve Bob");
			assertTrue(plain.contains("Hi Steve") == type.equals("ALL_RIGHT_CLICK"), type);
			if(!plain.contains("Hi")) {
				assertTrue(run(type.equals("SWAP_HAND_CLICK") ? "swap Steve Bob" : "click Steve Bob sneak").contains("Hi Steve"), type);
			}
		}
		run("interactions stop Steve", "spawn ZOMBIE Far 6 64 0.5");
		assertFalse(run("swap Steve Far").contains("Hi"));
		config("conversation_start_click_type", "RIGHT_CLICK");
		run("interactions stop Steve", "npc 3 Nick 2 64 2", "npc 7 Otto -2 64 2", "npc 8 Ugo -2 64 -2");
		assertTrue(run("click Steve Nick").contains("Hi Steve"));
		run("interactions stop Steve");
		assertTrue(run("click Steve Otto").contains("Hi Steve"));
		run("interactions stop Steve");
		assertFalse(run("click Steve Ugo").contains("Hi"));
	}

	@Test
	void startsByCommandApiAndRadius() throws Exception {
		String out = run("interactions start t Steve 0 64 3 world");
		assertTrue(out.contains("Hi Steve") && out.contains("[console] \u200b&8[&bInteractions&8] &aConversation &7t &astarted for &7Steve"), out);
		assertTrue(run("move Steve 0.5 64 -2.6").contains("The conversation has ended."));
		run("join Alex", "op Alex");
		assertTrue(run("as Alex interactions start t Steve").contains("Hi Steve"));
		run("interactions stop Steve", "tick 1");
		conv("t", T.replace("end_conversation_radius: 5", "start_conversation_radius: 2\nend_conversation_radius: 5"));
		// The move event still has the player where he was, so the start comes with the next step.
		assertFalse(run("move Steve 0.5 64 0.9", "move Steve 0.5 64 0.8").contains("Hi"));
		assertTrue(run("move Steve 0.5 64 1.2", "move Steve 0.5 64 1.3").contains("Hi Steve"));
	}

	@Test
	void refusalsBeforeTheStart() throws Exception {
		run("join Alex", "op Alex", "as Alex interactions edit t");
		assertTrue(run("click Alex Bob").contains("You can't start a conversation while you are editing one."));
		conv("t", T.replace("start_conversation: c3", "start_conversation: nowhere"));
		assertTrue(run("click Steve Bob").contains("This conversation has errors."));
		conv("t", T.replace("end_conversation_radius: 5", "requires_permission: true\ncooldown: 30"));
		assertTrue(run("click Steve Bob").contains("You don't have permissions to start this conversation."));
		conv("t", T.replace("end_conversation_radius: 5", "requires_permission: true\ncustom_permission_message: '&cGo away'\ncooldown: 30"));
		String out = run("click Steve Bob");
		assertTrue(out.contains("[Steve] \u200b&cGo away") && !out.contains("permissions"), out);
		run("perm Steve interactions.conversation.t", "tp Steve 0.5 66 0.5");
		assertTrue(run("click Steve Bob").contains("You can't start a conversation in the air."));
		run("tp Steve 0.5 64 0.5", "click Steve Bob", "interactions stop Steve");
		assertTrue(run("click Steve Bob").contains("You must wait &730s &cto talk again."));
		run("perm Steve interactions.bypasscooldown.t");
		assertTrue(run("click Steve Bob").contains("Hi Steve"));
		run("interactions stop Steve", "interactions stop Alex", "invclose Alex", "click Alex Bob", "interactions stop Alex");
		assertTrue(run("click Alex Bob").contains("Hi Alex"));
	}

	@Test
	void dialoguesShowNameTextJsonNextAndWait() {
		String out = run("click Steve Bob");
		assertTrue(out.contains("&8[Tess&8]\n[Steve] \u200bHi Steve\n[Steve] \u200braw"), out);
		out = run("wait 2");
		assertTrue(out.contains("More &a&l[NEXT] <click:/interactions skipdialogue>") && !out.contains("Tess"), out);
		assertFalse(run("wait 30").contains("Options"));
		assertTrue(run("as Steve interactions skipdialogue").contains("&8[&e1&8] &7One"));
	}

	@Test
	void randomConditionalStartOptionsStartConversationAndEnd() throws Exception {
		conv("t", """
				name: Sage
				starts_with: [ZOMBIE named Bob]
				cooldown: 60
				conversation:
				  main:
				    dialogue:
				      a:
				        text: [First]
				        time: 1
				        conditional_dialogue:
				          no: {requires: ['x == y'], start_conversation: never}
				          yes: {requires: ['x == x'], start_conversation: cond}
				  cond: {dialogue: {c: {text: [Conditional], time: 1, save_dialogue_to_player: true, start_options: opts}}}
				  opts:
				    dialogue: {o: {text: [Unused], time: 1}}
				    options: {go: {text: Go, start_conversation: rnd}}
				  never: {dialogue: {n: {text: [Never], time: 1}}}
				  rnd:
				    random_dialogue: true
				    dialogue:
				      r1: {text: [Rand], time: 1, start_conversation: last}
				      r2: {text: [Rand], time: 1, start_conversation: last}
				  last: {dialogue: {l: {text: [Bye], time: 1}}}
				""");
		String out = run("click Steve Bob", "wait 1", "chat Steve 1", "wait 1", "wait 1");
		assertTrue(out.matches("(?s).*Conditional.*Go<click.*Rand.*Bye.*The conversation has ended.*"), out);
		assertFalse(out.contains("First") || out.contains("Never") || out.contains("Unused"), out);
		run("wait 300");
		String file = Files.readString(dir.resolve("plugins/Interactions/players/" + server.player("Steve").getUniqueId() + ".yml"));
		assertTrue(file.contains("t.cond.c") && file.contains("- t;"), file);
	}

	@Test
	void optionsShownAndChosenByChatCommandSneakAndSteps() throws Exception {
		String out = toOptions() + run("as Steve interactions skipdialogue");
		assertTrue(out.contains("&8[&e2&8] &7Three<click:/interactions useoption 2>") && !out.contains("Hidden"), out);
		assertTrue(run("chat Steve 3").contains("You must choose a valid option."));
		assertTrue(run("chat Steve 2", "tick 1").contains("In c3"));
		run("wait 1");
		toOptions();
		run("as Steve interactions skipdialogue");
		out = run("as Steve interactions useoption 1", "tick 1");
		assertTrue(out.contains("[console] (command) /say one") && out.contains("In c2"), out);
		run("wait 1");
		conv("t", T.replace("end_conversation_radius: 5", "block_movement: true"));
		toOptions();
		assertTrue(run("as Steve interactions skipdialogue").contains("&8[&a1&8] &a&lOne"));
		assertTrue(run("move Steve 0.5 64 0").contains("&8[&a2&8] &a&lThree"));
		Thread.sleep(250);
		assertTrue(run("move Steve 0.5 64 1").contains("&8[&a1&8] &a&lOne"));
		assertTrue(run("sneak Steve", "tick 1").contains("In c2"));
	}

	@Test
	void skipDialogueByCommandAndNpcClick() {
		assertTrue(run("as Steve interactions useoption 1").contains("You are not in a conversation."));
		run("click Steve Bob");
		assertFalse(run("as Steve interactions skipdialogue").contains("More"));
		assertTrue(run("click Steve Bob").contains("More"));
		assertTrue(run("as Steve interactions skipdialogue").contains("Options"));
		assertFalse(run("click Steve Bob").contains("Tess"));
	}

	@Test
	void stopAndInterruptActions() {
		run("join Alex", "op Alex", "click Steve Bob");
		String out = run("interactions stop Steve");
		assertTrue(out.contains("/say bye Steve") && out.contains("The conversation of &7Steve &ahas been stopped.") && !out.contains("/interactions help"), out);
		run("click Steve Bob");
		assertTrue(run("as Alex interactions stop Steve").contains("[Alex] \u200b&8[&bInteractions&8] &aThe conversation of &7Steve"));
		run("click Steve Bob");
		assertTrue(run("move Steve 0.5 64 -2.6").contains("/say bye Steve"));
		run("move Steve 0.5 64 0.5", "click Steve Bob");
		assertTrue(run("quit Steve").contains("/say bye Steve"));
		run("join Steve", "click Steve Bob", "wait 2", "as Steve interactions skipdialogue", "chat Steve 1", "tick 1");
		assertFalse(run("wait 1").contains("/say bye"));
	}

	@Test
	void rulesWhileInAConversation() throws Exception {
		run("join Alex", "spawn ZOMBIE Zed 5 64 5", "target Zed Steve");
		String out = run("click Steve Bob");
		assertTrue(out.contains("(effect+) SLOWNESS 2") && out.contains("(target) Zed -> none"), out);
		assertTrue(run("chat Steve hi").contains("You can't chat while you are in a conversation."));
		assertTrue(run("as Steve interactions list").contains("You can't use commands while you are in a conversation."));
		assertTrue(run("as Steve msg Alex hi").contains("Unknown command"));
		for(String line : new String[] {"invclick Steve 3", "drop Steve", "interact Steve"}) {
			assertTrue(run(line).contains("You can't do that while you are in a conversation."), line);
		}
		assertFalse(run("target Zed Steve").contains("Zed -> Steve"));
		assertFalse(run("chat Alex hello").contains("[Steve]"));
		out = run("interactions stop Steve");
		assertTrue(out.contains("(effect-) SLOWNESS") && out.contains("[Steve] <Alex> hello"), out);
		conv("t", T.replace("end_conversation_radius: 5", "block_movement: true"));
		run("click Steve Bob");
		assertTrue(run("move Steve 0.5 64 2").contains("(teleport) world 0.5 64 0.5"));
		run("interactions stop Steve");
		for(String key : new String[] {"allow_chat_while_in_conversation", "allow_inventory_interact_while_in_conversation", "allow_mob_damage"}) {
			config(key, "true");
		}
		run("click Steve Bob");
		assertTrue(run("chat Steve hi").contains("[Alex] <Steve> hi"));
		assertTrue(run("drop Steve").contains("(drop)"));
		assertTrue(run("target Zed Steve").contains("Zed -> Steve"));
	}

	@Test
	void commandErrorsAndProtocolLibAbsent() throws Exception {
		for(String line : new String[] {"interactions start t", "interactions start t Steve 1 2"}) {
			assertTrue(run(line).contains("You need to use &7/interactions start"), line);
		}
		assertTrue(run("interactions start t Steve 0.5 64 3 world").contains("The location must be whole numbers"));
		assertTrue(run("interactions start t Nobody").contains("That player is not online."));
		assertTrue(run("interactions start nope Steve").contains("That conversation doesn't exist."));
		assertTrue(run("interactions stop").contains("You need to use &7/interactions stop <player>"));
		assertTrue(run("interactions stop Nobody").contains("That player is not online."));
		assertTrue(run("interactions stop Steve").contains("That player is not in a conversation."));
		config("use_protocollib", "true");
		conv("t", T.replace("end_conversation_radius: 5", "block_movement: true"));
		toOptions();
		run("as Steve interactions skipdialogue");
		String out = run("sneak Steve", "tick 1") + run("interactions stop Steve");
		assertTrue(out.contains("In c2") && !out.contains("SEVERE"), out);
	}
}

/*
 * Before each test, loads TestListenerPlugin, a second plug-in that appends each
 * ConversationStartEvent, OptionSelectEvent and ConversationEndEvent it receives to the static
 * list seen. It cancels start and option events while the static flag cancel is true. setUp resets
 * both statics, since they outlive a test, then writes conversation t from ConversationTest.TESS
 * with block_movement instead of an end radius. Tests compare seen with the expected sequence and
 * check InteractionsAPI starts and lookups.
 */
package it.dralatro;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import it.dralatro.api.ConversationEndEvent;
import it.dralatro.api.ConversationStartEvent;
import it.dralatro.api.InteractionsAPI;
import it.dralatro.api.OptionSelectEvent;

/** The plug-in's events as another plug-in's listener sees them, and InteractionsAPI. */
class ConversationEventsTest extends ServerTest {

	public static class TestListenerPlugin extends JavaPlugin implements Listener {
		static List<String> seen = new ArrayList<>();
		static boolean cancel;

		@Override
		public void onEnable() {
			getServer().getPluginManager().registerEvents(this, this);
		}

		@EventHandler
		public void start(ConversationStartEvent e) {
			seen.add("start " + e.getPlayer().getName() + " " + e.getPlayerConversation().getConversationEntity().getFileName());
			e.setCancelled(cancel);
		}

		@EventHandler
		public void option(OptionSelectEvent e) {
			seen.add("option " + e.getConversation().getName() + " " + e.getOption().getName());
			e.setCancelled(cancel);
		}

		@EventHandler
		public void end(ConversationEndEvent e) {
			seen.add("end " + e.getReason());
		}
	}

	@BeforeEach
	void setUp() throws Exception {
		TestListenerPlugin.seen.clear();
		TestListenerPlugin.cancel = false;
		server.loadPlugin(TestListenerPlugin.class, "Listener");
		// block_movement turns on sneaking to choose the highlighted option, used in the cancel
		// test.
		Files.writeString(data("conversations/t.yml").toPath(), ConversationTest.TESS.replace("end_conversation_radius: 5", "block_movement: true"));
		run("interactions reload", "join Steve", "spawn ZOMBIE Bob 0.5 64 3");
	}

	@Test
	void eventsReachOtherPluginsAndTheApiStarts() {
		// An unknown conversation name makes startConversation return false.
		assertFalse(InteractionsAPI.startConversation(server.player("Steve"), "nope"));
		assertTrue(InteractionsAPI.startConversation(server.player("Steve"), "t"));
		assertTrue(server.drain().contains("Hi Steve"));
		// wait 2 passes d1 and skipdialogue leaves d2, so chat 1 picks o1. c2's time-1 dialogue
		// then ends with reason DIALOGUE, and the second start is ended by the stop command with
		// reason COMMAND.
		run("wait 2", "as Steve interactions skipdialogue", "chat Steve 1", "tick 1", "wait 1", "click Steve Bob", "interactions stop Steve");
		assertEquals(List.of("start Steve t", "option main o1", "end DIALOGUE", "start Steve t", "end COMMAND"), TestListenerPlugin.seen);
	}

	@Test
	void cancelledEventsStartAndChooseNothing() {
		TestListenerPlugin.cancel = true;
		assertFalse(run("click Steve Bob").contains("Hi"));
		assertNull(InteractionsAPI.getPlayerConversation(server.player("Steve")));
		TestListenerPlugin.cancel = false;
		run("click Steve Bob", "wait 2", "as Steve interactions skipdialogue");
		TestListenerPlugin.cancel = true;
		// With cancel on, chat, useoption and sneak each raise an option event, but none reaches
		// c2. The sneak after it succeeds, so 4 option events are recorded in all.
		String out = run("chat Steve 1", "tick 1") + run("as Steve interactions useoption 1", "tick 1") + run("sneak Steve", "tick 1");
		assertFalse(out.contains("In c2"), out);
		TestListenerPlugin.cancel = false;
		assertTrue(run("sneak Steve", "tick 1").contains("In c2"));
		assertEquals(4, TestListenerPlugin.seen.stream().filter(s -> s.startsWith("option")).count());
	}
}

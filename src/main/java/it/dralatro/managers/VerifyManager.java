/*
 * Checks every loaded conversation entity for configuration errors and keeps them in one shared
 * list that the query and report methods read. verifyConversationEntities replaces that list, then
 * walks each entity from the conversation manager. verifyConversations descends into dialogues,
 * options and conditional dialogues, and each check appends a ConversationError tagged with the
 * entity's file name and, where it applies, the conversation, dialogue, option or conditional
 * dialogue name. The string checks on conditions, actions and starts test only their shape, an
 * operator or a prefix, never the values. isCriticalErrors, isValidConversation and
 * sendVerification see the list as the last run left it, so before any run they find it empty.
 */
package it.dralatro.managers;

import it.dralatro.Interactions;
import it.dralatro.model.ConditionalDialogue;
import it.dralatro.model.Conversation;
import it.dralatro.model.ConversationEntity;
import it.dralatro.model.Dialogue;
import it.dralatro.model.Option;
import it.dralatro.model.verify.ConversationError;
import it.dralatro.model.verify.ConversationErrorType;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

public class VerifyManager {

	private Interactions plugin;
	/**
	 * Replaced, not cleared, by each full run. verifyConversations and its helpers are public and
	 * append to it directly, so calling them on their own adds to the current list and can repeat
	 * entries already in it.
	 */
	private ArrayList<ConversationError> errors;
	
	public VerifyManager(Interactions plugin) {
		this.plugin = plugin;
		this.errors = new ArrayList<ConversationError>();
	}
	
	/**
	 * Returns true if at least one collected error is critical. An empty list gives false.
	 */
	public boolean isCriticalErrors() {
		for(ConversationError error : errors) {
			if(error.isCritical()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Matches errors to the entity by file name only. An entity whose errors are all non-critical,
	 * or that has none, counts as valid.
	 */
	public boolean isValidConversation(ConversationEntity cEntity) {
		for(ConversationError error : errors) {
			if(error.getConversationEntityName().equals(cEntity.getFileName()) && error.isCritical()) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Prints a framed report. Each error is printed by its own sendMessage, under a green heading
	 * with its entity's file name.
	 */
	public void sendVerification(Player player) {
		player.sendMessage(MessagesManager.getColoredMessage("&f&l- - - - - - - - &b&lCONVERSATION VERIFY &f&l- - - - - - - -"));
		player.sendMessage(MessagesManager.getColoredMessage(""));
		String currentName = "";
		if(!errors.isEmpty()) {
			player.sendMessage(MessagesManager.getColoredMessage("&e&oHover on the errors to see more information."));
			for(ConversationError error : errors) {
				// A heading is printed only when the name differs from the previous error's name.
				// A full run adds errors entity by entity, so each file gets one heading. Errors
				// added out of that order would repeat a heading.
				if(!error.getConversationEntityName().equals(currentName)) {
					currentName = error.getConversationEntityName();
					player.sendMessage(MessagesManager.getColoredMessage(""));
					player.sendMessage(MessagesManager.getColoredMessage("&a&l"+currentName));
				}
				error.sendMessage(player);
			}
		}else {
			player.sendMessage(MessagesManager.getColoredMessage("&aThere are no errors in your conversations ;)"));
		}
		player.sendMessage(MessagesManager.getColoredMessage(""));
		player.sendMessage(MessagesManager.getColoredMessage("&f&l- - - - - - - - &b&lCONVERSATION VERIFY &f&l- - - - - - - -"));
	}
	
	/**
	 * Resets the list before checking, so errors from entities that were removed or fixed don't
	 * survive into the new report.
	 */
	public void verifyConversationEntities() {
		errors = new ArrayList<ConversationError>();
		for(ConversationEntity cEntity : plugin.getConversationManager().getConversationEntities()) {
			verifyConversations(cEntity);
		}
	}
	
	/**
	 * At entity level, having no conversations and having no way to exit are critical. A missing
	 * start or an invalid start is only a warning.
	 */
	public void verifyConversations(ConversationEntity cEntity) {
		List<Conversation> conversations = cEntity.getConversations();
		if(conversations.isEmpty()) {
			//CONVERSATION ENTITY NO TIENE CONVERSATION
			ConversationError error = new ConversationError(ConversationErrorType.ENTITY_CONVERSATION_NO_CONVERSATIONS,true)
					.setConversationEntityName(cEntity.getFileName());
			errors.add(error);
		}
		if(cEntity.getStartsWith().isEmpty()) {
			//CONVERSATION ENTITY STARTS_WITH ESTA VACIO
			ConversationError error = new ConversationError(ConversationErrorType.ENTITY_CONVERSATION_NO_START,false)
					.setConversationEntityName(cEntity.getFileName());
			errors.add(error);
		}else {
			//VERIFICAR QUE LOS START_WITH SEAN VALIDOS
			for(String start : cEntity.getStartsWith()) {
				boolean isValid = verifyStartsWith(start);
				if(!isValid) {
					ConversationError error = new ConversationError(ConversationErrorType.INVALID_START,false)
							.setConversationEntityName(cEntity.getFileName());
					errors.add(error);
					break;
				}
			}
		}
		if(!cEntity.canBeExited()) {
			//NO SE PUEDE SALIR DE LA CONVERSATION
			ConversationError error = new ConversationError(ConversationErrorType.ENTITY_CONVERSATION_NO_END,true)
					.setConversationEntityName(cEntity.getFileName());
			errors.add(error);
		}
		// Each conversation's dialogue and option errors are added before its own no-dialogue and
		// unreachable errors. The report shows them in that order.
		for(Conversation conversation : conversations) {
			verifyDialogues(cEntity,conversation);
			verifyOptions(cEntity,conversation);
			if(conversation.getDialogues().isEmpty()) {
				//CONVERSATION NO TIENE DIALOGUES
				ConversationError error = new ConversationError(ConversationErrorType.CONVERSATION_NO_DIALOGUES,true)
						.setConversationEntityName(cEntity.getFileName())
						.setConversationName(conversation.getName());
				errors.add(error);
			}
			// An unreachable conversation is recorded as non-critical. It does not make
			// isValidConversation reject the entity.
			if(!cEntity.conversationIsReachable(conversation)) {
				//CONVERSATION NO ES REDIRECCIONABLE
				ConversationError error = new ConversationError(ConversationErrorType.CONVERSATION_NO_USE,false)
						.setConversationEntityName(cEntity.getFileName())
						.setConversationName(conversation.getName());
				errors.add(error);
			}
		}
	}
	
	/**
	 * A dialogue may leave its start conversation or start options unset (null) without error. A
	 * name that is set but matches no conversation in the same entity is critical. Missing or
	 * empty text is only a warning.
	 */
	public void verifyDialogues(ConversationEntity cEntity,Conversation conversation) {
		for(Dialogue dialogue : conversation.getDialogues()) {
			if(dialogue.getText() == null || dialogue.getText().isEmpty()) {
				//DIALOGUE NO TIENE TEXTO
				ConversationError error = new ConversationError(ConversationErrorType.DIALOGUE_NO_TEXT,false)
						.setConversationEntityName(cEntity.getFileName())
						.setConversationName(conversation.getName())
						.setDialogueName(dialogue.getName());
				errors.add(error);
			}
			String startConversationName = dialogue.getStartConversation();
			if(startConversationName != null) {
				Conversation startConversation = cEntity.getConversationByName(startConversationName);
				if(startConversation == null) {
					//DIALOGUE NO REDIRECCIONA A UNA CONVERSATION VALIDA
					ConversationError error = new ConversationError(ConversationErrorType.DIALOGUE_INVALID_CONVERSATION_REDIRECT,true)
							.setConversationEntityName(cEntity.getFileName())
							.setConversationName(conversation.getName())
							.setDialogueName(dialogue.getName());
					errors.add(error);
				}
			}
			String startOptionsName = dialogue.getStartOptions();
			if(startOptionsName != null) {
				// Start options are looked up as a conversation name, through the same
				// getConversationByName call used for start conversations.
				Conversation startOptions = cEntity.getConversationByName(startOptionsName);
				if(startOptions == null) {
					//DIALOGUE NO REDIRECCIONA A LAS OPTIONS VALIDAS
					ConversationError error = new ConversationError(ConversationErrorType.DIALOGUE_INVALID_OPTION_REDIRECT,true)
							.setConversationEntityName(cEntity.getFileName())
							.setConversationName(conversation.getName())
							.setDialogueName(dialogue.getName());
					errors.add(error);
				}
			}
			// Each list reports at most its first bad entry. Actions and last actions are checked
			// separately with the same error type, so one dialogue can get two INVALID_ACTION
			// errors that look identical.
			for(String action : dialogue.getActions()) {
				boolean isValid = verifyAction(action);
				if(!isValid) {
					//LA ACTION DEL DIALOGUE NO ES VALIDA
					ConversationError error = new ConversationError(ConversationErrorType.INVALID_ACTION,false)
							.setConversationEntityName(cEntity.getFileName())
							.setConversationName(conversation.getName())
							.setDialogueName(dialogue.getName());
					errors.add(error);
					break;
				}
			}
			for(String action : dialogue.getLastActions()) {
				boolean isValid = verifyAction(action);
				if(!isValid) {
					//LA LAST_ACTION DEL DIALOGUE NO ES VALIDA
					ConversationError error = new ConversationError(ConversationErrorType.INVALID_ACTION,false)
							.setConversationEntityName(cEntity.getFileName())
							.setConversationName(conversation.getName())
							.setDialogueName(dialogue.getName());
					errors.add(error);
					break;
				}
			}
			
			// Conditional dialogues are checked after the dialogue's own fields. Their errors
			// carry this dialogue's name as well as their own.
			verifyConditionalDialogues(cEntity,conversation,dialogue);
		}
	}
	
	/**
	 * Unlike on a dialogue, a null start conversation on an option is itself a critical error. An
	 * empty requires list is accepted here, while a conditional dialogue rejects it.
	 */
	public void verifyOptions(ConversationEntity cEntity,Conversation conversation) {
		for(Option option : conversation.getOptions()) {
			String startConversationName = option.getStartConversation();
			if(startConversationName == null) {
				//OPTION NO TIENE UNA NUEVA CONVERSATION
				ConversationError error = new ConversationError(ConversationErrorType.OPTION_NO_CONVERSATION,true)
						.setConversationEntityName(cEntity.getFileName())
						.setConversationName(conversation.getName())
						.setOptionName(option.getName());
				errors.add(error);
			}else {
				Conversation startConversation = cEntity.getConversationByName(startConversationName);
				if(startConversation == null) {
					//OPTION NO REDIRECCIONA A UNA CONVERSATION VALIDA
					ConversationError error = new ConversationError(ConversationErrorType.OPTION_INVALID_REDIRECT,true)
							.setConversationEntityName(cEntity.getFileName())
							.setConversationName(conversation.getName())
							.setOptionName(option.getName());
					errors.add(error);
				}
			}
			for(String condition : option.getRequires()) {
				boolean isValid = verifyCondition(condition);
				if(!isValid) {
					//LA CONDICION DE LA OPTION NO ES VALIDA
					ConversationError error = new ConversationError(ConversationErrorType.INVALID_REQUIREMENT_OPTION,false)
							.setConversationEntityName(cEntity.getFileName())
							.setConversationName(conversation.getName())
							.setOptionName(option.getName());
					errors.add(error);
					break;
				}
			}
			for(String action : option.getActions()) {
				boolean isValid = verifyAction(action);
				if(!isValid) {
					//LA ACTION DE LA OPTION NO ES VALIDA
					ConversationError error = new ConversationError(ConversationErrorType.INVALID_ACTION_OPTION,false)
							.setConversationEntityName(cEntity.getFileName())
							.setConversationName(conversation.getName())
							.setOptionName(option.getName());
					errors.add(error);
					break;
				}
			}
		}
	}
	
	/**
	 * For a conditional dialogue, a missing target, an unknown target and an empty requires list
	 * are each critical. Only an invalid requirement is a warning, and only the first one is
	 * reported.
	 */
	public void verifyConditionalDialogues(ConversationEntity cEntity,Conversation conversation,Dialogue dialogue) {
		for(ConditionalDialogue cDialogue : dialogue.getConditionalDialogues()) {
			String startConversationName = cDialogue.getStartConversation();
			if(startConversationName == null) {
				//CONDITIONAL_DIALOGUE NO TIENE UNA NUEVA CONVERSATION
				ConversationError error = new ConversationError(ConversationErrorType.CONDITIONAL_DIALOGUE_NO_CONVERSATION,true)
						.setConversationEntityName(cEntity.getFileName())
						.setConversationName(conversation.getName())
						.setDialogueName(dialogue.getName())
						.setConditionalDialogueName(cDialogue.getName());
				errors.add(error);
			}else {
				Conversation startConversation = cEntity.getConversationByName(startConversationName);
				if(startConversation == null) {
					//CONDITIONAL_DIALOGUE NO REDIRECCIONA A UNA CONVERSATION VALIDA
					ConversationError error = new ConversationError(ConversationErrorType.CONDITIONAL_DIALOGUE_INVALID_REDIRECT,true)
							.setConversationEntityName(cEntity.getFileName())
							.setConversationName(conversation.getName())
							.setDialogueName(dialogue.getName())
							.setConditionalDialogueName(cDialogue.getName());
					errors.add(error);
				}
			}
			if(cDialogue.getRequires().isEmpty()) {
				//CONDITIONAL_DIALOGUE NO TIENE CONDICIONES(REQUIRES)
				ConversationError error = new ConversationError(ConversationErrorType.CONDITIONAL_DIALOGUE_NO_REQUIREMENTS,true)
						.setConversationEntityName(cEntity.getFileName())
						.setConversationName(conversation.getName())
						.setDialogueName(dialogue.getName())
						.setConditionalDialogueName(cDialogue.getName());
				errors.add(error);
			}else {
				for(String condition : cDialogue.getRequires()) {
					boolean isValid = verifyCondition(condition);
					if(!isValid) {
						//LA CONDICION DEL CONDITIONAL_DIALOGUE NO ES VALIDA
						ConversationError error = new ConversationError(ConversationErrorType.INVALID_REQUIREMENT_DIALOGUE,false)
								.setConversationEntityName(cEntity.getFileName())
								.setConversationName(conversation.getName())
								.setDialogueName(dialogue.getName())
								.setConditionalDialogueName(cDialogue.getName());
						errors.add(error);
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Splits on " or ", then splits each part on single spaces. Each part needs at least three
	 * tokens, and its second token must be one of the listed operators. Other tokens are not
	 * checked. Example: "%lvl% >= 5 or %name% equals Bob" gives two parts, each with the operator
	 * second, so it is valid. "%lvl%  >= 5", with a double space, yields an empty second token and
	 * fails.
	 */
	public boolean verifyCondition(String condition) {
		String[] orConditions = condition.split(" or ");
		for(int o=0; o<orConditions.length; o++) {
			String[] arg = orConditions[o].split(" ");
			// "a >=" splits into only two tokens because split drops trailing empty strings, so it
			// is rejected.
			if(arg.length < 3){
				return false;
			}
			if(!(arg[1].equals("!=") || arg[1].equals("==") || 
					arg[1].equals(">=") || arg[1].equals("<=") || arg[1].equals(">") || arg[1].equals("<") ||
					arg[1].equals("equals") || arg[1].equals("!equals") ||
					arg[1].equals("contains") || arg[1].equals("!contains") ||
					arg[1].equals("startsWith") || arg[1].equals("!startsWith") ||
					arg[1].equals("equalsIgnoreCase") || arg[1].equals("!equalsIgnoreCase"))){
				return false;
			}
		}
				
		return true;
	}
	
	/**
	 * Accepts an action only if it starts with one of the known prefixes, including the colon and
	 * the space that follows it. "wait: 20" passes, while "wait:20" and an empty string fail.
	 * Nothing after the prefix is checked.
	 */
	public boolean verifyAction(String action) {
		if(!(action.startsWith("give_potion_effect: ") || action.startsWith("remove_potion_effect: ")
				|| action.startsWith("player_command: ") || action.startsWith("console_command: ")
				|| action.startsWith("player_command_as_op: ") || action.startsWith("title: ")
				|| action.startsWith("teleport: ") || action.startsWith("playsound: ")
				|| action.startsWith("remove_item: ") || action.startsWith("playsound_resource_pack: ")
				|| action.startsWith("firework: ") || action.startsWith("influence: ")
				|| action.startsWith("actionbar: ") || action.startsWith("wait: ")
				|| action.startsWith("wait_ticks: "))) {
			return false;
		}
		return true;
	}
	
	/**
	 * Valid forms are "NPC named ...", "NPC with id ..." or any start whose second space-separated
	 * token is exactly "named". Example: "ZOMBIE named Bob" splits into [ZOMBIE, named, Bob] and
	 * passes. "ZOMBIE named" also passes, because two tokens are enough.
	 */
	public boolean verifyStartsWith(String start) {
		if(start.startsWith("NPC named ")) {
			return true;
		}
        if(start.startsWith("NPC with id ")) {
            return true;
        }
		String[] arg = start.split(" ");
		if(arg.length >= 2 && arg[1].equals("named")) {
			return true;
		}
		return false;
	}
}

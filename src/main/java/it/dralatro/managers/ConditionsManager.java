/*
 * Evaluates condition lines for a player: each line is split into two sides around an operator,
 * placeholders on each side are replaced, and the sides are compared as strings or as numbers.
 * checkConditions requires every line to hold, and any one " or " part of a line is enough.
 * replaceAllVariablesInLine handles the substitution, and in percent mode it first calls itself in
 * brace mode on each token. replaceVariable prefers event variables that have a non-null value and
 * falls back to getVariableValue, which asks PlaceholderAPI only when its flag is set.
 */
package it.dralatro.managers;

import it.dralatro.Interactions;
import it.dralatro.model.Variable;
import it.dralatro.model.internal.ConditionalType;
import it.dralatro.model.internal.VariablesProperties;

import java.util.ArrayList;
import java.util.List;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.entity.Player;

public class ConditionsManager {

	private Interactions plugin;
	public ConditionsManager(Interactions plugin) {
		this.plugin = plugin;
	}
	
	/**
	 * An empty list returns true. The first line with no passing part returns false at once, and
	 * later lines are not evaluated.
	 */
	public boolean checkConditions(List<String> conditions,ArrayList<Variable> variables,Player player, boolean isPlaceholderActive) {
		for(int i = 0; i<conditions.size();i++){
			String condition = conditions.get(i);

			boolean returnValue = false;
			String[] subConditions = condition.split(" or ");
			for(int j = 0; j<subConditions.length;j++){
				String line = subConditions[j];

				// Operators are tried in enum order. One whose padded text occurs in the part but
				// whose comparison fails lets later operators try, so a part containing several
				// operator texts passes if any of them succeeds.
				for(ConditionalType type : ConditionalType.values()) {
					String conditionText = " "+type.getText()+" ";
					if(line.contains(conditionText)) {
						// The split happens at the first occurrence, and p2 skips the operator
						// text plus both spaces. For "x op y" with operator "op", pos is 1, p1 is
						// "x", and p2 starts at 1+2+2=5, giving "y".
						int pos = line.indexOf(conditionText);
						String p1 = line.substring(0, pos);
						String p2 = line.substring(pos+type.getText().length()+2);
						
						VariablesProperties variablesProperties = new VariablesProperties(variables,player,isPlaceholderActive);
						// Passing false selects percent mode, so any {...} inside a %...% token is
						// resolved before the token itself.
						String p1Filtered = replaceAllVariablesInLine(p1,variablesProperties,false); 
						String p2Filtered = replaceAllVariablesInLine(p2,variablesProperties,false);
						
						// Lowercase copies are only used by the starts-with and contains checks
						String p1Lower = p1Filtered.toLowerCase();
						String p2Lower = p2Filtered.toLowerCase();
						double p1Double = 0;
						double p2Double = 0;
						// If a side is not a number it stays 0, so "abc > -1" is true. Each side is
						// parsed on its own, so one failing leaves the other's parsed value.
						try {
							p1Double = Double.valueOf(p1Filtered);
						}catch(NumberFormatException exception) {}
						try {
							p2Double = Double.valueOf(p2Filtered);
						}catch(NumberFormatException exception) {}
						
						switch(type) {
							case EQUALS: case EQUALS_LEGACY:
								if(p1Filtered.equals(p2Filtered)) {
									returnValue = true;
								}
								break;
							case NOT_EQUALS: case NOT_EQUALS_LEGACY:
								if(!p1Filtered.equals(p2Filtered)) {
									returnValue = true;
								}
								break;
							case EQUALS_IGNORE_CASE:
								if(p1Filtered.equalsIgnoreCase(p2Filtered)) {
									returnValue = true;
								}
								break;
							case NOT_EQUALS_IGNORE_CASE:
								if(!p1Filtered.equalsIgnoreCase(p2Filtered)) {
									returnValue = true;
								}
								break;
							case STARTS_WITH:
								if(p1Lower.startsWith(p2Lower)) {
									returnValue = true;
								}
								break;
							case NOT_STARTS_WITH:
								if(!p1Lower.startsWith(p2Lower)) {
									returnValue = true;
								}
								break;
							case CONTAINS:
								if(p1Lower.contains(p2Lower)) {
									returnValue = true;
								}
								break;
							case NOT_CONTAINS:
								if(!p1Lower.contains(p2Lower)) {
									returnValue = true;
								}
								break;
							case GREATER:
								if(p1Double > p2Double) {
									returnValue = true;
								}
								break;
							case GREATER_EQUALS:
								if(p1Double >= p2Double) {
									returnValue = true;
								}
								break;
							case LOWER:
								if(p1Double < p2Double) {
									returnValue = true;
								}
								break;
							case LOWER_EQUALS:
								if(p1Double <= p2Double) {
									returnValue = true;
								}
								break;
							default:
								break;
						}
					}
					
					if(returnValue) {
						break;
					}
				}

				if(returnValue) {
					break;
				}
			}

			if(!returnValue){
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Scanning reads the original line while edits go to filteredLine. String.replace substitutes
	 * every identical occurrence of a token in one pass.
	 */
	public String replaceAllVariablesInLine(String line,VariablesProperties variablesProperties,boolean isReplaceVanilla) {
		String filteredLine = line;

		char charInit = '%';
		char charEnd = '%';

		if(isReplaceVanilla){
			charInit = '{';
			charEnd = '}';
		}

		int number = 0;
		// In the brace-mode call for a %parseother_ token, only the first braced token is
		// replaced. number stays at 1 afterwards, so the condition below skips every later token.
		boolean shouldRemoveFirstAndLastSymbol = false;
		if(line.startsWith("%parseother_")){
			shouldRemoveFirstAndLastSymbol = true;
		}
		for(int i = 0; i<line.length();i++){
			if(line.charAt(i) == charInit && i+1<line.length()){
				int endIndex = line.indexOf(charEnd,i+1);
				if(endIndex != -1){
					// A token is skipped when its opening symbol is followed by a space or its
					// closing symbol is preceded by one. For example, in "a % b %" the first % is
					// followed by a space and is not treated as a token.
					if(line.charAt(i+1) != ' ' &&
							line.charAt(endIndex-1) != ' ') {
						String variable = line.substring(i, endIndex + 1);
						String variableReplace = null;
						if (!isReplaceVanilla) {
							variableReplace = replaceAllVariablesInLine(variable,variablesProperties,true);
						} else {
							variableReplace = variable;
						}
						if(!isReplaceVanilla || !shouldRemoveFirstAndLastSymbol || number != 1){
							// This strips every occurrence of both symbols, not just the outer
							// pair.
							String variableName = variableReplace.replace(String.valueOf(charInit), "").replace(String.valueOf(charEnd), "");
							String newValue = replaceVariable(variableName,variablesProperties,isReplaceVanilla);
							// A name that resolves to itself counts as unresolved and is
							// re-wrapped in the current mode's symbols.
							if(newValue.equals(variableName)) {
								filteredLine = filteredLine.replace(variable, charInit+newValue+charEnd);
							}else {
								if(shouldRemoveFirstAndLastSymbol && isReplaceVanilla){
									if(number == 0 && !newValue.startsWith(String.valueOf(charInit))) {
										newValue = charInit+newValue+charEnd;
									}
								}
								filteredLine = filteredLine.replace(variable, newValue);
							}
							// Jumping to the closing symbol keeps it from being read as a new
							// opening. This only happens for processed tokens.
							i = endIndex;
							number++;
						}
					}
				}
			}
		}
		return filteredLine;
	}
	
	/**
	 * The first event variable whose value is non-null and whose name, with % removed, matches
	 * wins.
	 */
	public String replaceVariable(String name,VariablesProperties variablesProperties,boolean isReplaceVanilla) {
		for(Variable variable : variablesProperties.getEventVariables()) {
			if(variable.getValue() != null) {
				if(name.equals(variable.getName().replace("%", ""))) {
					return variable.getValue();
				}
			}
		}
		return getVariableValue(name,isReplaceVanilla,variablesProperties.getPlayer(),variablesProperties.isPlaceholderAPI());
	}

	public String getVariableValue(String name,boolean isReplaceVanilla,Player player,boolean isPlaceholderAPI) {
		String newValue = name;
		// Without PlaceholderAPI the bare name comes back, which the caller's equality check
		// treats as unresolved.
		if(isPlaceholderAPI){
			newValue = PlaceholderAPI.setPlaceholders(player, "%"+name+"%");
			// Unresolved placeholders are returned wrapped in the symbols of the current mode
			if(("%"+name+"%").equals(newValue)){
				if(isReplaceVanilla){
					newValue = "{"+name+"}";
				}else{
					newValue = "%"+name+"%";
				}
			}
		}
		return newValue;
	}

}

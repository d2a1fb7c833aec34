/*
 * Pairs an ActionType with an ActionWhere, both chosen from the nested enums below. The class is a
 * mutable value object with no behaviour beyond its accessors.
 */
package it.dralatro.model.inventory;

public class InventoryPlayerActionData {

    private ActionType actionType;
    private ActionWhere actionWhere;

    public enum ActionType{
        NORMAL,LAST,INTERRUPT
    }

    public enum ActionWhere{
        DIALOGUE,OPTIONS,CONVERSATION_TREE
    }

    /**
     * There are no defaults, so a null argument stays null until the matching setter replaces it.
     */
    public InventoryPlayerActionData(ActionType actionType, ActionWhere actionWhere){
        this.actionType = actionType;
        this.actionWhere = actionWhere;
    }

    public ActionType getActionType() {
        return actionType;
    }

    public void setActionType(ActionType actionType) {
        this.actionType = actionType;
    }

    public ActionWhere getActionWhere() {
        return actionWhere;
    }

    public void setActionWhere(ActionWhere actionWhere) {
        this.actionWhere = actionWhere;
    }
}

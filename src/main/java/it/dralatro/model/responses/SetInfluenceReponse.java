package it.dralatro.model.responses;

/**
 * Result of an influence change: either no error, or an error with the message to show.
 */
public class SetInfluenceReponse {

    private boolean error;
    private String message;

    /**
     * Private, so every instance comes from noErrors or error, which keep the flag and the message
     * consistent.
     */
    private SetInfluenceReponse(boolean error, String message) {
        this.error = error;
        this.message = message;
    }

    public static SetInfluenceReponse noErrors() {
        return new SetInfluenceReponse(false, null);
    }

    public static SetInfluenceReponse error(String message) {
        return new SetInfluenceReponse(true, message);
    }

    public boolean isError() {
        return error;
    }

    /**
     * Null when there is no error.
     */
    public String getMessage() {
        return message;
    }
}

package com.bridanor.bridanor.Activity.Helper;

/**
 * Tidies text from the server for display.
 */
public class InputAdjuster {

    /**
     * Upper-cases the first letter and keeps the rest, e.g. "city mall" gives "City mall".
     */
    public String makeFirstCharUpperCase(String text) {
        // Null and empty text come back unchanged, so the substring calls below never fail.
        if (text == null || text.isEmpty()) {
            return text;
        }
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }
}

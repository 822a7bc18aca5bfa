/*
 * Stand-in for FancyMenu's VariableHandler: named string variables that menu layouts set (a layout's
 * intro sets reimagined_intro to 1 when it has played) and other code reads; an unset one reads null.
 */
package de.keksuccino.fancymenu.customization.variables;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class VariableHandler {
    private static final Map<String, String> VARIABLES = new ConcurrentHashMap<>();

    private VariableHandler() {
    }

    public static String getVariableValue(String name) {
        return VARIABLES.get(name);
    }

    public static void setVariable(String name, String value) {
        VARIABLES.put(name, value);
    }
}

/*
 * Stand-in for Minecraft's LanguageManager: the selected language code.
 */
package net.minecraft.client.resources.language;

import java.util.SortedMap;
import java.util.TreeMap;

public class LanguageManager {
    private String selected;

    public LanguageManager(String selected) {
        this.selected = selected;
    }

    /** The languages whose text ships with the game, by code. */
    public SortedMap<String, LanguageInfo> getLanguages() {
        SortedMap<String, LanguageInfo> languages = new TreeMap<>();
        languages.put("en_us", new LanguageInfo("US", "English", false));
        if (!languages.containsKey(selected)) languages.put(selected, new LanguageInfo(selected, selected, false));
        return languages;
    }

    public LanguageInfo getLanguage(String code) {
        return getLanguages().get(code);
    }

    public String getSelected() {
        return selected;
    }

    public void setSelected(String code) {
        selected = code;
    }
}

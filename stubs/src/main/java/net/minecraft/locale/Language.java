/*
 * Stand-in for Minecraft's Language: the English text of every assets/<namespace>/lang/en_us.json on
 * the class path. An unknown key reads as itself.
 */
package net.minecraft.locale;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

public class Language {
    private static Language instance;
    private final Map<String, String> text;

    private Language(Map<String, String> text) {
        this.text = text;
    }

    /**
     * Loads on first call and never changes afterwards, unlike Minecraft, where the client swaps
     * the instance in whenever languages reload.
     */
    public static synchronized Language getInstance() {
        if (instance == null) instance = new Language(load());
        return instance;
    }

    private static Map<String, String> load() {
        Map<String, String> text = new HashMap<>();
        ClassLoader loader = Language.class.getClassLoader();
        try {
            for (String namespace : namespaces(loader)) {
                Enumeration<URL> files = loader.getResources("assets/" + namespace + "/lang/en_us.json");
                while (files.hasMoreElements()) {
                    try (Reader reader = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                        for (Map.Entry<String, JsonElement> entry : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                            text.put(entry.getKey(), entry.getValue().getAsString());
                        }
                    }
                }
            }
        } catch (IOException error) {
            throw new IllegalStateException(error);
        }
        return text;
    }

    // The namespaces under assets/ in each class path root that is a folder or a jar.
    private static List<String> namespaces(ClassLoader loader) throws IOException {
        java.util.Set<String> names = new java.util.TreeSet<>();
        Enumeration<URL> roots = loader.getResources("assets");
        while (roots.hasMoreElements()) {
            URL root = roots.nextElement();
            try {
                java.nio.file.Path path = root.getProtocol().equals("jar")
                        ? java.nio.file.FileSystems.newFileSystem(root.toURI(), Map.of()).getPath("/assets")
                        : java.nio.file.Path.of(root.toURI());
                try (var children = java.nio.file.Files.list(path)) {
                    children.forEach(child -> names.add(child.getFileName().toString().replace("/", "")));
                }
            } catch (java.net.URISyntaxException | java.nio.file.FileSystemAlreadyExistsException error) {
                // a root already read through another URL
            }
        }
        return List.copyOf(names);
    }

    public String getOrDefault(String key, String fallback) {
        return text.getOrDefault(key, fallback);
    }

    public String getOrDefault(String key) {
        return getOrDefault(key, key);
    }

    public boolean has(String key) {
        return text.containsKey(key);
    }

    /**
     * Gives the plain string in stored order, unlike Minecraft, which applies bidirectional
     * reordering and keeps the styles.
     */
    public FormattedCharSequence getVisualOrder(FormattedText text) {
        String value = text.getString();
        return () -> value;
    }

    public List<FormattedCharSequence> getVisualOrder(List<FormattedText> texts) {
        return texts.stream().map(this::getVisualOrder).collect(Collectors.toList());
    }
}

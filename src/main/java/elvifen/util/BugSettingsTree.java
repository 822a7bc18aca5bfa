/*
 * Turns an arbitrary object graph into nested maps, lists and scalars that Gson can write, keeping
 * only what looks like settings state. Maps and iterables are walked directly and other objects
 * field by field through reflection, under limits on depth, total nodes and entries per
 * collection. Sensitive-looking names are dropped at every level, and anything that yields no data
 * becomes null so parents leave it out. The visited set and node counter belong to the instance,
 * so a reused instance shares them across read calls.
 */
package elvifen.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/** Builds a bounded JSON model of the in-memory objects reachable from settings containers. */
public final class BugSettingsTree {
    private final IdentityHashMap<Object, Boolean> seen = new IdentityHashMap<>();
    private int nodes;

    public Object read(Object value) {
        return read(value, 0);
    }

    private Object read(Object value, int depth) {
        // The counter advances for every non-null value, scalars included; after 1,801 visits
        // every further read returns null, as does anything deeper than 9.
        if (value == null || depth > 9 || nodes++ > 1_800) {
            return null;
        }
        // Scalars are returned before the seen check, so equal boxed values may appear any number
        // of times.
        if (value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Enum<?> option) {
            return option.name();
        }
        // Each object is visited once, which also stops cycles.
        if (seen.put(value, true) != null) {
            // A repeated object yields null here, so it appears only at the first place it was
            // reached.
            return null;
        }
        if (value instanceof Map<?, ?> map) {
            Map<String, Object> out = new LinkedHashMap<>();
            int count = 0;
            for (var entry : map.entrySet()) {
                // Only the first 120 entries are considered, counting skipped sensitive keys and
                // null values.
                if (++count > 120) {
                    break;
                }
                String key = String.valueOf(entry.getKey());
                if (sensitive(key)) {
                    continue;
                }
                Object item = read(entry.getValue(), depth + 1);
                if (item != null) {
                    out.put(key, item);
                }
            }
            // An empty result becomes null so the caller omits the key entirely.
            return out.isEmpty() ? null : out;
        }
        if (value instanceof Iterable<?> iterable) {
            ArrayList<Object> out = new ArrayList<>();
            int count = 0;
            for (var item : iterable) {
                if (++count > 120) {
                    break;
                }
                Object converted = read(item, depth + 1);
                if (converted != null) {
                    out.add(converted);
                }
            }
            return out.isEmpty() ? null : out;
        }
        String type = value.getClass().getName();
        // JDK and platform types other than maps and iterables are not modelled; an array has no
        // declared fields and so yields null below.
        if (type.startsWith("java.") || type.startsWith("net.minecraft.") || type.startsWith("com.mojang.") || value instanceof Class<?>) {
            return null;
        }
        Map<String, Object> out = new LinkedHashMap<>();
        // Skip objects whose id, key, name or label field holds a sensitive value.
        for (Field field : value.getClass().getDeclaredFields()) {
            // Only instance fields named exactly id, key, name or label, in any case, are checked
            // here.
            if (Modifier.isStatic(field.getModifiers()) || !field.getName().matches("(?i)(id|key|name|label)")) {
                continue;
            }
            try {
                // For example an entry object whose name field holds accessToken is left out
                // entirely.
                if (field.trySetAccessible() && field.get(value) instanceof String id && sensitive(id)) {
                    return null;
                }
            } catch (Exception ignored) {
            }
        }
        // Walks the class and its superclasses, stopping at Object or the first platform class, so
        // inherited platform widget state is never read.
        for (Class<?> klass = value.getClass(); klass != null && klass != Object.class && !klass.getName().startsWith("net.minecraft."); klass = klass.getSuperclass()) {
            for (Field field : klass.getDeclaredFields()) {
                String name = field.getName();
                // Read only non-sensitive instance fields whose names suggest settings state.
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic() || sensitive(name)
                        || !name.toLowerCase(Locale.ROOT).matches(".*(value|state|config|setting|option|entr|group|categor|list|binding|name|key|enabled|checked|selected|default|^id$).*"))
                    continue;
                // Fields that can't be made accessible or can't be read are skipped silently.
                try {
                    if (field.trySetAccessible()) {
                        Object item = read(field.get(value), depth + 1);
                        if (item != null) {
                            out.put(name, item);
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        }
        return out.isEmpty() ? null : out;
    }

    /**
     * Substring match on the lowercased text: parentScreen, fontSize and authServer all count as
     * sensitive, so such fields and keys are never read.
     */
    private static boolean sensitive(String key) {
        return key.toLowerCase(Locale.ROOT).matches(".*(password|secret|token|credential|account|auth|api.?key|parent|minecraft|renderer|font).*");
    }
}

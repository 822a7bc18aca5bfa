/*
 * Decides whether the sidebar should drop its score column, for the SHOW and HIDE modes and for
 * AUTO's heuristic over the row values and names.
 */
package elvifen.util;

import java.util.List;
import java.util.Locale;

public final class SidebarNumbers {
    public enum Mode { AUTO, SHOW, HIDE }

    private SidebarNumbers() {
    }

    // In AUTO mode, numbers are hidden when they only count down by one and the lines look like labels or a server address.
    public static boolean hide(Mode mode, List<Integer> values, List<String> names) {
        if (mode == Mode.HIDE) return true;
        // Fewer than four rows never hide in AUTO.
        if (mode == Mode.SHOW || values.size() < 4) return false;
        for (int index = 1; index < values.size(); index++) {
            // Each value must be exactly one below the one before it, as in 5, 4, 3, 2. The long
            // cast keeps the subtraction from overflowing at extreme ints.
            if ((long) values.get(index - 1) - values.get(index) != 1) return false;
        }
        int label = 0;
        int blank = 0;
        boolean address = false;
        for (String name : names) {
            // Removes every § colour code together with the character after it before testing.
            String plain = name.replaceAll("§.", "").trim();
            if (plain.isEmpty()) blank++;
            address |= plain.toLowerCase(Locale.ROOT).matches(".*(?:www\\.|[a-z0-9-]+\\.(?:net|com|org|gg|io)(?:\\b|/)).*");
            if (plain.contains(":") || plain.contains("www.") || plain.contains(".net") || plain.contains(".com")) label++;
        }
        return label >= 3 || (label >= 2 && blank > 0) || (address && blank >= 2);
    }
}

/*
 * Marks that a workstation menu's quickMoveStack is running, so the extra slots can refuse items
 * while it moves stacks about. The mark is a nesting count kept per thread: the client and the
 * integrated server each run their own copy of a shift-click, and a move started on one must not
 * block slots on the other.
 */
package elvifen.util;

/** A per-thread count of the quick moves in progress. */
public final class QuickMoveContext {
    private static final ThreadLocal<int[]> DEPTH = ThreadLocal.withInitial(() -> new int[1]);

    private QuickMoveContext() {
    }

    public static void push() {
        DEPTH.get()[0]++;
    }

    /** Ends the innermost quick move; a pop with none running does nothing. */
    public static void pop() {
        int[] depth = DEPTH.get();
        if (depth[0] > 0) {
            depth[0]--;
        }
    }

    public static boolean isActive() {
        return DEPTH.get()[0] > 0;
    }
}

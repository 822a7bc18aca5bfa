/*
 * Scissor box of the creative item picker while smooth scrolling has slid its slots part of a row.
 * The creative screen clears it every frame and sets it again, in screen coordinates, only on a
 * frame that shifts the slots; the slot renderer then clips picker slots to it while it is active.
 */
package elvifen.util;

public final class CreativePickerScroll {
    private static boolean clipActive;
    private static int left;
    private static int top;
    private static int right;
    private static int bottom;

    private CreativePickerScroll() {
    }

    public static boolean isClipActive() {
        return clipActive;
    }

    public static int left() {
        return left;
    }

    public static int top() {
        return top;
    }

    public static int right() {
        return right;
    }

    public static int bottom() {
        return bottom;
    }

    /** Turns clipping off; the last box is kept but no longer used. */
    public static void clearClip() {
        clipActive = false;
    }

    /** Clips picker slots to the box from (left, top) to (right, bottom), edges exclusive. */
    public static void setClip(int clipLeft, int clipTop, int clipRight, int clipBottom) {
        left = clipLeft;
        top = clipTop;
        right = clipRight;
        bottom = clipBottom;
        clipActive = true;
    }
}

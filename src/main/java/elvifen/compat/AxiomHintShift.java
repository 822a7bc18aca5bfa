/*
 * The creative screen's real leftPos and topPos, recorded by AxiomQuickAddHintShiftMixin just
 * before it moves the screen origin so that Axiom's quick-add hint lands in the search box.
 * shifted says that the origin has been moved and the saved values hold the position it had.
 */
package elvifen.compat;

public final class AxiomHintShift {
    public static int savedLeft;
    public static int savedTop;
    public static boolean shifted;

    private AxiomHintShift() {
    }
}

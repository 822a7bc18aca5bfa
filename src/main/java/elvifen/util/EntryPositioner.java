/*
 * A world list whose rows can be placed by a layout pass of its own. elvifen$positionEntries runs
 * that pass; a list that places each row as it is asked for leaves it empty.
 */
package elvifen.util;

/** Places the entries of a world list. */
public interface EntryPositioner {
    void elvifen$positionEntries();
}

/*
 * One typed character as a value: its code point and the modifier bits held while it was typed.
 * A char passed to the constructor widens to its code point, and callers cast it back to char.
 */
package elvifen.compat.input;

/** A typed character with its modifiers. */
public record CharacterEvent(int codepoint, int modifiers) {
}

/*
 * Subclass of the game's title screen that declares no members.
 */
package elvifen.compat;

public class TitleScreen extends net.minecraft.client.gui.screens.TitleScreen {
}

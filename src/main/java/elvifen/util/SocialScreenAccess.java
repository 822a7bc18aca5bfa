/*
 * Gives access to a social screen's tab buttons by index and to its current page.
 */
package elvifen.util;

import net.minecraft.client.gui.components.Button;

public interface SocialScreenAccess {
    Button elvifen$socialTab(int page);
    int elvifen$socialPage();
}

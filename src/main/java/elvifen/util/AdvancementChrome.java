/*
 * Declares per-tab slot, x position and selection queries, and gates custom advancement drawing on
 * the custom-screens config flag.
 */
package elvifen.util;

import elvifen.config.ElviFenConfigManager;

import net.minecraft.client.gui.screens.advancements.AdvancementTab;

public interface AdvancementChrome {
  int elvifen$tabSlot(AdvancementTab tab);
  int elvifen$tabX(AdvancementTab tab);
  boolean elvifen$selected(AdvancementTab tab);

  static boolean enabled() {
    return ElviFenConfigManager.isCustomScreens();
  }
}

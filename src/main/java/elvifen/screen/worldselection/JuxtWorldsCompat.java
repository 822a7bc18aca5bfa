/*
 * Reads world data out of WorldSelectionList entries through the WorldListEntryAccessor mixin and
 * turns it into the text shown on grid cards. infoLine builds a three-part InfoLine from the game
 * mode, the version and the last-played time. InfoLine.draw places the parts side by side, so only
 * the version segment can switch to the warning colour.
 */
package elvifen.screen.worldselection;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import elvifen.compat.Worlds;
import elvifen.mixin.client.WorldListEntryAccessor;
import elvifen.util.UiTheme;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.FaviconTexture;
import net.minecraft.client.gui.screens.worldselection.WorldSelectionList;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.storage.LevelSummary;

final class JuxtWorldsCompat {
   static final int INFO_COLOR = 0xFF6B6B6B;
   static final int INFO_WARN_COLOR = 0xFFC85A5A;

   private static final DateTimeFormatter INFO_FORMAT =
      DateTimeFormatter.ofPattern("M/d/yyyy, h:mma", Locale.US);

   private JuxtWorldsCompat() {
   }

   static LevelSummary summaryOf(final WorldSelectionList.WorldListEntry entry) {
      // Casts without checking, so every entry passed in must carry the WorldListEntryAccessor
      // mixin.
      return ((WorldListEntryAccessor)(Object)entry).elvifen$getSummary();
   }

   static InfoLine infoLine(final WorldSelectionList.WorldListEntry entry) {
      LevelSummary summary = JuxtWorldsCompat.summaryOf(entry);

      // Hardcore worlds show the hardcore label instead of their game mode, and a trailing " Mode"
      // is dropped, so a name such as "Survival Mode" becomes "Survival".
      String modeName = (summary.isHardcore() ? Component.translatable("gameMode.hardcore") : summary.getGameMode().getLongDisplayName()).getString();
      String compactModeName = modeName.endsWith(" Mode") ? modeName.substring(0, modeName.length() - " Mode".length()) : modeName;
      String version = summary.getWorldVersionName().getString();
      long lastPlayed = summary.getLastPlayed();
      String dateTime;
      // A last-played time of zero or less shows as "Unknown". Other times are formatted in the
      // system time zone and lowercased, so the AM/PM marker reads am/pm.
      if (lastPlayed <= 0L) {
         dateTime = "Unknown";
      } else {
         dateTime = INFO_FORMAT.format(Instant.ofEpochMilli(lastPlayed).atZone(ZoneId.systemDefault())).toLowerCase(Locale.ROOT);
      }

      return new InfoLine(compactModeName + ", ", version, ", " + dateTime, versionNeedsAttention(summary));
   }

   static FaviconTexture iconOf(final WorldSelectionList.WorldListEntry entry) {
      // Returns null instead of throwing when the entry does not implement the accessor.
      return (Object)entry instanceof WorldListEntryAccessor accessor ? accessor.elvifen$getIcon() : null;
   }

   static StringWidget nameTextOf(final WorldSelectionList.WorldListEntry entry) {
      return null;
   }

   static void prepareText(final WorldSelectionList.WorldListEntry entry, final int textMaxWidth) {
   }

   static boolean versionNeedsAttention(final LevelSummary summary) {
      // The version text warns when Worlds asks for a backup or when the level needs manual
      // conversion.
      return Worlds.shouldBackup(summary) || summary.requiresManualConversion();
   }

   record InfoLine(String prefix, String version, String suffix, boolean versionWarns) {
      int width(final Font font) {
         return font.width(this.prefix)
            + font.width(this.version)
            + font.width(this.suffix);
      }

      void draw(final GuiGraphics guiGraphics, final Font font, final int x, final int y) {
         guiGraphics.drawString(font, this.prefix, x, y, UiTheme.foreground(JuxtWorldsCompat.INFO_COLOR));
         // Each segment starts where the previous one ends, measured with the same font, so
         // width() matches the drawn length.
         int versionX = x + font.width(this.prefix);
         guiGraphics.drawString(font, this.version, versionX, y, this.versionWarns ? JuxtWorldsCompat.INFO_WARN_COLOR : UiTheme.foreground(JuxtWorldsCompat.INFO_COLOR));
         guiGraphics.drawString(font, this.suffix, versionX + font.width(this.version), y, UiTheme.foreground(JuxtWorldsCompat.INFO_COLOR));
      }
   }
}

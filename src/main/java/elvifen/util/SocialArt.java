/*
 * Draws custom art for the social-interactions buttons and tabs, but only while custom screens are
 * enabled and the open screen implements SocialScreenAccess. Each method returns true when it has
 * drawn the widget itself and false when it drew nothing.
 */
package elvifen.util;

import elvifen.compat.Draw;
import elvifen.compat.Tex;
import elvifen.config.ElviFenConfigManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public final class SocialArt {
    private SocialArt() {
    }

    public static boolean drawButton(GuiGraphics graphics, ResourceLocation sprite, int x, int y, int width, int height) {
        // Only minecraft-namespace sprites whose path starts with the report, unmute or mute
        // button names are handled.
        if (!ElviFenConfigManager.isCustomScreens() || !(Minecraft.getInstance().screen instanceof SocialScreenAccess) || !"minecraft".equals(sprite.getNamespace())) return false;
        String path = sprite.getPath();
        boolean report = path.startsWith("social_interactions/report_button");
        boolean unmute = path.startsWith("social_interactions/unmute_button");
        boolean mute = path.startsWith("social_interactions/mute_button");
        if (!report && !unmute && !mute) return false;
        // The button background's state comes from how the sprite path ends: disabled,
        // highlighted, or neither.
        String suffix = path.endsWith("disabled") ? "_disabled" : path.endsWith("highlighted") ? "_highlighted" : "";
        WidgetSkin.draw(graphics, Tex.minecraft("widget/button" + suffix), x, y, width, height, 0xFFFFFFFF);
        // Only the report icon has a disabled variant; mute and unmute use the same icon in every
        // state.
        String icon = report ? path.endsWith("disabled") ? "report_disabled" : "report" : unmute ? "unmute" : "mute";
        // The whole 20x20 icon texture is stretched over the full button area.
        Draw.texStretch(graphics, Tex.id("elvifen:textures/gui/social/" + icon + ".png"), x, y, width, height, 0f, 0f, 20, 20, 20, 20);
        return true;
    }

    public static boolean drawTab(GuiGraphics graphics, AbstractWidget current) {
        if (!ElviFenConfigManager.isCustomScreens() || !(Minecraft.getInstance().screen instanceof SocialScreenAccess social)) return false;
        // Checks which of the screen's three tab buttons current is; a widget that is none of them
        // returns false.
        for (int index = 0; index < 3; index++) {
            if (social.elvifen$socialTab(index) != current) continue;
            // The header strip across the scaled screen width is drawn only with tab 0.
            if (index == 0) WidgetSkin.drawTabHeader(graphics, 0, 0, Minecraft.getInstance().getWindow().getGuiScaledWidth());
            boolean selected = index == social.elvifen$socialPage();
            // The selected tab and its label are shifted down by WidgetSkin.tabSelectedDrop().
            int y = current.getY() + (selected ? WidgetSkin.tabSelectedDrop() : 0);
            WidgetSkin.draw(graphics, Tex.minecraft("widget/tab" + (selected ? "_selected" : "")), current.getX(), y, current.getWidth(), current.getHeight(), 0xFFFFFFFF);
            // The message is rebuilt as a plain literal, dropping its styling, so the white draw
            // colour applies.
            graphics.drawCenteredString(Minecraft.getInstance().font, Component.literal(current.getMessage().getString()), current.getX() + current.getWidth() / 2, y + 8, 0xFFFFFFFF);
            return true;
        }
        return false;
    }
}

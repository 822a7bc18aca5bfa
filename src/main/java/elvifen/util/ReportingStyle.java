/*
 * Decides whether a screen belongs to the player-report flow and, when custom screens are enabled,
 * rearranges its footer buttons. layout first checks active, then walks the screen's children
 * once. In that pass it shrinks the chat list on the chat selection screen, collects footer
 * buttons and pins the read-info button to the bottom left. Nested classes of AbstractReportScreen
 * count as the confirmation screen, where every button is a footer button and is placed right
 * here. Other report screens hand the sorted footer list to WorldEditorStyle.corner.
 */
package elvifen.util;

import java.util.ArrayList;
import java.util.Comparator;

import elvifen.compat.Widgets;
import elvifen.config.ElviFenConfigManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.reporting.AbstractReportScreen;
import net.minecraft.client.gui.screens.reporting.ChatSelectionScreen;
import net.minecraft.client.gui.screens.reporting.ReportPlayerScreen;
import net.minecraft.client.gui.screens.reporting.ReportReasonSelectionScreen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

/** Local styling for the report wizard and its confirmation screen. */
public final class ReportingStyle {
    private ReportingStyle() {}

    /** Also matches screens nested inside the abstract report screen. */
    public static boolean isReporting(Screen screen) {
        // The last clause matches any nested class of AbstractReportScreen by its binary-name
        // prefix "Outer$". Only that clause needs the null check, because instanceof is already
        // false for null.
        return screen instanceof AbstractReportScreen
                || screen instanceof ReportPlayerScreen
                || screen instanceof ReportReasonSelectionScreen
                || screen instanceof ChatSelectionScreen
                || screen != null
                && screen.getClass().getName().startsWith(AbstractReportScreen.class.getName() + "$");
    }

    public static boolean active(Screen screen) {
        // Both the config switch and the screen type must hold; layout does nothing otherwise.
        return ElviFenConfigManager.isCustomScreens() && isReporting(screen);
    }

    public static boolean footer(Button button) {
        Component text = button.getMessage();
        // Buttons are matched by their rendered label in the current language, not by identity.
        // Any button whose text equals back, cancel, done or either send label counts as a footer
        // button.
        return text.getString().equals(CommonComponents.GUI_BACK.getString())
                || text.getString().equals(CommonComponents.GUI_CANCEL.getString())
                || text.getString().equals(CommonComponents.GUI_DONE.getString())
                || text.getString().equals(Component.translatable("gui.abuseReport.send").getString())
                || text.getString().equals(Component.translatable("gui.chatReport.send").getString());
    }

    /**
     * Places the report screens' footer buttons. On the confirmation screen
     * each button is sized to its label and laid out right to left; when they
     * do not fit side by side they are stacked vertically instead.
     */
    public static void layout(Screen screen) {
        if (!active(screen)) return;

        // The same nested-class test as isReporting, used here to tell the confirmation screen
        // apart from the wizard steps.
        boolean confirmation = screen.getClass().getName()
                .startsWith(AbstractReportScreen.class.getName() + "$");
        var footer = new ArrayList<Button>();
        for (var child : screen.children()) {
            // Shrink the chat list so it ends above the footer buttons.
            if (screen instanceof ChatSelectionScreen && child instanceof AbstractSelectionList<?> list) {
                // The new height runs from the list's top to 30 px above the footer button row,
                // with a floor of 36 px.
                Widgets.height(list, Math.max(36, FooterFrame.buttonY(screen.height, 30) - 30 - Widgets.y(list)));
            }
            // On the confirmation screen every button is collected, whatever its label.
            if (child instanceof Button button && (confirmation || footer(button))) footer.add(button);
            if (child instanceof Button button && screen instanceof ReportReasonSelectionScreen
                    && (button.getMessage().getString().equals(Component.translatable("gui.abuseReport.read_info").getString())
                    || button.getMessage().getString().equals(Component.translatable("gui.chatReport.read_info").getString()))) {
                // The width is capped at both 220 and screen width minus 118, and the height is
                // 30. For example, a 300 px wide screen gives min(220, 182) = 182.
                Widgets.size(button, Math.min(220, screen.width - 118), 30);
                button.setPosition(FooterFrame.edgeInset(), FooterFrame.buttonY(screen.height, 30));
            }
        }
        if (confirmation) {
            // Each button takes its label width plus 16, at least 94, plus an 8 px gap; the
            // trailing gap is then removed. For labels 50 and 100 px wide: 102 + 124 − 8 = 218.
            int required = footer.stream()
                    .mapToInt(button -> Math.max(94, Minecraft.getInstance().font
                            .width(button.getMessage()) + 16) + 8)
                    .sum() - 8;
            // Buttons stack when the config forces it or when the row is wider than the screen
            // minus a 16 px margin.
            boolean vertical = ElviFenConfigManager.isVerticalActionButtons()
                    || required > screen.width - 16;
            int right = screen.width - FooterFrame.edgeInset(), y = FooterFrame.buttonY(screen.height, 30);
            // Walking backwards puts the last collected button at the right edge, or at the bottom
            // when stacked. Each width is clamped to the screen width minus 16.
            for (int i = footer.size() - 1; i >= 0; i--) {
                Button button = footer.get(i);
                int width = Math.min(screen.width - 16, Math.max(94,
                        Minecraft.getInstance().font.width(button.getMessage()) + 16));
                Widgets.size(button, width, 30);
                button.setPosition(right - width, y);
                // When stacked, each earlier button sits 38 px higher (30 px height plus an 8 px
                // gap) on the same right edge. Otherwise the right edge moves left by the width
                // plus the gap.
                if (vertical) y -= 38; else right -= width + 8;
            }
            return;
        }
        // Back and cancel buttons are ordered after the other footer buttons.
        footer.sort(Comparator.comparingInt(button -> CommonComponents.GUI_BACK.getString()
                .equals(button.getMessage().getString())
                || CommonComponents.GUI_CANCEL.getString()
                .equals(button.getMessage().getString()) ? 1 : 0));
        WorldEditorStyle.corner(screen, footer);
    }
}

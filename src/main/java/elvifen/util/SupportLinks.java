/*
 * Supplies the donate button label and opens a confirmation dialog before sending the browser to
 * DONATE_URL, then returns to whatever screen was open before.
 */
package elvifen.util;

import elvifen.compat.Ui;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ConfirmLinkScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class SupportLinks {
    public static final String DONATE_URL = "https://donate.example/support";

    private SupportLinks() {}

    public static Component donateLabel() {
        // Shows the English fallback text when the translation key is missing.
        return Component.translatableWithFallback("elvifen.support.donate", "Donate");
    }

    public static void donate() {
        // The current screen is captured first so that both the confirm callback and onClose
        // return to it, whether the link was accepted, declined or dismissed.
        Screen parent = Minecraft.getInstance().screen;
        Ui.show(WidgetSkin.ownedDialog(new ConfirmLinkScreen(confirmed -> {
            if (confirmed) {
                Util.getPlatform().openUri(DONATE_URL);
            }
            Ui.show(parent);
        }, DONATE_URL, true) {
            @Override
            public void onClose() {
                Ui.show(parent);
            }
        }));
    }
}

package elvifen.compat;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public abstract class UiScreen extends Screen {
    protected UiScreen(Component title) {
        super(title);
    }
}

/*
 * Edits a server's name and address in two text boxes and hands the result back to
 * CustomSelectWorldScreen. One constructor makes a new ServerData with the default name, the other
 * edits an existing one. Done copies both fields into that object and calls addServer or
 * updateServer on the parent according to isNew, while Cancel and onClose return without writing
 * anything.
 */
package elvifen.screen;

import elvifen.compat.Servers;
import elvifen.compat.UiScreen;
import elvifen.util.WorldEditorStyle;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

public class DirectConnectOrAddScreen extends UiScreen {
    private final CustomSelectWorldScreen parent;
    /**
     * Chooses addServer over updateServer on Done; the editing constructor always sets it to
     * false.
     */
    private final boolean isNew;
    private final ServerData serverData;
    private EditBox nameField;
    private EditBox addressField;

    public DirectConnectOrAddScreen(CustomSelectWorldScreen parent, boolean isNew) {
        super(Component.translatableWithFallback(isNew ? "selectServer.add" : "addServer.title", isNew ? "Add Server" : "Edit Server Info"));
        this.parent = parent;
        this.isNew = isNew;
        // Created through the Servers compat helper with the default server name and an empty address.
        this.serverData = Servers.create(
                Component.translatableWithFallback("selectServer.defaultName",
                        "Minecraft Server").getString(), "", false);
    }

    /**
     * The given object is changed in place, but only when Done is pressed.
     */
    public DirectConnectOrAddScreen(CustomSelectWorldScreen parent, ServerData serverData) {
        super(Component.translatableWithFallback("addServer.title", "Edit Server Info"));
        this.parent = parent;
        this.isNew = false;
        this.serverData = serverData;
    }

    @Override
    protected void init() {
        int cx = this.width / 2;
        // Layout anchor: the fields sit at fid and fid+50, the buttons at fid+100, and render puts
        // each label 12px above its field.
        int fid = this.height / 4;

        this.nameField = this.addRenderableWidget(new EditBox(this.font, cx - 100, fid, 200, 20, Component.translatableWithFallback("addServer.enterName", "Server Name")));
        // Set before setValue, so a stored name longer than EditBox's default limit is not cut off
        // when it is loaded.
        this.nameField.setMaxLength(128);
        this.nameField.setValue(this.serverData.name);

        this.addressField = this.addRenderableWidget(new EditBox(this.font, cx - 100, fid + 50, 200, 20, Component.translatableWithFallback("addServer.enterIp", "Server Address")));
        this.addressField.setMaxLength(128);
        this.addressField.setValue(this.serverData.ip);

        this.addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, button -> {
            // Values are copied back only here, so Cancel leaves the ServerData untouched.
            this.serverData.name = this.nameField.getValue();
            this.serverData.ip = this.addressField.getValue();
            if (this.isNew) {
                this.parent.addServer(this.serverData);
            } else {
                this.parent.updateServer(this.serverData);
            }
            this.minecraft.setScreen(this.parent);
        }).bounds(cx - 100, fid + 100, 95, 20).build());

        this.addRenderableWidget(Button.builder(CommonComponents.GUI_CANCEL, button -> this.minecraft.setScreen(this.parent))
                .bounds(cx + 5, fid + 100, 95, 20).build());
        // Runs after all buttons are added, since it receives only the Button children present at
        // this point.
        WorldEditorStyle.corner(
                this, this.children().stream().filter(Button.class::isInstance)
                        .map(Button.class::cast).toList());
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Text is drawn after super.render, so the title and labels sit on top of the widgets.
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        int cx = this.width / 2;
        int fid = this.height / 4;
        guiGraphics.drawCenteredString(this.font, this.title, cx, 20, -1);
        guiGraphics.drawString(this.font, Component.translatableWithFallback("addServer.enterName", "Server Name"), cx - 100, fid - 12, -6250336);
        guiGraphics.drawString(this.font, Component.translatableWithFallback("addServer.enterIp", "Server Address"), cx - 100, fid + 38, -6250336);
    }

    @Override
    public void onClose() {
        this.minecraft.setScreen(this.parent);
    }
}

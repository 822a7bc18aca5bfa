/*
 * Stand-in for Minecraft's ReceivingLevelScreen: shown while a server sends the world; it closes
 * once the level is ready or after its time runs out.
 */
package net.minecraft.client.gui.screens;

import java.util.function.BooleanSupplier;

import net.minecraft.network.chat.Component;

public class ReceivingLevelScreen extends Screen {
    private final BooleanSupplier levelReceived;
    private final Reason reason;

    public ReceivingLevelScreen(BooleanSupplier levelReceived, Reason reason) {
        super(Component.translatable("connect.joining"));
        this.levelReceived = levelReceived;
        this.reason = reason;
    }

    @Override
    public boolean shouldCloseOnEsc() {
        return false;
    }

    @Override
    public void tick() {
        if (levelReceived.getAsBoolean()) onClose();
    }

    public enum Reason {
        NETHER_PORTAL,
        END_PORTAL,
        OTHER
    }
}

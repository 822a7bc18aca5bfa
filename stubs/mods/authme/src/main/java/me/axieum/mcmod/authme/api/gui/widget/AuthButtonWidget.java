/*
 * Stand-in for AuthMe's AuthButtonWidget: a 20 px button at the given position that runs its
 * action on a click. Given a move action it may be dragged instead: a press that moves it does not
 * run the action, and on release the move action learns where it was left.
 */
package me.axieum.mcmod.authme.api.gui.widget;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class AuthButtonWidget extends Button {
    private final MoveAction moveAction;
    private boolean moved;

    public AuthButtonWidget(Screen screen, int x, int y, OnPress onPress, MoveAction moveAction, Tooltip tooltip, Component message) {
        super(x, y, 20, 20, message, onPress, DEFAULT_NARRATION);
        this.moveAction = moveAction;
        setTooltip(tooltip);
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        moved = false;
        if (moveAction == null) super.onClick(mouseX, mouseY);
    }

    @Override
    protected void onDrag(double mouseX, double mouseY, double dragX, double dragY) {
        if (moveAction == null) return;
        setX(getX() + (int) dragX);
        setY(getY() + (int) dragY);
        moved = true;
    }

    @Override
    public void onRelease(double mouseX, double mouseY) {
        if (moveAction == null) return;
        if (moved) moveAction.onMove(this);
        else super.onClick(mouseX, mouseY);
    }

    public interface MoveAction {
        void onMove(AuthButtonWidget button);
    }
}

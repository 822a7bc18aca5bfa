/*
 * Stand-in for Minecraft's Layout: an element that holds and places other elements. Visiting its
 * widgets reaches the widgets of nested layouts too; arrangeElements places the children.
 */
package net.minecraft.client.gui.layouts;

import java.util.function.Consumer;

import net.minecraft.client.gui.components.AbstractWidget;

public interface Layout extends LayoutElement {
    void visitChildren(Consumer<LayoutElement> visitor);

    default void visitWidgets(Consumer<AbstractWidget> consumer) {
        visitChildren(child -> {
            if (child instanceof AbstractWidget widget) consumer.accept(widget);
            else if (child instanceof Layout layout) layout.visitWidgets(consumer);
        });
    }

    default void arrangeElements() {
        visitChildren(child -> {
            if (child instanceof Layout layout) layout.arrangeElements();
        });
    }
}

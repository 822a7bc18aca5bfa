/*
 * Stand-in for Minecraft's EditBox: a text field holding its text. Typed characters are inserted at
 * the cursor, Backspace deletes before it, and the responder hears every change.
 */
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursorPos;
    private boolean bordered = true;
    private boolean canLoseFocus = true;
    private boolean isEditable = true;
    private int textColor = 0xE0E0E0;
    private int textColorUneditable = 0x707070;
    private Component hint;
    private Consumer<String> responder;
    private Predicate<String> filter = text -> true;

    public EditBox(Font font, int width, int height, Component message) {
        this(font, 0, 0, width, height, message);
    }

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        this(font, x, y, width, height, null, message);
    }

    public EditBox(Font font, int x, int y, int width, int height, EditBox previous, Component message) {
        super(x, y, width, height, message);
        this.font = font;
        if (previous != null) setValue(previous.getValue());
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public void setFilter(Predicate<String> filter) {
        this.filter = filter;
    }

    public void setValue(String text) {
        if (!filter.test(text)) return;
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursorPos = value.length();
        onValueChange();
    }

    public String getValue() {
        return value;
    }

    public void insertText(String text) {
        String next = value.substring(0, cursorPos) + text + value.substring(cursorPos);
        // An insert that would pass maxLength is dropped whole here, while Minecraft's EditBox
        // keeps as much of it as fits.
        if (next.length() > maxLength || !filter.test(next)) return;
        value = next;
        cursorPos += text.length();
        onValueChange();
    }

    private void onValueChange() {
        if (responder != null) responder.accept(value);
    }

    public void setMaxLength(int length) {
        maxLength = length;
        if (value.length() > length) setValue(value.substring(0, length));
    }

    public int getCursorPosition() {
        return cursorPos;
    }

    public void moveCursorToEnd(boolean select) {
        cursorPos = value.length();
    }

    public void moveCursorToStart(boolean select) {
        cursorPos = 0;
    }

    /**
     * Only Backspace (key code 259) is handled in this stub, one character at a time; Minecraft's
     * EditBox also handles Delete, arrows, Home, End, selection and the clipboard shortcuts.
     */
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!isEditable || !isFocused()) return false;
        if (keyCode == 259 && cursorPos > 0) {
            value = value.substring(0, cursorPos - 1) + value.substring(cursorPos);
            cursorPos--;
            onValueChange();
            return true;
        }
        return false;
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        // Any character from space upward is taken here, including '§' and DEL, which Minecraft's
        // EditBox refuses as not allowed in chat.
        if (!isEditable || !isFocused() || codePoint < ' ') return false;
        insertText(Character.toString(codePoint));
        return true;
    }

    @Override
    public void setFocused(boolean focused) {
        if (canLoseFocus || focused) super.setFocused(focused);
    }

    @Override
    public void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        output.add(NarrationElementOutput.NarratedElementType.TITLE, getMessage());
    }

    public void setBordered(boolean bordered) {
        this.bordered = bordered;
    }

    public boolean isBordered() {
        return bordered;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setTextColorUneditable(int color) {
        textColorUneditable = color;
    }

    public boolean canConsumeInput() {
        return isVisible() && isFocused() && isEditable;
    }

    public void setCanLoseFocus(boolean canLoseFocus) {
        this.canLoseFocus = canLoseFocus;
    }

    public void setEditable(boolean editable) {
        isEditable = editable;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }
}

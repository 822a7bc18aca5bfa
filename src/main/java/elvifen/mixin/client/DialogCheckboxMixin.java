/*
 * When custom screens are on and the current screen is a world editor dialog or a reporting
 * screen, every checkbox is drawn as a right-aligned switch with wrapped label text on the left,
 * replacing the vanilla box and label entirely.
 */
package elvifen.mixin.client;

import java.util.List;

import elvifen.compat.Draw;
import elvifen.compat.Tex;
import elvifen.compat.Ui;
import elvifen.config.ElviFenConfigManager;
import elvifen.util.ReportingStyle;
import elvifen.util.WorldEditorStyle;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.util.FormattedCharSequence;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Checkbox.class)
public class DialogCheckboxMixin {
    @Inject(method = "renderWidget", at = @At("HEAD"), cancellable = true)
    private void elvifen$switch(GuiGraphics g, int mx, int my, float a, CallbackInfo ci) {
        Minecraft mc = Minecraft.getInstance();
        if ((!WorldEditorStyle.isDialog(Ui.current()) && !ReportingStyle.isReporting(Ui.current())) || !ElviFenConfigManager.isCustomScreens()) return;
        Checkbox self = (Checkbox) (Object) this;
        // The switch sits flush with the right edge and is centred vertically: a 200x20 box at
        // x=10 puts it at x=183, one pixel down.
        int x = self.getX() + self.getWidth() - 27;
        int y = self.getY() + (self.getHeight() - 18) / 2;
        Draw.tex(g, Tex.id("elvifen:textures/gui/switch/" + (self.selected() ? "on" : "off") + ".png"), x, y, 0, 0, 27, 18, 27, 18);
        // Text wraps in the width left after the 27-pixel switch and an 8-pixel gap; the max keeps
        // the wrap width at least 1 for very narrow boxes.
        List<FormattedCharSequence> lines = mc.font.split(self.getMessage(), Math.max(1, self.getWidth() - 35));
        // Each line is 9 pixels tall, so the block is centred by its total height; too many lines
        // give a negative offset and start above the box.
        int textY = self.getY() + (self.getHeight() - lines.size() * 9) / 2;
        for (FormattedCharSequence line : lines) {
            g.drawString(mc.font, line, self.getX(), textY, self.active ? 0xFFFFFFFF : 0xFF999999);
            textY += 9;
        }
        // A translucent black overlay dims the switch while the checkbox is inactive.
        if (!self.active) g.fill(x, y, x + 27, y + 18, 0x66000000);
        ci.cancel();
    }
}

/*
 * Captures each mob row's EntityType when the row is constructed and exposes it through
 * StatsMobEntry, so code elsewhere can read which mob a row stands for. On the stats screen with
 * custom screens on, a left click selects the row in whichever selection list on the screen holds
 * it, and the click is consumed. Any other click, button or screen falls through to the normal
 * entry handling.
 */
package elvifen.mixin.client;

import elvifen.config.ElviFenConfigManager;
import elvifen.util.StatsMobEntry;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.achievement.StatsScreen;
import net.minecraft.world.entity.EntityType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Remembers each mob row's entity type, and clicking a mob row selects it directly,
 * which in turn drives the preview on the side.
 */
@Mixin(targets = "net.minecraft.client.gui.screens.achievement.StatsScreen$MobsStatisticsList$MobRow")
public abstract class StatsMobRowMixin extends ObjectSelectionList.Entry<StatsMobRowMixin>
        implements StatsMobEntry {
    /**
     * Null until the constructor returns; the type is never changed afterwards.
     */
    @Unique private EntityType<?> elvifen$type;

    @Inject(method = "<init>", at = @At("RETURN"))
    private void elvifen$rememberType(@Coerce Object outerList, EntityType<?> type,
                                     CallbackInfo ci) {
        elvifen$type = type;
    }

    @Override
    public EntityType<?> elvifen$mobType() {
        return elvifen$type;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        Screen current = Minecraft.getInstance().screen;
        if (button == 0 && current instanceof StatsScreen && ElviFenConfigManager.isCustomScreens()) {
            for (GuiEventListener listener : current.children()) {
                // Each list is searched linearly, and the first list whose children contain this
                // row gets the selection.
                if (listener instanceof AbstractSelectionList list && list.children().contains(this)) {
                    list.setSelected(this);
                    // Returning true marks the click as handled, so the base entry handling does
                    // not also run.
                    return true;
                }
            }
        }

        return super.mouseClicked(mouseX, mouseY, button);
    }
}

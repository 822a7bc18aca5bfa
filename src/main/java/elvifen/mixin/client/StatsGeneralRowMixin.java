/*
 * Exposes a general-statistics row's stat id, display name and formatted value through
 * StatsGeneralEntry. When the stats screen uses custom screens, a left click on a row selects it.
 * mouseClicked searches the open screen's children for the selection list that holds this row,
 * calls setSelected and consumes the click; any other case goes to the inherited handling.
 */
package elvifen.mixin.client;

import elvifen.config.ElviFenConfigManager;
import elvifen.util.StatsGeneralEntry;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.achievement.StatsScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.stats.Stat;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

@Mixin(targets = "net.minecraft.client.gui.screens.achievement.StatsScreen$GeneralStatisticsList$Entry")
public abstract class StatsGeneralRowMixin extends ObjectSelectionList.Entry<StatsGeneralRowMixin> implements StatsGeneralEntry {
    @Shadow
    @Final
    private Stat<ResourceLocation> stat;
    @Shadow
    @Final
    private Component statDisplay;

    /**
     * The shadow body is never run, because calls are bound to the target's own getValueText.
     */
    @Shadow private String getValueText() { throw new AssertionError(); }

    @Override
    public ResourceLocation elvifen$statId() {
        return stat.getValue();
    }

    @Override
    public Component elvifen$statName() {
        return statDisplay;
    }

    @Override
    public String elvifen$value() {
        return getValueText();
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        Screen screen = Minecraft.getInstance().screen;

        if (button == 0 && screen instanceof StatsScreen && ElviFenConfigManager.isCustomScreens()) {
            for (GuiEventListener child : screen.children()) {
                // The first selection list whose children contain this row receives the selection.
                if (child instanceof AbstractSelectionList list && list.children().contains(this)) {
                    list.setSelected(this);
                    return true;
                }
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }
}

/*
 * Exposes the game rules screen's layout, rule list, done button and the GameRules object it
 * edits, so other code can rearrange the screen and read the rules.
 */
package elvifen.mixin.client;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.layouts.HeaderAndFooterLayout;
import net.minecraft.client.gui.screens.worldselection.EditGameRulesScreen;
import net.minecraft.world.level.GameRules;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(EditGameRulesScreen.class)
public interface EditGameRulesScreenAccessor {
    @Accessor("layout")
    HeaderAndFooterLayout elvifen$getLayout();

    @Accessor("ruleList")
    EditGameRulesScreen.RuleList elvifen$getRuleList();

    @Accessor("doneButton")
    Button elvifen$getDoneButton();

    @Accessor("gameRules")
    GameRules elvifen$getGameRules();
}

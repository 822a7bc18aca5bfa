/*
 * Stand-in for Sodium's config, for the settings screen's Video tab: the options of every mod with a
 * config. applyOption writes an option's value to where it is bound; resetAllOptionsFromBindings
 * reads every value back from there, dropping values modified but not applied.
 */
package net.caffeinemc.mods.sodium.client.config.structure;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

public class Config {
    private final List<ModOptions> modOptions;

    public Config(List<ModOptions> modOptions) {
        this.modOptions = modOptions;
    }

    public List<ModOptions> getModOptions() {
        return modOptions;
    }

    public void applyOption(ResourceLocation id) {
        for (StatefulOption<?> option : statefulOptions()) {
            if (option.id.equals(id)) option.apply();
        }
    }

    public void resetAllOptionsFromBindings() {
        statefulOptions().forEach(StatefulOption::reset);
    }

    private List<StatefulOption<?>> statefulOptions() {
        return modOptions.stream().flatMap(mod -> mod.pages().stream()).flatMap(page -> page.groups().stream())
                .flatMap(group -> group.options().stream())
                .filter(StatefulOption.class::isInstance).<StatefulOption<?>>map(StatefulOption.class::cast).toList();
    }
}

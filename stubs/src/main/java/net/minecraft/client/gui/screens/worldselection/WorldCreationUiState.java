/*
 * Stand-in for Minecraft's WorldCreationUiState: the settings of the world being created, which
 * the create-world tabs edit. Every change tells the listeners. Hardcore mode locks the
 * difficulty to hard and turns commands off.
 */
package net.minecraft.client.gui.screens.worldselection;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.WorldDataConfiguration;

public class WorldCreationUiState {
    private final List<Consumer<WorldCreationUiState>> listeners = new ArrayList<>();
    private final List<WorldTypeEntry> normalPresetList = new ArrayList<>();
    private final List<WorldTypeEntry> altPresetList = new ArrayList<>();
    private String name = "New World";
    private SelectedGameMode gameMode = SelectedGameMode.SURVIVAL;
    private Difficulty difficulty = Difficulty.NORMAL;
    private Boolean allowCommands;
    private String seed = "";
    private boolean generateStructures = true;
    private boolean bonusChest;
    private GameRules gameRules = new GameRules();
    private WorldTypeEntry worldType;
    private WorldCreationContext settings = new WorldCreationContext(WorldDataConfiguration.DEFAULT);

    public WorldCreationUiState() {
        // The game fills both preset lists from the world-preset registry tags of the current
        // settings. Here they are fixed: five normal presets, with the debug preset as the only
        // alternate.
        for (String preset : List.of("normal", "flat", "large_biomes", "amplified", "single_biome_surface")) {
            normalPresetList.add(new WorldTypeEntry(new Holder<>(Optional.of(new ResourceKey<>(ResourceLocation.withDefaultNamespace("worldgen/world_preset"), ResourceLocation.withDefaultNamespace(preset))), preset)));
        }
        altPresetList.add(new WorldTypeEntry(new Holder<>(Optional.of(new ResourceKey<>(ResourceLocation.withDefaultNamespace("worldgen/world_preset"), ResourceLocation.withDefaultNamespace("debug_all_block_states"))), "debug_all_block_states")));
        worldType = normalPresetList.get(0);
    }

    public void addListener(Consumer<WorldCreationUiState> listener) {
        listeners.add(listener);
    }

    public void onChanged() {
        for (Consumer<WorldCreationUiState> listener : List.copyOf(listeners)) listener.accept(this);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        onChanged();
    }

    public SelectedGameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(SelectedGameMode gameMode) {
        this.gameMode = gameMode;
        onChanged();
    }

    public boolean isHardcore() {
        return gameMode == SelectedGameMode.HARDCORE;
    }

    public Difficulty getDifficulty() {
        return isHardcore() ? Difficulty.HARD : difficulty;
    }

    public void setDifficulty(Difficulty difficulty) {
        this.difficulty = difficulty;
        onChanged();
    }

    public boolean isAllowCommands() {
        if (isHardcore()) return false;
        return allowCommands != null ? allowCommands : gameMode == SelectedGameMode.CREATIVE;
    }

    public void setAllowCommands(boolean allowCommands) {
        this.allowCommands = allowCommands;
        onChanged();
    }

    public String getSeed() {
        return seed;
    }

    public void setSeed(String seed) {
        this.seed = seed;
        onChanged();
    }

    public boolean isGenerateStructures() {
        return generateStructures;
    }

    public void setGenerateStructures(boolean generateStructures) {
        this.generateStructures = generateStructures;
        onChanged();
    }

    public boolean isBonusChest() {
        return bonusChest;
    }

    public void setBonusChest(boolean bonusChest) {
        this.bonusChest = bonusChest;
        onChanged();
    }

    public GameRules getGameRules() {
        return gameRules;
    }

    public void setGameRules(GameRules gameRules) {
        this.gameRules = gameRules;
        onChanged();
    }

    public WorldTypeEntry getWorldType() {
        return worldType;
    }

    public void setWorldType(WorldTypeEntry worldType) {
        this.worldType = worldType;
        onChanged();
    }

    public List<WorldTypeEntry> getNormalPresetList() {
        return normalPresetList;
    }

    public List<WorldTypeEntry> getAltPresetList() {
        return altPresetList;
    }

    /** The editor of the chosen preset; the stand-in has none. */
    public PresetEditor getPresetEditor() {
        return null;
    }

    public WorldCreationContext getSettings() {
        return settings;
    }

    public void setSettings(WorldCreationContext settings) {
        this.settings = settings;
        onChanged();
    }

    public enum SelectedGameMode {
        SURVIVAL("survival"),
        HARDCORE("hardcore"),
        CREATIVE("creative"),
        DEBUG("spectator");

        public final Component displayName;

        SelectedGameMode(String id) {
            this.displayName = Component.translatable("selectWorld.gameMode." + id);
        }

        public Component getInfo() {
            return displayName;
        }
    }

    public record WorldTypeEntry(Holder<String> preset) {
        public Component describePreset() {
            // The key keeps only the path, so normal gives generator.normal. The game builds it
            // with the namespace and translates generator.minecraft.normal.
            return preset.unwrapKey().map(key -> (Component) Component.translatable("generator." + key.location().getPath().replace('/', '.'))).orElse(Component.literal("Custom"));
        }

        public boolean isAmplified() {
            return preset.unwrapKey().filter(key -> key.location().getPath().equals("amplified")).isPresent();
        }
    }
}

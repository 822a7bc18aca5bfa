/*
 * Mixin config plugin that picks zalvavik's client mixins by game version and turns all
 * of them off when elvifen is loaded. onLoad records the config's mixin package. getMixins uses it
 * to tell the shared elvifen.mixin.client config apart from a hook config, so onLoad must run
 * before getMixins. shouldApplyMixin repeats the client, mod and version checks for each mixin.
 */
package zalvavik;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import elvifen.compat.LoadingMixinRules;
import elvifen.compat.MinecraftVersions;
import elvifen.platform.LoaderBridge;

import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;

public class ZalvaVikMixinPlugin implements IMixinConfigPlugin {

    /**
     * Evaluated once when the class initializes, so every method sees the same answer.
     */
    private static final boolean ELVIFEN_PRESENT = LoaderBridge.getInstance().isModLoaded("elvifen");

    private static final String SHARED_PACKAGE = "elvifen.mixin.client";

    @Override public void onLoad(String mixinPackage) { this.mixinPackage = mixinPackage; }
    @Override public boolean shouldApplyMixin(String targetClassName, String mixinClassName) {
        if (!LoaderBridge.isClient() || !LoaderBridge.getInstance().isModLoaded("zalvavik")) return false;
        return !ELVIFEN_PRESENT
            && !(mixinClassName.endsWith(".GenericMessageScreenMixin") && !MinecraftVersions.matches(">=1.20.5"))
            && !(mixinClassName.endsWith(".LegacySelectionListBackdropMixin") && !MinecraftVersions.matches("<1.20.5"));
    }

    private static final List<String> SHARED_MIXINS = List.of(
            "FovEntryMixin", "GuiPanoramaFadeMixin", "LevelHandoffMixin", "LevelLoadingBarMixin",
            "LevelLoadingChunkMaskMixin", "LevelLoadingTextMixin", "MinecraftCaptureMixin",
            "PanoramaFrameMixin", "PanoramaCameraMixin", "PanoramaCameraEntityMixin", "PanoramaSpinMixin");

    /**
     * Stays empty until onLoad runs, which sends getMixins into the hook branch.
     */
    private String mixinPackage = "";

    @Override
    public String getRefMapperConfig() {
        String refmap = "client-elvifen.refmap.json";
        // Returns the refmap name only if this class's loader can find it, otherwise null.
        return ZalvaVikMixinPlugin.class.getClassLoader().getResource(refmap) != null ? refmap : null;
    }

    @Override public void acceptTargets(Set<String> myTargets, Set<String> otherTargets) {}

    @Override
    public List<String> getMixins() {
        if (ELVIFEN_PRESENT) return List.of();
        // Any package other than the shared one gets only the version hooks. For example, 1.20.4
        // gets just LegacySelectionListBackdropMixin, and 1.21.1 gets just PauseExitMixin.
        if (!SHARED_PACKAGE.equals(mixinPackage)) {
            var hooks = new ArrayList<String>();
            if (MinecraftVersions.matches("<1.20.5")) hooks.add("LegacySelectionListBackdropMixin");
            if (MinecraftVersions.matches(">=26.3") || MinecraftVersions.matches("=1.21.1")) hooks.add("PauseExitMixin");
            return hooks;
        }
        var mixins = new ArrayList<>(SHARED_MIXINS);
        // 1.21.1 is left out of the legacy bridge, and the hook branch gives it PauseExitMixin
        // instead. The ranges can overlap: on 26.1 both the late bridge and the 26.1 bridge are
        // added, because 26.1 also satisfies >=1.21.9.
        if (MinecraftVersions.matches(">=1.20,<1.21.6") && !MinecraftVersions.matches("=1.21.1")) mixins.add("PauseExitBridgeLegacyMixin");
        if (MinecraftVersions.matches(">=1.21.6,<1.21.9")) mixins.add("PauseExitBridgeMiddleMixin");
        if (MinecraftVersions.matches(">=1.21.9")) mixins.add("PauseExitBridgeLateMixin");
        if (MinecraftVersions.matches(">=26.1,<26.2")) mixins.add("PauseExitBridge26_1Mixin");
        if (MinecraftVersions.matches(">=26.2,<26.3")) mixins.add("PauseExitBridge26_2Mixin");
        if (MinecraftVersions.matches(">=1.20.5")) mixins.add("GenericMessageScreenMixin");
        if (MinecraftVersions.matches(">=1.20")) mixins.add("ScreenAccessor");
        // LoadingMixinRules supplies its own names, which are appended after the version-specific
        // ones.
        mixins.addAll(LoadingMixinRules.mixins());
        mixins.addAll(List.of("ConfirmScreenMixin", "AbstractSliderButtonMixin", "AbstractWidgetAccessor"));
        // Widget skins use one draw mixin on 1.20.2 and later, and three per-widget legacy mixins
        // on older versions.
        if (MinecraftVersions.matches(">=1.20.2")) {
            mixins.add("WidgetSkinDrawMixin");
        } else {
            mixins.addAll(List.of("LegacyButtonWidgetMixin", "LegacyEditBoxWidgetMixin", "LegacySliderWidgetMixin"));
        }
        return mixins;
    }

    @Override public void preApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {}
    @Override public void postApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {}
}

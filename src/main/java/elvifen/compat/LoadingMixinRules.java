/*
 * Supplies the first part of the mixin list that ElviFenMixinPlugin.getMixins returns. Each map
 * entry pairs a mixin name, relative to the mixin package, with a version constraint checked
 * through MinecraftVersions.matches. mixins() returns the names that match, plus entries that
 * depend on no version or only on whether a mod is loaded. Nothing is cached, so each call
 * re-evaluates versions and mod presence.
 */
package elvifen.compat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import elvifen.platform.LoaderBridge;

public final class LoadingMixinRules {
    /**
     * The private constructor blocks instances; the class only offers the static mixins() method.
     */
    private LoadingMixinRules() {
    }

    /**
     * Names containing $ refer to nested classes in binary form. Constraint strings such as
     * ">=1.20,<1.21.6" are passed unchanged to MinecraftVersions.matches, so their syntax is
     * whatever LoaderBridge.matches accepts. Map.ofEntries fails class initialization on a
     * duplicate name and fixes no iteration order, so the order of the returned list may differ
     * between runs.
     */
    private static final Map<String, String> CONDITIONAL_MIXINS = Map.ofEntries(
            Map.entry("GuiRendererPanoramaPitchMixin", ">=26.1"),
            Map.entry("LoadingFogMixin", ">=1.21.6"),
            Map.entry("PanoramaFogMixin", ">=1.21.6"),
            Map.entry("GlDepthReadBufferMixin", ">=26.3"),
            Map.entry("LevelRendererDepthGrabMixin", ">=1.20"),
            Map.entry("PanoramaSkyOnlyChunksMixin", ">=1.21.6"),
            Map.entry("PanoramaSkyOnlyGrassMixin", ">=26.3"),
            Map.entry("PanoramaSkyOnlySodiumWorldMixin", ">=1.20,<26.3"),
            Map.entry("LegacyPanoramaFogMixin", ">=1.20,<1.21.6"),
            Map.entry("LegacyPanoramaFogDrawMixin", ">=1.20,<1.21.6"),
            Map.entry("LegacyLoadingFogMixin", ">=1.20,<1.21.6"),
            Map.entry("PanoramaCaptureFogMixin", ">=1.20,<1.21.6"),
            Map.entry("PanoramaFogCameraMixin", ">=1.20,<1.21.6"),
            Map.entry("LegacyPanoramaSkyOnlyChunksMixin", ">=1.20,<1.21.6"),
            Map.entry("PanoramaSkyOnlySodiumChunksMixin", ">=26.3"),
            Map.entry("ClientChunkRadiusAccessor", ">=1.20"),
            Map.entry("IntegratedServerPauseAccessor", ">=1.20"),
            Map.entry("LevelRendererViewAreaAccessor", ">=1.20"),
            Map.entry("LegacyVisibleChunkAccessor", ">=1.20,<1.20.2"),
            Map.entry("ViewAreaSectionAccessor", ">=1.20,<26.2"),
            Map.entry("MinecraftExitBridgeMixin", ">=1.20"),
            Map.entry("AvatarRenderDispatchMixin", ">=1.20"),
            Map.entry("AvatarStateMixins$State", ">=1.21.2"),
            Map.entry("AvatarStateMixins$Extract", ">=1.21.2"),
            Map.entry("AvatarRenderTypesAccessors$LegacyType", ">=1.20,<1.21.11"),
            Map.entry("AvatarRenderTypesAccessors$LegacyState", ">=1.20,<1.21.11"),
            Map.entry("AvatarRenderTypesAccessors$LegacyTexture", ">=1.20,<1.21.11"),
            Map.entry("AvatarRenderTypesAccessors$ModernType", ">=1.21.11"),
            Map.entry("AvatarRenderTypesAccessors$ModernTextures", ">=1.21.11"),
            Map.entry("AvatarRenderTypesAccessors$ModernTexture", ">=1.21.11"),
            Map.entry("AvatarSubmitMixins$Queue", ">=1.21.9"),
            Map.entry("AvatarSubmitMixins$Nodes", ">=1.21.9"),
            Map.entry("AvatarFeatureMixins$Models", ">=1.21.9"),
            Map.entry("AvatarFeatureMixins$Items", ">=1.21.9"),
            Map.entry("AvatarFeatureMixins$Custom", ">=1.21.9"),
            Map.entry("AvatarFeatureMixins$Parts", ">=1.21.9,<26.2"),
            Map.entry("AvatarFeatureMixins$Builders", ">=26.2"),
            Map.entry("AvatarFeatureMixins$ItemTranslucency", ">=26.2,<26.3"),
            Map.entry("ExitHudMixin", ">=1.20"),
            Map.entry("ExitHandMixin", ">=26.2"),
            Map.entry("IrisHandExitMixin", ">=1.20,<26.2"),
            Map.entry("IrisPanoramaUniformsMixin", ">=1.20"),
            Map.entry("IrisPanoramaPreviousMatrixMixin", ">=1.20"),
            Map.entry("IrisPanoramaCameraHistoryMixin", ">=1.20"),
            Map.entry("IrisLegacyPanoramaCameraHistoryMixin", ">=1.20"),
            Map.entry("SodiumPanoramaCullMixin", ">=26.1,<26.3"),
            Map.entry("SodiumPanoramaBuildMixin", ">=1.21,<26.3"),
            Map.entry("VanillaPanoramaFrustumMixin", ">=1.21.2,<1.21.9"),
            Map.entry("PanoramaCaptureSectionsMixin$Extract", ">=26.3"),
            Map.entry("PanoramaCaptureSectionsMixin$Render", ">=26.3"),
            Map.entry("CaptureLightQueueAccessor", ">=1.20,<1.21.9"),
            Map.entry("PanoramaMountedCameraMixin", ">=1.20.4,<1.20.7"),
            Map.entry("PanoramaMountedYawMixin", ">=1.20.4,<1.20.7"),
            Map.entry("GuiItemAtlasHudFadeMixin", ">=26.3"),
            Map.entry("LegacyHudShaderAlphaMixin", ">=1.20,<1.21.6"),
            Map.entry("OptiFinePanoramaPreviousMatrixMixin", ">=1.20.1,<1.20.2"),
            Map.entry("OptiFinePanoramaPreviousPositionMixin", ">=1.20.1,<1.20.2"),
            Map.entry("BlitRenderStateAlphaMixin", ">=1.21.6"),
            Map.entry("GuiTextRenderStateAlphaMixin", ">=1.21.6"),
            Map.entry("ReceivingLevelScreenTextMixin", "<1.21.9"));

    public static List<String> mixins() {
        // Stream.toList returns an unmodifiable list, so it is copied into an ArrayList to allow
        // the additions below.
        ArrayList<String> mixins = new ArrayList<>(CONDITIONAL_MIXINS.entrySet().stream()
                .filter(entry -> MinecraftVersions.matches(entry.getValue()))
                .map(Map.Entry::getKey)
                .toList());
        // Added on every version with no constraint, so the result is never empty, even when no
        // map entry matches.
        mixins.add("BugSettingsTickMixin");
        // Added only when the modmenu mod is loaded, whatever the game version.
        if (LoaderBridge.getInstance().isModLoaded("modmenu")) mixins.add("BugModMenuSettingsMixin");
        return mixins;
    }
}

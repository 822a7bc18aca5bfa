/*
 * Decides which Mixin classes ElviFen loads and applies, acting as a Mixin config plugin. getMixins
 * builds the extra mixin list from LoadingMixinRules.mixins() and from the CONDITIONAL_MIXINS
 * entries whose version constraint holds. shouldApplyMixin then gates each mixin by side, by which
 * other mods are loaded, by development-only switches and finally by VERSION_CONSTRAINTS. Every
 * version check goes through MinecraftVersions.matches, and mod presence comes from LoaderBridge;
 * two of those presence answers are cached in static fields when the class initializes. The
 * remaining plugin callbacks are empty.
 */
package elvifen.compat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import elvifen.platform.LoaderBridge;

import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;

public class ElviFenMixinPlugin implements IMixinConfigPlugin {
    /**
     * Keyed by fully qualified mixin class name, because shouldApplyMixin looks it up with the
     * full name it receives. A mixin absent from this map has no version limit here. Map.of
     * rejects duplicate keys, so a repeated name would make class initialization fail.
     */
    private static final Map<String, String> VERSION_CONSTRAINTS = Map.of(
            "elvifen.mixin.client.WidgetSkinDrawMixin", ">=1.20",
            "elvifen.mixin.client.ReportingFormMixin", ">=1.20",
            "elvifen.mixin.client.ReportPlayerFormMixin", ">=1.20",
            "elvifen.mixin.client.GenericMessageScreenMixin", ">=1.20.5",
            "elvifen.mixin.client.CrafterScreenMixin", ">=1.20",
            "elvifen.mixin.client.ContextualBarRendererMixin", ">=1.21.8",
            "elvifen.mixin.client.ExperienceBarRendererMixin", ">=1.21.8",
            "elvifen.mixin.client.JumpableVehicleBarMixin", ">=1.21.8",
            "elvifen.mixin.client.LocatorBarRendererMixin", ">=1.21.8");
    /**
     * Evaluated once, when this class initializes, rather than on every shouldApplyMixin call like
     * the other mod checks, so LoaderBridge must already answer isModLoaded at that point.
     */
    private static final boolean INVENTORY_ITEM_GROUPS_PRESENT = LoaderBridge.getInstance()
            .isModLoaded("inventory_item_groups");
    /**
     * Cached the same way as INVENTORY_ITEM_GROUPS_PRESENT.
     */
    private static final boolean INVENTORY_PROFILES_NEXT_PRESENT = LoaderBridge.getInstance()
            .isModLoaded("inventoryprofilesnext");
    /**
     * Keyed by names relative to the mixin package, the form getMixins returns, unlike the full
     * names in VERSION_CONSTRAINTS. Each value is passed unchanged to MinecraftVersions.matches,
     * and a name is offered only while its constraint holds. Map.ofEntries fixes no iteration
     * order, so the order in which these names are added can vary.
     */
    private static final Map<String, String> CONDITIONAL_MIXINS = Map.ofEntries(
            Map.entry("LegacyResourcePackSortMixin", "<1.21.9"),
            Map.entry("PauseExitBridgeLegacyMixin", ">=1.20,<1.21.6"),
            Map.entry("PauseExitBridgeMiddleMixin", ">=1.21.6,<1.21.9"),
            Map.entry("PauseExitBridgeLateMixin", ">=1.21.9"),
            Map.entry("PauseExitBridgeModernMixin", ">=26.3"),
            Map.entry("PauseExitBridge26_2Mixin", ">=26.2,<26.3"),
            Map.entry("PauseExitBridge26_1Mixin", ">=26.1,<26.2"),
            Map.entry("OptiFineMouseCaptureMixin", ">=1.20.1,<1.20.2"),
            Map.entry("LegacyChatReportFormMixin", ">=1.20.2,<1.21"),
            Map.entry("LegacySkinReportFormMixin", ">=1.20.2,<1.21"),
            Map.entry("LegacyNameReportFormMixin", ">=1.20.2,<1.21"),
            Map.entry("LegacyOptionsEntryInvoker", "<1.20.5"),
            Map.entry("LegacyBiomeEntryAccessor", "<1.21.11"),
            Map.entry("LegacyButtonWidgetMixin", "<1.20.2"),
            Map.entry("LegacyToastBackgroundMixin", "<1.20.2"),
            Map.entry("LegacySliderWidgetMixin", "<1.20.2"),
            Map.entry("LegacyRecipeTabWidgetMixin", "<1.20.2"),
            Map.entry("LegacyStatisticsWidgetMixin", "<1.20.2"),
            Map.entry("LegacyFlatSlotWidgetMixin", "<1.20.2"),
            Map.entry("LegacyPresetSlotWidgetMixin", "<1.20.2"),
            Map.entry("LegacyAdvancementWidgetMixin", "<1.20.2"),
            Map.entry("LegacyEditBoxWidgetMixin", "<1.20.2"),
            Map.entry("LegacyTabWidgetMixin", "<1.20.2"),
            Map.entry("TrinketsCreativeStateMixin", ">=26.1"),
            Map.entry("TrinketsElytraGroupMixin", ">=26.1"),
            Map.entry("TrinketsSlotRenderer", ">=26.1"),
            Map.entry("TrinketsCreativeScreenMixin", ">=26.1"),
            Map.entry("TrinketsPopupArtMixin", ">=26.1"),
            Map.entry("ElytraSlotArtMixin", ">=26.1"),
            Map.entry("ElytraSlotClientMixin", ">=26.1"),
            Map.entry("TrinketsLegacyLayoutMixin", ">=26.1"),
            Map.entry("TrinketsRecipeBookSideMixin", ">=26.1"),
            Map.entry("ShareToLanScreenMixin", "<26.1"),
            Map.entry("NowPlayingToastTextMixin", ">=1.21.6"),
            Map.entry("FlatLayerWidthMixin", "<1.21.2"),
            Map.entry("StatsLegacyElytraMixin", "<1.21.2"),
            Map.entry("DialogOptionLayoutMixin", ">=1.21.6"),
            Map.entry("DialogBooleanLayoutMixin", ">=1.21.6"),
            Map.entry("WorldOptionsScreenMixin", ">=26.3"),
            Map.entry("WorldOptionsLockMixin", ">=26.3"),
            Map.entry("InWorldGameRulesLayoutMixin", ">=26.3"),
            Map.entry("WorldOptionsScrollAccessor", ">=26.3"),
            Map.entry("StatsFooterMixin", ">=1.21.9"),
            Map.entry("LegacyScreenLabelsMixin", "<1.20.5"),
            Map.entry("StatsItemAnimationMixin", ">=26.3"),
            Map.entry("StatsPlayerAnimationMixin", ">=1.21.2"),
            Map.entry("StatsGuiPlayerPoseMixin", ">=1.21.6,<1.21.9"),
            Map.entry("StatsLegacyNameMixin", "<1.21.2"),
            Map.entry("StatsItemTooltipBoundsMixin", "<1.21.9"),
            Map.entry("EffectsInInventoryMixin", ">=1.21.11"),
            Map.entry("LegacyInventoryEffectsMixin", "<1.21.11"),
            Map.entry("AbstractRecipeBookScreenAccessor", ">=1.21.2"),
            Map.entry("AbstractRecipeBookScreenMixin", ">=1.21.2"),
            Map.entry("GhostSlotVariantMixin", ">=1.21.2"),
            Map.entry("GhostSlotAvailabilityMixin", ">=1.21.2"),
            Map.entry("ContainerEventHandlerScrollMixin", "<1.21.2"),
            Map.entry("FriendEntryMixin", ">=26.2"),
            Map.entry("FriendsOverlayScreenMixin", ">=26.2"),
            Map.entry("MinecraftFriendsKeyMixin", ">=26.2"),
            Map.entry("RefurbishedFilterTabMixin", ">=26.2"),
            Map.entry("SpatialGuiHookMixin", ">=26.2"),
            Map.entry("SpatialGuiScaleMixin", ">=26.2"),
            Map.entry("GuiRendererScissorGuardMixin", ">=26.2,<26.3"),
            Map.entry("ReimaginedIntroPanoramaMixin", ">=26.2"),
            Map.entry("ReimaginedIntroLayerMixin", ">=26.2"),
            Map.entry("RealmsMainScreenMixin", ">=26.1"),
            Map.entry("HeaderAndFooterLayoutRealmsMixin", ">=26.1"),
            Map.entry("ScreenRealmsRaiseMixin", ">=26.1"),
            Map.entry("RealmsPlayersTabMixin", ">=26.1"),
            Map.entry("TitlePanoramaFrameMixin", ">=26.2"),
            Map.entry("RenderPipelinesGuiSnippetAccessor", ">=1.21.6"),
            Map.entry("GuiItemBrightnessMixin", ">=26.1"),
            Map.entry("GuiItemBrightnessLegacyMixin", ">=1.21.6,<26.1"),
            Map.entry("GuiGraphicsItemBrightnessMixin", "<1.21.6"));

    @Override
    public void onLoad(String mixinPackage) {
    }

    @Override
    public String getRefMapperConfig() {
        // Returning null leaves the refmap setting from the mixin config itself in effect.
        return null;
    }

    @Override
    public boolean shouldApplyMixin(String targetClassName, String mixinClassName) {
        // Every mixin is rejected unless this is the client and elvifen itself is loaded, so the
        // rules below only matter in that case.
        if (!LoaderBridge.isClient() || !LoaderBridge.getInstance().isModLoaded("elvifen")) return false;
        // The checks run in order and the first name match decides, so a mixin caught by a mod
        // check is never looked up in VERSION_CONSTRAINTS. The contains checks search the whole
        // qualified name, package included, while endsWith with a leading dot matches only that
        // exact simple name.
        if (mixinClassName.endsWith(".ModMenuTitleScreenMixin")) return LoaderBridge.getInstance().isModLoaded("modmenu");
        // Tested before the Trinkets check, so a name matching both follows the elytra-slot mod.
        if (mixinClassName.contains(".ElytraSlot")) return LoaderBridge.getInstance().isModLoaded("elytra-slot");
        if (mixinClassName.contains("Trinkets")) return LoaderBridge.getInstance().isModLoaded("trinkets_updated");
        // Visual smoke-test mixins only run in a dev environment with both switches set
        if (mixinClassName.endsWith(".VisualSmokeTickMixin") || mixinClassName.endsWith(".VisualSmokeMouseMixin")) {
            // All three must hold. Boolean.getBoolean is true only when the elvifen.visualSmoke
            // system property equals "true", ignoring case. The environment variable must be
            // exactly "1"; an unset variable gives null, which the equals call rejects.
            return LoaderBridge.getInstance().isDevelopmentEnvironment()
                    && Boolean.getBoolean("elvifen.visualSmoke")
                    && "1".equals(System.getenv("ELVIFEN_VISUAL_SMOKE"));
        }
        // Uses the value cached at class initialization instead of asking LoaderBridge again.
        if (mixinClassName.contains("InventoryItemGroups")) return INVENTORY_ITEM_GROUPS_PRESENT;
        if (mixinClassName.contains("Ipn")) return INVENTORY_PROFILES_NEXT_PRESENT;
        if (mixinClassName.contains("Refurbished")) return LoaderBridge.getInstance().isModLoaded("refurbished_furniture");
        if (mixinClassName.contains("SpatialGui")) return LoaderBridge.getInstance().isModLoaded("spatial-gui");
        if (mixinClassName.contains("ReimaginedIntro")) return LoaderBridge.getInstance().isModLoaded("reimagined-intro");
        // Example: for elvifen.mixin.client.GenericMessageScreenMixin none of the name checks above
        // match, and the lookup yields ">=1.20.5". The mixin then applies only if
        // MinecraftVersions.matches(">=1.20.5") is true. A name missing from the map gives null
        // and always applies.
        String constraint = VERSION_CONSTRAINTS.get(mixinClassName);
        return constraint == null || MinecraftVersions.matches(constraint);
    }

    /**
     * Left empty, so target sets from other configs play no part here.
     */
    @Override
    public void acceptTargets(Set<String> myTargets, Set<String> otherTargets) {
    }

    @Override
    public List<String> getMixins() {
        // Copied into a new list so the names added below never write into the list that
        // LoadingMixinRules returned.
        ArrayList<String> mixins = new ArrayList<>(LoadingMixinRules.mixins());
        // Only the keys whose constraint matches are appended, after all of the LoadingMixinRules
        // names.
        CONDITIONAL_MIXINS.entrySet().stream()
                .filter(entry -> MinecraftVersions.matches(entry.getValue()))
                .map(Map.Entry::getKey)
                .forEach(mixins::add);
        return mixins;
    }

    /**
     * preApply and postApply leave the target class untouched.
     */
    @Override
    public void preApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {
    }

    @Override
    public void postApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {
    }
}

/*
 * Checks which mixins the root config elvifen-native.mixins.json selects for different mod sets.
 * Each test passes assertSelects a part, an expectation mode, a whitespace-separated list of short
 * names and the mods. assertSelects starts the host at 1.21.1 with those mods and runs
 * Launcher.select with the result of Host.fresh(). It then requires the missing list to be empty
 * and compares each name of the part against the selection. Names are written relative to the
 * elvifen.mixin package and expanded by names(), so the parts and the given lists compare as full
 * class names. A test that calls assertSelects twice starts the host again in the same temporary
 * folder with the second mod set.
 */
package elvifen.platform;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import host.Host;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Launcher;

/**
 * The root mixin config as the loader runs it on 1.21.1 (its plugin built fresh, as the plugins cache what the
 * loader answered): every selected name loads and carries @Mixin, and each
 * mixin of the two parts that the plugins pick is among them. The parts are given by their names.
 */
class MixinSelectionTest {
    /**
     * Full names of part one, built once when the class loads; the client. and sls. prefixes are
     * subpackages of elvifen.mixin.
     */
    private static final List<String> PART_1 = names("""
            HorseQuickMoveBoundsMixin WorkstationMenuSlotsMixin WorkstationQuickMoveMixin
            client.AbstractContainerScreenHoverMixin client.AbstractContainerScreenLabelMixin
            client.AbstractContainerScreenSlotClipMixin client.AbstractFurnaceScreenMixin
            client.AbstractSelectionListMixin client.AbstractSliderButtonMixin client.AbstractWidgetRenderMixin
            client.AdvancementTabMixin client.AdvancementToastTextMixin client.AdvancementWidgetTextMixin
            client.AdvancementsScreenMixin client.AxiomQuickAddHintShiftMixin client.BeaconButtonMixin
            client.BeaconScreenMixin client.BugModMenuSettingsMixin client.BugSettingsTickMixin
            client.ChatHudPanelMixin client.ClientMenuExtraSlotsMixin client.CommandBlockEditorMixin
            client.ConfirmScreenMixin client.ConnectScreenMixin client.ContainerEventHandlerDropdownMixin
            client.ContainerScreenMixin client.ContainerSlotEditorMixin client.ContextualBarRendererMixin
            client.CrafterScreenMixin client.CraftingScreenMixin client.CreateWorldScreenMixin
            client.CreativeModeInventoryScreenMixin client.CycleDropdownDrawMixin client.CycleDropdownInputMixin
            client.DialogCheckboxMixin client.DialogLayoutMixin client.DispenserScreenMixin
            client.EditGameRulesBooleanRuleEntryMixin client.EditGameRulesCategoryRuleEntryMixin
            client.EditWorldScreenMixin client.EmbeddedTooltipPositionMixin client.EnchantmentScreenAccessor
            client.EnchantmentScreenMixin client.ExitHudMixin client.ExperienceBarRendererMixin
            client.ExperimentsScreenMixin client.FlatLayerWidthMixin client.FovEntryMixin
            client.GameModeSlotArtMixin client.GameModeSwitcherScreenMixin client.GhostSlotAvailabilityMixin
            client.GuiAccessor client.GuiEffectsMixin client.GuiHotbarMixin client.GuiHudOffsetMixin
            client.GuiPanoramaFadeMixin client.HopperScreenMixin client.HorseInventoryScreenMixin
            client.HudOverlayPanelMixin client.IntegratedServerPauseAccessor client.InventoryMusicManagerMixin
            client.InventoryMusicScreenMixin client.InventoryScreenMarkerMixin client.InventoryScreenMixin
            client.IpnContainerButtonsMixin client.IrisGuiUtilMixin client.IrisHandExitMixin
            client.IrisLegacyPanoramaCameraHistoryMixin client.IrisPanoramaCameraHistoryMixin
            client.IrisPanoramaFrameMixin client.IrisPanoramaPreviousMatrixMixin client.IrisPanoramaUniformsMixin
            client.JoinMultiplayerScreenMixin client.JumpableVehicleBarMixin client.LanguageStagingMixin
            client.LegacyBiomeEntryAccessor client.LegacyHudShaderAlphaMixin client.LegacyInventoryEffectsMixin
            client.LegacyLoadingFogMixin client.LegacyPanoramaFogDrawMixin""");
    /**
     * Part two, expanded the same way; unlike part one it is checked under two mod sets, so its
     * given lists carry the names whose selection depends on whether elvifen is present.
     */
    private static final List<String> PART_2 = names("""
            client.LegacyPanoramaFogMixin client.LegacyPanoramaSkyOnlyChunksMixin client.LegacyResourcePackSortMixin
            client.LevelHandoffMixin client.LevelLoadingBarMixin client.LevelLoadingChunkMaskMixin
            client.LevelLoadingTextMixin client.LevelRendererDepthGrabMixin client.LocatorBarRendererMixin
            client.MinecraftCaptureMixin client.MinecraftExitBridgeMixin client.ModMenuTitleScreenMixin
            client.MusicSoundEngineMixin client.OptionInstanceCreateButtonMixin client.OptionsListEntryMixin
            client.OptionsListMixin client.OptionsScreenMixin client.OptionsStartupAccessor
            client.OptionsSubScreenMixin client.OverlayRecipeComponentApplyOffsetMixin
            client.PackSelectionModelStagingMixin client.PackSelectionScreenMixin client.PanoramaCameraEntityMixin
            client.PanoramaCameraMixin client.PanoramaCaptureFogMixin client.PanoramaFogCameraMixin
            client.PanoramaFrameMixin client.PanoramaSpinMixin client.PauseExitBridgeLegacyMixin
            client.PauseScreenMixin client.RecipeBookPageSizingMixin client.RecipeBookTabButtonMixin
            client.RecipeButtonMixin client.RecipeToastTextMixin client.ReimaginedIntroTitleAliasMixin
            client.RemainingContainerLayoutMixin client.ReplayModPauseScreenMixin client.ReplayModTitleScreenMixin
            client.ReportPlayerFormMixin client.ReportReasonLayoutMixin client.ReportReasonPanelMixin
            client.ReportingFormMixin client.ResourcePackEntryMixin client.ResourcePackListMixin
            client.ResourcePackReturnMixin client.ScreenDropdownOverlayMixin client.ScreenFooterFrameMixin
            client.ScreenModControlsMixin client.ScreenPopInMixin client.ScreenRecipeBookCloseMixin
            client.ShareToLanScreenMixin client.ShulkerBoxScreenMixin client.SlotActiveMixin
            client.SocialInteractionsScreenMixin client.SocialPlayerEntryMixin client.SocialPlayerListAccessor
            client.SpectatorHudMixin client.StatsGeneralRowMixin client.StatsItemTooltipBoundsMixin
            client.StatsLegacyElytraMixin client.StatsMobListMixin client.StatsMobRowMixin client.StatsScreenMixin
            client.SubtitleHudPanelMixin client.TabButtonMixin client.TabNavigationBarHitMixin
            client.TabNavigationBarMixin client.TitleScreenMixin client.TooltipBackgroundMixin
            client.TooltipTextContrastMixin client.TrinketsRecipeBookSideMixin client.TutorialToastTextMixin
            client.WidgetModControlsMixin client.WorkstationMenuScreensMixin client.WorldEditorScreenMixin
            sls.ConnectScreenLockMixin sls.NaturalMotionBlurConfigMixin sls.NaturalMotionBlurShaderMixin
            sls.OnlineServerEntryMixin sls.PanoramaMotionBlurContextMixin sls.PauseExitMixin sls.ScreenPanoramaMixin
            sls.TitleScreenResetMixin sls.WorldListEntryMixin""");

    /**
     * JUnit injects a new empty folder for each test method, so hosts started by different tests
     * share no files.
     */
    @TempDir
    Path game;

    /**
     * strip() drops outer whitespace before the split on runs of whitespace; without it " a b"
     * would split into "", "a" and "b", and the empty token would become the bare prefix
     * elvifen.mixin.. Example: "client.X  Y" becomes elvifen.mixin.client.X and elvifen.mixin.Y.
     */
    private static List<String> names(String text) {
        return Arrays.stream(text.strip().split("\\s+")).map(name -> "elvifen.mixin." + name).toList();
    }

    /** The part's names the plugins pick with these mods: all but the given ones, or only them. */
    private void assertSelects(List<String> part, boolean but, String names, String... mods) throws Exception {
        // Each call starts the host with its own mods, so the second call in a test runs under the
        // second mod set.
        Host.start(game, "1.21.1", mods);
        Launcher.Selection selection = Launcher.select("elvifen-native.mixins.json", Host.fresh());
        // A nonempty missing list fails here first, before any mismatch within the part is
        // reported.
        assertEquals(List.of(), selection.missing());
        // With but true a given name must be left out and every other name selected; with but
        // false only the given names may be selected. The check below therefore keeps a name when
        // selected equals (given == but): with but true, a given name that was selected gives true
        // == true and is reported. A given name that is not in the part is never checked, and
        // Set.copyOf, unlike Set.of, accepts a name listed twice.
        Set<String> given = Set.copyOf(names(names));
        // The part's names whose selection is not the one expected.
        assertEquals(List.of(), part.stream().filter(name -> selection.selected().contains(name) == (given.contains(name) == but)).toList());
    }

    @Test
    void withElvifenEveryMixinOfPartOneLoadsButThoseOfOtherVersionsOrModMenuAndTheUnlistedAccessor() throws Exception {
        // With both mods, these six are the only part-one names expected to stay unselected.
        assertSelects(PART_1, true, """
                client.BugModMenuSettingsMixin client.ContextualBarRendererMixin client.EnchantmentScreenAccessor
                client.ExperienceBarRendererMixin client.GhostSlotAvailabilityMixin client.JumpableVehicleBarMixin""",
                "elvifen", "zalvavik");
    }

    @Test
    void partTwoLoadsWithElvifenAndOnlyItsLoadingScreenAndHookMixinsWithZalvavikAlone() throws Exception {
        // With both mods, every sls. name of part two is left out, along with four client. names.
        assertSelects(PART_2, true, """
                client.LocatorBarRendererMixin client.OptionsStartupAccessor client.SocialPlayerListAccessor
                client.TrinketsRecipeBookSideMixin sls.ConnectScreenLockMixin sls.NaturalMotionBlurConfigMixin
                sls.NaturalMotionBlurShaderMixin sls.OnlineServerEntryMixin sls.PanoramaMotionBlurContextMixin
                sls.PauseExitMixin sls.ScreenPanoramaMixin sls.TitleScreenResetMixin sls.WorldListEntryMixin""",
                "elvifen", "zalvavik");
        // With zalvavik alone the flag is false, so only these may be selected; six sls. names
        // come back in, while the two NaturalMotionBlur names and PanoramaMotionBlurContextMixin
        // stay out in both runs.
        assertSelects(PART_2, false, """
                client.LegacyPanoramaFogMixin client.LegacyPanoramaSkyOnlyChunksMixin client.LevelHandoffMixin
                client.LevelLoadingBarMixin client.LevelLoadingChunkMaskMixin client.LevelLoadingTextMixin
                client.LevelRendererDepthGrabMixin client.MinecraftCaptureMixin client.MinecraftExitBridgeMixin
                client.PanoramaCameraEntityMixin client.PanoramaCameraMixin client.PanoramaCaptureFogMixin
                client.PanoramaFogCameraMixin client.PanoramaFrameMixin client.PanoramaSpinMixin sls.ConnectScreenLockMixin
                sls.OnlineServerEntryMixin sls.PauseExitMixin sls.ScreenPanoramaMixin sls.TitleScreenResetMixin
                sls.WorldListEntryMixin""", "zalvavik");
    }
}

/*
 * Builds the in-game pause menu as one centred column of buttons whose height and spacing shrink
 * to fit the window. init recreates the ScreenControlBridge, counts the rows, computes the layout,
 * then adds buttons top to bottom while advancing a shared y cursor, letting the bridge insert its
 * own rows partway down. Leaving the world goes through leaveToMenu, which may first show an
 * ExitPanoramaScreen, and then leaveToMenuNow, which remembers a singleplayer world for the title
 * screen before disconnecting. tick and removed forward to the bridge.
 */
package elvifen.screen;

import java.nio.file.Path;

import elvifen.ElviFen;
import elvifen.compat.ScreenControlBridge;
import elvifen.compat.Screens;
import elvifen.compat.Ui;
import elvifen.compat.UiScreen;
import elvifen.compat.input.KeyEvent;
import elvifen.config.ElviFenConfigManager;
import elvifen.platform.NativeMods;
import elvifen.util.Lang;
import elvifen.util.WorldPanorama;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.ConfirmLinkScreen;
import net.minecraft.client.gui.screens.ShareToLanScreen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.achievement.StatsScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

public class CustomPauseScreen extends UiScreen {

    /**
     * Full-size row metrics used when the window is tall enough; init shrinks the height and gap
     * but never the width.
     */
    private static final int BUTTON_WIDTH = 204;
    private static final int BUTTON_HEIGHT = 34;
    private static final int GAP = 4;

    private static final String REPORT_BUG_URL = "https://bugs.mojang.com/";
    private static final String FEEDBACK_URL = "https://feedback.minecraft.net/";

    /**
     * Layout last chosen by init, starting at the unshrunk defaults and rewritten on every init.
     */
    private int layoutButtonHeight = BUTTON_HEIGHT;
    private int layoutGap = GAP;
    private int layoutStartY = 0;

    /**
     * Created in init, closed before being replaced, ticked every tick, and has its replay overlay
     * released in removed.
     */
    private ScreenControlBridge modControls;

    public CustomPauseScreen() {
        super(Component.translatableWithFallback("menu.game", "Game Menu"));
    }

    @Override
    protected void init() {
        // init can run more than once on the same screen, so the previous bridge is closed before
        // a new one is built.
        if (modControls != null) modControls.close();
        modControls = ScreenControlBridge.pause(this);
        // Guarded because the minecraft field can be null before the screen is attached.
        boolean singleplayer = this.minecraft != null && this.minecraft.hasSingleplayerServer();
        // On a server this slot becomes a player-reporting shortcut; in singleplayer it opens
        // the world to LAN.
        boolean showLanSlot = true;
        boolean showQuitToDesktop = !ElviFenConfigManager.isQuitToDesktopHidden();
        // Eight fixed rows (Resume, Settings, LAN or reporting, Advancements, Statistics, the
        // shared bug/feedback row, leave, quit to desktop), plus one for the mod list when
        // available and whatever the bridge shows, minus hidden optional rows. This count must
        // match the buttons added below, or the column will not be centred.
        int buttonCount = (isModMenuPresent() ? 9 : 8) + modControls.visibleRows()
                - (showLanSlot ? 0 : 1) - (showQuitToDesktop ? 0 : 1);
        // Leaves a 4px margin at top and bottom, and never less than 32px even on a tiny window.
        int availableHeight = Math.max(32, this.height - 8);
        int buttonGap = GAP;
        int buttonHeight = BUTTON_HEIGHT;
        int totalHeight = buttonHeight * buttonCount + buttonGap * (buttonCount - 1);
        // First shrink pass: the gap scales by the overflow ratio and the rows share what remains,
        // with a 16px floor. Example, height 240 and 9 rows: available 232, full total 338, gap
        // floor(4*232/338)=2, height (232-16)/9=24, total 232, which fits.
        if (totalHeight > availableHeight) {
            buttonGap = Math.max(1, (int) Math.floor(GAP * ((float) availableHeight / (float) totalHeight)));
            buttonHeight = Math.max(16, (availableHeight - buttonGap * (buttonCount - 1)) / buttonCount);
            totalHeight = buttonHeight * buttonCount + buttonGap * (buttonCount - 1);
        }
        // Second pass if the 16px floor still overflows: gap 1 and a 12px floor. Example, height
        // 120 and 9 rows: the first pass gives 16 and a total of 152; here the height is
        // max(12,104/9)=12 and the total 116, still over 112, so the column overruns and startY
        // clamps to 2.
        if (totalHeight > availableHeight) {
            buttonGap = 1;
            buttonHeight = Math.max(12, (availableHeight - buttonGap * (buttonCount - 1)) / buttonCount);
            totalHeight = buttonHeight * buttonCount + buttonGap * (buttonCount - 1);
        }
        int startY = Math.max(2, (this.height - totalHeight) / 2);
        int x = this.width / 2 - BUTTON_WIDTH / 2;
        int y = startY;
        this.layoutButtonHeight = buttonHeight;
        this.layoutGap = buttonGap;
        this.layoutStartY = startY;

        // Resume first so the most-used action sits at the top.
        this.addRenderableWidget(Button.builder(
                        Lang.preferOwn("elvifen.pause.resume", "menu.returnToGame"), button -> this.minecraft.setScreen(null))
                .bounds(x, y, BUTTON_WIDTH, buttonHeight).build());
        y += buttonHeight + buttonGap;

        // Settings right after Resume, then the Mod Menu (when installed), then any mod control rows.
        this.addRenderableWidget(Button.builder(
                        Component.translatableWithFallback("mco.configure.world.buttons.settings", "Settings"),
                        button -> this.minecraft.setScreen(CustomSettingsScreen.settingsFor(this)))
                .bounds(x, y, BUTTON_WIDTH, buttonHeight).build());
        y += buttonHeight + buttonGap;

        if (isModMenuPresent()) {
            this.addRenderableWidget(Button.builder(
                            Component.translatableWithFallback("fml.menu.mods", "Mods"), button -> openModMenu())
                    .bounds(x, y, BUTTON_WIDTH, buttonHeight).build());
            y += buttonHeight + buttonGap;
        }

        // The bridge lays out its own rows at the cursor and returns the y below them, so the
        // buttons that follow continue the column.
        y = modControls.layoutColumn(x, y, BUTTON_WIDTH, buttonHeight, buttonGap);

        if (showLanSlot) {
            // Open to LAN is offered only when hosting a world that is not yet published;
            // otherwise, including multiplayer, the slot opens Screens.social. The choice is fixed
            // when init runs.
            boolean canOpenToLan = singleplayer && !this.minecraft.getSingleplayerServer().isPublished();
            Button reportings = Button.builder(
                            canOpenToLan
                                    ? Component.translatableWithFallback("menu.shareToLan", "Open to LAN")
                                    : Component.translatableWithFallback("menu.playerReporting", "Player Reporting"),
                            button -> this.minecraft.setScreen(
                                    canOpenToLan ? new ShareToLanScreen(this) : Screens.social(this)))
                    .bounds(x, y, BUTTON_WIDTH, buttonHeight)
                    .build();
            this.addRenderableWidget(reportings);
            y += buttonHeight + buttonGap;
        }

        this.addRenderableWidget(Button.builder(
                        Component.translatableWithFallback("gui.advancements", "Advancements"),
                        button -> {
                            // The click is ignored when there is no player or connection to read
                            // advancements from.
                            if (this.minecraft.player != null && this.minecraft.player.connection != null) {
                                this.minecraft.setScreen(Screens.advancements(
                                        this.minecraft.player.connection.getAdvancements(), this));
                            }
                        })
                .bounds(x, y, BUTTON_WIDTH, buttonHeight).build());
        y += buttonHeight + buttonGap;

        this.addRenderableWidget(Button.builder(
                        Component.translatableWithFallback("gui.stats", "Statistics"),
                        button -> {
                            if (this.minecraft.player != null) {
                                this.minecraft.setScreen(new StatsScreen(this, this.minecraft.player.getStats()));
                            }
                        })
                .bounds(x, y, BUTTON_WIDTH, buttonHeight).build());
        y += buttonHeight + buttonGap;

        // Report a Bug + Give Feedback share one row, just above Disconnect / Quit to Title.
        int halfWidth = (BUTTON_WIDTH - buttonGap) / 2;
        // Example widths: with gap 4 each half is (204-4)/2=100 and the second starts at x+104, so
        // the pair spans 204; with gap 2 each half is 101, again ending at x+204.
        this.addRenderableWidget(Button.builder(
                        Component.translatableWithFallback("upgradeWorld.aborted.reportBug", "Report a Bug"),
                        button -> openLink(REPORT_BUG_URL))
                .bounds(x, y, halfWidth, buttonHeight).build());
        this.addRenderableWidget(Button.builder(
                        Component.translatableWithFallback("menu.sendFeedback", "Give Feedback"),
                        button -> openLink(FEEDBACK_URL))
                .bounds(x + halfWidth + buttonGap, y, halfWidth, buttonHeight).build());
        y += buttonHeight + buttonGap;

        // Only the label depends on whether the server is local; both cases call leaveToMenu
        // without quitting.
        this.addRenderableWidget(Button.builder(
                        this.minecraft != null && this.minecraft.isLocalServer()
                                ? Component.translatableWithFallback("menu.returnToMenu", "Save and Quit to Title")
                                : Component.translatableWithFallback("menu.disconnect", "Disconnect"),
                        button -> leaveToMenu(false))
                .bounds(x, y, BUTTON_WIDTH, buttonHeight).build());
        y += buttonHeight + buttonGap;

        if (showQuitToDesktop) {
            // The label key differs for local and remote play, and Lang.preferOwn is also given
            // the vanilla quit key.
            this.addRenderableWidget(Button.builder(
                            Lang.preferOwn(this.minecraft != null && this.minecraft.isLocalServer()
                                    ? "elvifen.pause.quit_to_desktop" : "elvifen.pause.quit_to_desktop_server", "menu.quit"),
                            button -> leaveToMenu(true))
                    .bounds(x, y, BUTTON_WIDTH, buttonHeight).build());
        }
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // The backdrop is drawn here only when Ui.current() reports a screen other than this one.
        if (Ui.current() != this) {
            this.renderBackground(guiGraphics, mouseX, mouseY, partialTick);
        }
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        elvifen$renderNowPlayingToast(guiGraphics);
    }

    @Override
    public void tick() {
        super.tick();
        if (modControls != null) modControls.tick();
    }

    // Draws nothing here.
    private void elvifen$renderNowPlayingToast(GuiGraphics guiGraphics) {
        if (this.minecraft == null) return;
    }

    private void openLink(String url) {
        // The confirmation callback always returns to this pause screen and opens the URI only
        // when the user confirms.
        this.minecraft.setScreen(new ConfirmLinkScreen(confirmed -> {
            if (confirmed) Util.getPlatform().openUri(url);
            this.minecraft.setScreen(this);
        }, url, true));
    }

    private void leaveToMenu(boolean quitToDesktop) {
        // When the panorama feature is on and WorldPanorama yields a key for the current world,
        // ExitPanoramaScreen is shown and given leaveToMenuNow as a callback to run later;
        // otherwise leaving happens immediately.
        if (this.minecraft != null && WorldPanorama.enabled) {
            String key = WorldPanorama.localKey(this.minecraft);
            if (key != null) {
                this.minecraft.setScreen(new ExitPanoramaScreen(
                        key, () -> leaveToMenuNow(quitToDesktop), this, quitToDesktop));
                return;
            }
        }
        leaveToMenuNow(quitToDesktop);
    }

    private void leaveToMenuNow(boolean quitToDesktop) {
        MinecraftServer localServer = this.minecraft.getSingleplayerServer();
        if (this.minecraft.isLocalServer() && localServer != null) {
            // Normalizing drops any trailing '.' segment of the root path, so getFileName returns
            // the world folder name.
            Path worldRoot = localServer.getWorldPath(LevelResource.ROOT).toAbsolutePath().normalize();
            String levelId = worldRoot.getFileName().toString();
            String levelName = null;
            // A failed read is logged, and the world is still remembered with a null level name
            // instead of the exit being aborted.
            try {
                levelName = localServer.getWorldData().getLevelName();
            } catch (Exception e) {
                ElviFen.LOGGER.warn("reading the level name for Continue failed", e);
            }
            String gameMode = this.minecraft.gameMode != null
                    ? this.minecraft.gameMode.getPlayerMode().getLongDisplayName().getString() : null;
            CustomTitleScreen.rememberWorld(levelId, levelName, gameMode);
        }
        // Ask the title screen to play its intro next time it opens.
        CustomTitleScreen.requestIntroNext();
        // The level is disconnected before Screens.disconnect runs, and only then is the title
        // screen shown.
        if (this.minecraft.level != null) {
            this.minecraft.level.disconnect();
        }
        if (this.minecraft.isLocalServer()) {
            Screens.disconnect(this.minecraft);
        } else {
            Screens.disconnect(this.minecraft);
        }
        this.minecraft.setScreen(new TitleScreen());
        // Stopping comes last, so the disconnect steps above have already run.
        if (quitToDesktop) {
            this.minecraft.stop();
        }
    }

    private void openModMenu() {
        NativeMods.open(this);
    }

    private boolean isModMenuPresent() {
        return NativeMods.available();
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        KeyEvent e = new KeyEvent(keyCode, scanCode, modifiers);
        // Disabled F7 shortcut that would resume the game.
        if (false && e.key() == 296) {
            this.minecraft.setScreen(null);
            return true;
        }
        // Every key is forwarded to the base handler, unpacked again from the KeyEvent.
        return super.keyPressed(e.key(), e.scancode(), e.modifiers());
    }

    @Override
    public void removed() {
        // Only the replay overlay is released here, before the base removal; the bridge itself is
        // closed only in init.
        if (modControls != null) modControls.releaseReplayOverlay();
        super.removed();
    }
}

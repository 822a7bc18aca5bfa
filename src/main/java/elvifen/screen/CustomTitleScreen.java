/*
 * Builds and draws a custom main menu with a left column of navigation buttons and a right column
 * that holds a continue-last-world button, a last-server button and a framed player skin doll,
 * plus footer links and a version line. init() computes scaled layout values, resolves the most
 * recent world and the last server, creates every widget, and records each widget's base position
 * together with a stagger delay. render() then offsets those widgets each frame so they slide in
 * from below once the intro starts. Static fields keep the remembered world and the intro flags
 * across screen instances, so other screens call suppressNextIntro, requestIntroNext or
 * rememberWorld before they return here. The intro start time is set only while this screen is
 * actually showing with no overlay, and only after the optional reimagined-intro handshake
 * finishes or times out.
 */
package elvifen.screen;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.NativeImage;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Scanner;
import java.util.function.Supplier;

import elvifen.ElviFen;
import elvifen.compat.AutoReauthCompat;
import elvifen.compat.Draw;
import elvifen.compat.ReimaginedDelogo;
import elvifen.compat.ScreenControlBridge;
import elvifen.compat.Servers;
import elvifen.compat.Tex;
import elvifen.compat.TitleScreen;
import elvifen.compat.TitleScreenWidgets;
import elvifen.compat.Ui;
import elvifen.compat.Worlds;
import elvifen.config.ElviFenConfigManager;
import elvifen.config.LoadingScreenConfig;
import elvifen.mixin.client.WorldListEntryAccessor;
import elvifen.platform.LoaderBridge;
import elvifen.platform.NativeMods;
import elvifen.util.BugReportFlow;
import elvifen.util.ListScale;
import elvifen.util.LoadingScreenSettings;
import elvifen.util.PanoramaHover;
import elvifen.util.TitleBorder;
import elvifen.util.UiTheme;
import elvifen.util.WidgetMotion;
import elvifen.util.WorldPanorama;

import net.minecraft.SharedConstants;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.LogoRenderer;
import net.minecraft.client.gui.components.PlainTextButton;
import net.minecraft.client.gui.components.PlayerSkinWidget;
import net.minecraft.client.gui.screens.CreditsAndAttributionScreen;
import net.minecraft.client.gui.screens.worldselection.WorldSelectionList;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.ServerList;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.thread.BlockableEventLoop;
import net.minecraft.world.level.storage.LevelStorageSource;
import net.minecraft.world.level.storage.LevelSummary;

public class CustomTitleScreen extends TitleScreen {

    /**
     * Lets the mod controls bridge release its replay overlay before the base class handles
     * removal; modControls is assigned only in init, so it is null only if init never ran.
     */
    @Override
    public void removed() {
        if (modControls != null) modControls.releaseReplayOverlay();
        super.removed();
    }
    private static final Component COPYRIGHT_TEXT = Component.translatableWithFallback("title.credits", "Copyright Mojang AB. Do not distribute!");
    /**
     * Checked once at class load. When true, the vanilla logo is not drawn and the intro start
     * also waits on reimaginedIntroDone or reimaginedWaitOver.
     */
    public static final boolean REIMAGINED_INTRO = LoaderBridge.getInstance().isModLoaded("reimagined-intro");

    /**
     * Static so the remembered world survives across screen instances. It is set by rememberWorld,
     * refreshRememberedWorld and the async most-recent-world lookup, and it is cleared when its
     * save folder no longer exists.
     */
    private static String lastWorldId = null;
    private static String lastWorldName = null;
    private static String lastWorldMode = null;
    /**
     * Makes the saves folder scan run only on the first init of this instance; later inits,
     * including the one triggered by rebuildWidgets, only reload the icon.
     */
    private boolean worldsRequested = false;
    /**
     * The intro state is decided once per instance on the first init, so a resize or rebuild does
     * not restart or re-arm the intro.
     */
    private boolean introDecided = false;

    private ServerData lastServerData = null;
    private ResourceLocation worldIcon = null;
    private ResourceLocation serverIcon = null;
    private final LogoRenderer logoRenderer;
    private PlayerSkinWidget playerDoll = null;
    private Button continueButton = null;
    private Button lastServerButton = null;
    private String continueLabel = "";
    private String lastServerLabel = "";

    /**
     * Unscaled layout metrics. updateLayoutValues scales them to the window and stores the results
     * in the layout fields below, which init and render read.
     */
    private static final int BUTTON_WIDTH = 204;
    private static final int BUTTON_HEIGHT = 34;
    private static final int GAP = 4;
    /**
     * Caps the left column at 55% of the screen height before the 0.55 scale floor is applied.
     */
    private static final float MAX_COLUMN_SHARE = 0.55f;
    private static final int LOGO_BLOCK_HEIGHT = 51;
    private static final int CONTAINER_PADDING = 10;
    private static final int USERNAME_HEIGHT = 32;

    private static final ResourceLocation DOLL_CONTAINER =
        Tex.id("elvifen:textures/gui/title/doll_container.png");
    /**
     * Pixel size of the doll container texture. It is split vertically into a top name bar of
     * DOLL_BAR_TEX_H rows, a base strip of DOLL_BASE_TEX_H rows, and a body that takes the
     * remaining 280 - 64 - 12 = 204 rows.
     */
    private static final int DOLL_TEX_W = 409;
    private static final int DOLL_TEX_H = 280;
    private static final int DOLL_BAR_TEX_H = 64;
    private static final int DOLL_BASE_TEX_H = 12;
    /**
     * Left and right corner widths, in texture pixels, of the name bar's three-slice; the body and
     * the base use DOLL_FRAME_TEX on both sides.
     */
    private static final int DOLL_BAR_TEX_LEFT = 76;
    private static final int DOLL_BAR_TEX_RIGHT = 107;

    private static final int DOLL_FRAME_TEX = 4;

    /**
     * Texture pixels are drawn at half size, so the 12-row base becomes 6 screen pixels and a
     * 76-pixel corner becomes 38.
     */
    private static final float DOLL_ART_SCALE = 0.5f;

    private static final int ICON_PADDING = 8;

    /**
     * Left-column row count when the mods button is shown. getLeftButtonCount drops one row
     * without mods, then adds the visible mod controls and the realms row.
     */
    private static final int LEFT_BUTTON_COUNT = 6;
    /**
     * Widgets start 1000 pixels below their place and slide in over 900 ms, with each later row
     * waiting 60 ms more. With the startup delay, the slide begins 5000 ms after the intro start.
     */
    private static final int ANIM_OFFSET_Y = 1000;
    private static final long ANIM_DURATION_MS = 900L;
    private static final int ANIM_STAGGER_MS = 60;
    private static final int ANIM_START_DELAY_MS = 5000;
    private static final boolean FOOTER_ON_RIGHT = false;
    private static final int FOOTER_BOTTOM = 2;
    private static final int FOOTER_INSET = 2;

    /**
     * Read once per instance in init. suppressNextIntro clears it before opening settings,
     * accessibility or mods, requestIntroNext sets it before opening the world or server lists,
     * and render clears it once an intro actually starts.
     */
    private static boolean playIntroNext = true;

    /**
     * Set by markStartupDelay and consumed by the next armed intro, which then adds
     * ANIM_START_DELAY_MS before any widget moves.
     */
    private static boolean startupDelayPending = false;

    /**
     * Time the slide-in started. 0 means it has not started, and combined with introArmed that
     * keeps widgets parked 1000 pixels down.
     */
    private long openedAtMs = 0L;
    private final List<AnimatedWidget> animatedWidgets = new ArrayList<>();
    private boolean useStartDelay = true;
    /**
     * Armed means waiting for a visible frame to start the intro. Suppressed means widgets stay at
     * their base positions and the border is drawn fully.
     */
    private boolean introArmed = false;
    private boolean introSuppressed = false;
    /**
     * Epoch for the scrolling label animation; it is reset on every init so the labels start at
     * their left edge.
     */
    private long textScrollStartMs = 0L;

    /**
     * Scaled layout written by updateLayoutValues during init and read by render; the defaults are
     * the unscaled constants.
     */
    private int layoutButtonHeight = BUTTON_HEIGHT;
    private int layoutButtonWidth = BUTTON_WIDTH;
    private int layoutUsernameHeight = USERNAME_HEIGHT;
    private int layoutIconPadding = ICON_PADDING;
    private int layoutGap = GAP;
    private int layoutStartYLeft = 0;
    private int layoutRightButtonHeight = BUTTON_HEIGHT;

    /**
     * Cached reflective lookup. Once the lookup fails, the missing flag stops further attempts and
     * the intro is treated as done.
     */
    private static Method fancyMenuVariable;
    private static boolean fancyMenuVariableMissing;

    public CustomTitleScreen() {
        super();
        this.logoRenderer = new LogoRenderer(false);
    }

    /**
     * Returns true when the reimagined-intro mod is absent, when an earlier lookup failed, or when
     * the reflectively found getVariableValue("reimagined_intro") returns the string "1". Any
     * reflection or linkage error is remembered and treated as done, so the intro cannot keep
     * waiting on it.
     */
    private static boolean reimaginedIntroDone() {
        if (!REIMAGINED_INTRO || fancyMenuVariableMissing) return true;
        try {
            if (fancyMenuVariable == null) {
                fancyMenuVariable = Class.forName(
                    "de.keksuccino.fancymenu.customization.variables.VariableHandler")
                    .getMethod("getVariableValue", String.class);
            }
            return "1".equals(fancyMenuVariable.invoke(null, "reimagined_intro"));
        } catch (ReflectiveOperationException | LinkageError e) {
            fancyMenuVariableMissing = true;
            return true;
        }
    }

    /**
     * Keeps each footer widget's init Y so render can add the border band shift every frame
     * without the shift piling up.
     */
    private record FooterWidget(AbstractWidget widget, int baseY) {}
    private final List<FooterWidget> footerWidgets = new ArrayList<>();
    private int footerShift = 0;

    /**
     * Records the widget's current Y as its base before registering it, so the widget's position
     * must already be set when it is passed in.
     */
    private <T extends AbstractWidget> T addFooterWidget(T widget) {
        footerWidgets.add(new FooterWidget(widget, widget.getY()));
        return this.addRenderableWidget(widget);
    }
    /**
     * Time the armed screen first became visible; it stays 0 until then.
     */
    private long heldSinceMs = 0L;
    /**
     * Set if another screen or an overlay ever covered this one while it was armed, which
     * stretches the fallback wait from 1.5 s to 15 s.
     */
    private boolean coveredWhileArmed = false;
    private ScreenControlBridge modControls;

    /**
     * Timeout for the intro handshake. It stays false until the screen has been seen; after that
     * it turns true 1.5 s later, or 15 s later if the screen was covered at any point while armed.
     */
    private boolean reimaginedWaitOver() {
        if (heldSinceMs == 0L) return false;
        long held = System.currentTimeMillis() - heldSinceMs;
        return (!coveredWhileArmed && held > 1500L) || held > 15000L;
    }

    /**
     * Asks the next armed intro to include the 5000 ms start delay; init consumes the flag.
     */
    public static void markStartupDelay() {
        startupDelayPending = true;
    }

    public static void suppressNextIntro() {
        playIntroNext = false;
    }

    public static void requestIntroNext() {
        playIntroNext = true;
    }

    /**
     * Stores the world behind the continue button. A null id is ignored, and a null or empty name
     * falls back to the id. For example, rememberWorld("w1", "", null) shows "w1" with no mode
     * suffix.
     */
    public static void rememberWorld(String levelId, String levelName, String gameMode) {
        if (levelId == null) return;
        lastWorldId = levelId;
        lastWorldName = levelName == null || levelName.isEmpty() ? levelId : levelName;
        lastWorldMode = gameMode;
    }

    /**
     * Refreshes the name and mode from a world list by reading each entry's summary through the
     * accessor. It stops at the first entry whose level id matches, and hardcore worlds show the
     * hardcore label instead of the game mode.
     */
    public static void refreshRememberedWorld(WorldSelectionList list) {
        if (lastWorldId == null || list == null) return;
        for (Object child : list.children()) {
            if (child instanceof WorldSelectionList.WorldListEntry entry) {
                LevelSummary summary =
                    ((WorldListEntryAccessor) (Object) entry).elvifen$getSummary();
                if (summary != null && lastWorldId.equals(summary.getLevelId())) {
                    lastWorldName = summary.getLevelName();
                    lastWorldMode = summary.isHardcore()
                        ? Component.translatable("gameMode.hardcore").getString()
                        : summary.getGameMode().getLongDisplayName().getString();
                    return;
                }
            }
        }
    }

    private void setIntroSuppressed(boolean suppressed) {
        this.introSuppressed = suppressed;
        if (suppressed) {
            this.openedAtMs = 0L;
            this.introArmed = false;
            this.resetAnimatedPositions();
        }
    }

    /**
     * Takes the last server address from config, or failing that from the "lastServer:" line of
     * options.txt. It then prefers the matching saved server entry so that entry's name and icon
     * are used; an unlisted address gets a new entry with a translated name. Any failure is logged
     * and leaves whatever was already set.
     */
    private void loadLastServer() {

        try {
            String lastServerAddress = ElviFenConfigManager.getLastServerAddress();

            // An empty config value means nothing is stored. Only then is options.txt read, and
            // the first matching line wins, with surrounding spaces trimmed.
            if (lastServerAddress.isEmpty()) {
                File file = new File(this.minecraft.gameDirectory, "options.txt");
                if (file.exists()) {
                    Scanner scanner = new Scanner(file);
                    while (scanner.hasNextLine()) {
                        String line = scanner.nextLine();
                        if (line.startsWith("lastServer:")) {
                            lastServerAddress = line.substring("lastServer:".length()).trim();
                            break;
                        }
                    }
                    scanner.close();
                }
            }

            if (!lastServerAddress.isEmpty()) {
                ServerList serverList = new ServerList(this.minecraft);
                serverList.load();

                for (int i = 0; i < serverList.size(); i++) {
                    ServerData serverData = serverList.get(i);
                    // The match is exact string equality on the address, so the same server
                    // written with a different case or port form is not matched.
                    if (serverData.ip.equals(lastServerAddress)) {
                        this.lastServerData = serverData;
                        break;
                    }
                }

                if (this.lastServerData == null) {
                    this.lastServerData = Servers.create(Component.translatable("elvifen.title.last_server").getString(), lastServerAddress, false);
                }

                if (this.lastServerData != null) {
                    // Icon bytes are decoded into a dynamic texture under one fixed id, so each
                    // load reuses that id for the current server icon.
                    byte[] iconBytes = this.lastServerData.getIconBytes();
                    if (iconBytes != null) {
                        try (InputStream is = new ByteArrayInputStream(iconBytes)) {
                            NativeImage image = NativeImage.read(is);
                            ResourceLocation id = Tex.id("elvifen:server_icon");
                            this.minecraft.getTextureManager().register(id, Tex.dynamic("world_icon", image));
                            this.serverIcon = id;
                        }
                    }
                }
            }
        } catch (Exception e) {
            ElviFen.LOGGER.warn("last server icon load failed", e);
        }
    }

    /**
     * Saves the address as the last server before parsing, so it is remembered even if parsing or
     * connecting then throws; failures are only logged.
     */
    private void connectToServer(ServerData serverData) {
        try {
            ElviFenConfigManager.setLastServerAddress(serverData.ip);

            ServerAddress serverAddress = ServerAddress.parseString(serverData.ip);
            Servers.connect(this, this.minecraft, serverAddress, serverData, false, null);
        } catch (Exception e) {
            ElviFen.LOGGER.warn("connecting to the last server failed", e);
        }
    }

    private void openModsScreen() {
        NativeMods.open(this);
    }

    private boolean isModMenuPresent() {
        return NativeMods.available();
    }

    /**
     * Counts five base rows (worlds, servers, settings, accessibility, quit), plus mods when
     * present, plus visible mod controls, plus realms when available. For example, mods present
     * with two visible controls and no realms gives 6 + 2 = 8.
     */
    private int getLeftButtonCount() {
        int count = isModMenuPresent() ? LEFT_BUTTON_COUNT : LEFT_BUTTON_COUNT - 1;
        if (modControls != null) count += modControls.visibleCount();
        return isRealmsAvailable() ? count + 1 : count;
    }

    private boolean isRealmsAvailable() {
        return realmsSupported() && !ElviFenConfigManager.isRealmsHidden();
    }

    public static boolean realmsSupported() {
        return false;
    }

    /**
     * The realm takes over the last-server slot only when realms is available and the last join
     * was a realm.
     */
    private boolean useRealmSlot() {
        return isRealmsAvailable() && ElviFenConfigManager.wasLastJoinRealm();
    }

    private void openLastRealm() {

    }

    private void openRealmsScreen() {

    }

    /**
     * Empty so the base background is not drawn; render draws the panorama and its dim layer
     * itself.
     */
    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {

    }

    /**
     * Escape does not close the title screen.
     */
    @Override
    public boolean shouldCloseOnEsc() {
        return false;
    }

    /**
     * The per-frame order matters. It updates the intro timing, picks the panorama hover key,
     * draws the panorama and dim layer, draws the border and shifts the footer, and moves the
     * animated widgets. It then draws the logo, doll frame, username, widgets, custom button
     * labels and icons, and finally the version line.
     */
    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // The screen counts as showing only when it is the current screen and no overlay sits on
        // top.
        boolean onDisplay = Ui.current() == (Object) this && Ui.overlay() == null;

        // While armed and not yet started, this records whether the screen was ever covered and
        // when it was first visible; reimaginedWaitOver uses both.
        if (introArmed && openedAtMs == 0L) {
            if (!onDisplay) coveredWhileArmed = true;
            else if (heldSinceMs == 0L) heldSinceMs = System.currentTimeMillis();
        }
        // Starts the intro once, on a visible frame, when the handshake is done or has timed out.
        // Clearing playIntroNext means a later instance will not replay the intro unless one is
        // requested.
        if (!introSuppressed && introArmed && openedAtMs == 0L && onDisplay && (reimaginedIntroDone() || reimaginedWaitOver())) {
            openedAtMs = System.currentTimeMillis();
            introArmed = false;
            playIntroNext = false;
        }

        String hoverKey = null;
        if (onDisplay) {
            PanoramaHover.beginTitleHold();
        }
        // Hovering the active continue button previews the last world's panorama. Hovering the
        // last-server button previews the realm or server key, and otherwise a null key is passed.
        if (continueButton != null && continueButton.active && continueButton.isHovered() && lastWorldId != null) {
            hoverKey = lastWorldId;
        } else if (lastServerButton != null && lastServerButton.active && lastServerButton.isHovered()) {

            hoverKey = useRealmSlot()
                ? WorldPanorama.realmKey(ElviFenConfigManager.getLastRealmId())
                : WorldPanorama.serverKey(lastServerData.ip);
        }
        PanoramaHover.update(minecraft, hoverKey);

        renderPanorama(guiGraphics, partialTick);
        // The dim color comes from PanoramaHover each frame and is filled over the whole screen.
        guiGraphics.fill(0, 0, this.width, this.height, PanoramaHover.swapDimColor());

        float frameProgress = getFrameProgress();
        // The border block size depends on the screen height, and the same progress value drives
        // the footer band shift so the footer links move with the border.
        int frameBlock = TitleBorder.blockFor(height);
        TitleBorder.draw(guiGraphics, width, height, frameBlock, frameProgress);

        // Footer Y is recomputed from its base every frame, so the shift never accumulates.
        footerShift = TitleBorder.bandShift(frameBlock, frameProgress);
        for (FooterWidget footer : footerWidgets) {
            footer.widget().setY(footer.baseY() + footerShift);
        }
        // animOffset mirrors the first row's offset (delay 0), so the logo and doll frame slide
        // together with the top buttons.
        if (!introSuppressed) applyAnimatedPositions();
        int animOffset = introSuppressed ? 0 : getAnimOffsetY(0);

        // The logo shrinks to fit above the left column. A column starting at y=89 gives (89 - 8)
        // / 81 = 1.0, and below a scale of 0.35 (a start under about y=36) the logo is hidden.
        // Because the pose is scaled, the width and y passed in are in scaled units.
        float logoScale = Math.min(1.0f, (layoutStartYLeft - 8) / 81.0f);
        if (logoScale >= 0.35f && !REIMAGINED_INTRO) {
            int logoY = 30 + animOffset;
            guiGraphics.pose().pushPose();
            guiGraphics.pose().scale(logoScale, logoScale, 1.0f);
            this.logoRenderer.renderLogo(guiGraphics, (int) (this.width / logoScale), 1.0f, logoY);
            guiGraphics.pose().popPose();
        }

        int leftButtonCount = getLeftButtonCount();
        int startYLeft = layoutStartYLeft + animOffset;

        // Quit is the last left row, and its bottom marks where the doll container ends. For
        // example, 8 rows of 34 with gap 4 starting at y=89 put quit at 89 + 38 * 7 = 355, with
        // its bottom at 389.
        int quitButtonY = startYLeft + (layoutButtonHeight + layoutGap) * (leftButtonCount - 1);
        int quitButtonBottom = quitButtonY + layoutButtonHeight;

        int containerX = this.width / 2 + GAP;
        // The container runs from its top on the right side down to the quit button's bottom, and
        // its name bar takes layoutUsernameHeight.
        int containerY = getDollContainerTop(startYLeft);
        int containerW = layoutButtonWidth;
        int containerH = quitButtonBottom - containerY;
        drawDollContainer(guiGraphics, containerX, containerY, containerW, containerH, layoutUsernameHeight);

        String username = this.minecraft.getUser().getName();
        if (username == null || username.isEmpty()) {
            username = Component.translatable("elvifen.title.unknown_player").getString();
        }
        int nameWidth = this.minecraft.font.width(username);
        int nameX = containerX + (containerW - nameWidth) / 2;
        // The name is centered horizontally and vertically in the bar, and drawn at least 1 pixel
        // below the bar's top.
        int nameY = containerY + Math.max(1, (layoutUsernameHeight - this.minecraft.font.lineHeight) / 2);
        guiGraphics.drawString(this.minecraft.font, username, nameX, nameY, UiTheme.foreground(0xFFFFFFFF), false);

        // The doll's rotation fields are set through reflection every frame; any failure is
        // ignored and the doll keeps its current pose.
        if (playerDoll != null) {
            try {
                // Turn the doll toward the mouse cursor
                float centerX = playerDoll.getX() + playerDoll.getWidth() / 2.0f;
                float centerY = playerDoll.getY() + playerDoll.getHeight() / 2.0f;

                float deltaX = (float) mouseX - centerX;
                float deltaY = (float) mouseY - centerY;

                // atan(delta / 40) * 20 bounds the angle to about ±31.4. A cursor 40 pixels to the
                // right of the center gives atan(1) * 20 ≈ 15.7 of yaw.
                float yRot = (float) Math.atan(deltaX / 40.0f) * 20.0f;
                float xRot = (float) Math.atan(deltaY / 40.0f) * -20.0f;

                Field rotXField = PlayerSkinWidget.class.getDeclaredField("rotationX");
                Field rotYField = PlayerSkinWidget.class.getDeclaredField("rotationY");
                rotXField.setAccessible(true);
                rotYField.setAccessible(true);

                rotXField.setFloat(playerDoll, xRot);
                rotYField.setFloat(playerDoll, yRot);
            } catch (Exception e) {

            }
        }

        ((TitleScreenWidgets) (Object) this).elvifen$renderWidgets(guiGraphics, mouseX, mouseY, partialTick);

        // Labels are drawn after the widgets so they sit on top of the buttons whose messages init
        // cleared.
        renderContinueButtonText(guiGraphics);

        // Icons follow the button's WidgetMotion offset and are raised 100 in depth so they draw
        // above the button. They sit layoutIconPadding from the left edge, centered vertically and
        // shifted 2 pixels up.
        if (worldIcon != null && continueButton != null) {
            // The icon size is the button height minus 8, clamped to 18..32; a 34-high button
            // gives 26, and a 53-high one gives 32.
            int iconSize = getRightButtonIconSize(continueButton.getHeight());
            int iconX = continueButton.getX() + layoutIconPadding;
            int iconY = continueButton.getY() + (continueButton.getHeight() - iconSize) / 2 - 2;
            guiGraphics.pose().pushPose();
            guiGraphics.pose().translate(0, WidgetMotion.of(continueButton), 0);
            guiGraphics.pose().translate(0, 0, 100);
            Draw.tex(guiGraphics,
                worldIcon,
                iconX,
                iconY,
                0,
                0,
                iconSize,
                iconSize,
                iconSize,
                iconSize
            );
            guiGraphics.pose().popPose();
        }

        if (serverIcon != null && lastServerButton != null) {
            int iconSize = getRightButtonIconSize(lastServerButton.getHeight());
            int iconX = lastServerButton.getX() + layoutIconPadding;
            int iconY = lastServerButton.getY() + (lastServerButton.getHeight() - iconSize) / 2 - 2;
            guiGraphics.pose().pushPose();
            guiGraphics.pose().translate(0, WidgetMotion.of(lastServerButton), 0);
            guiGraphics.pose().translate(0, 0, 100);
            Draw.tex(guiGraphics,
                serverIcon,
                iconX,
                iconY,
                0,
                0,
                iconSize,
                iconSize,
                iconSize,
                iconSize
            );
            guiGraphics.pose().popPose();
        }

        int footerY = footerLineY();
        int modsCount = 0;
        // Counts every loaded mod except the ids "minecraft" and "fabricloader", recomputed each
        // frame.
        for (LoaderBridge.Mod mod : LoaderBridge.getInstance().getAllMods()) {
            String modId = mod.getMetadata().getId();

            if (!"minecraft".equals(modId) && !"fabricloader".equals(modId)) {
                modsCount++;
            }
        }

        String versionInfo = "Minecraft " + SharedConstants.getCurrentVersion().getName() + " / NeoForge (" + modsCount + " Mods)";
        // The version line moves by footerShift just like the footer widgets.
        guiGraphics.drawString(this.font, versionInfo, footerX(this.font.width(versionInfo)), footerY + footerShift, 0xFFFFFFFF);

    }

    /**
     * Forwards ticks to the mod controls after the base tick.
     */
    @Override
    public void tick() {
        super.tick();
        if (modControls != null) modControls.tick();
    }

    /**
     * Runs on the first open and again on every resize or rebuildWidgets. It replaces the mod
     * controls bridge, rebuilds the animated list, reloads world and server data, and lays out
     * every widget.
     */
    @Override
    protected void init() {
        // The previous bridge is closed before a new one is made for this screen.
        if (modControls != null) modControls.close();
        modControls = ScreenControlBridge.title(this);
        AutoReauthCompat.refreshAuthStatus();
        if (REIMAGINED_INTRO) ReimaginedDelogo.startOnce();
        // Clears any locked panorama, and enters title mode on PanoramaHover only when the
        // configured title panorama is LAST_WORLD.
        PanoramaHover.setLocked(null);
        if (LoadingScreenSettings.titleMode()
                    == LoadingScreenConfig.TitlePanorama.LAST_WORLD) {
            PanoramaHover.enterTitle(this.minecraft);
        }

        // Icons are reset so a world or server without an icon does not show one left from the
        // previous init.
        this.worldIcon = null;
        this.serverIcon = null;

        // An armed intro parks widgets off-screen until render starts it; otherwise the intro is
        // suppressed and widgets stay at their base positions.
        if (!introDecided) {
            introDecided = true;
            if (playIntroNext) {
                // The startup delay is consumed here, so only the first armed intro after
                // markStartupDelay waits the extra 5 s.
                useStartDelay = startupDelayPending;
                startupDelayPending = false;
                openedAtMs = 0L;
                introArmed = true;
                introSuppressed = false;
            } else {
                openedAtMs = 0L;
                introArmed = false;
                introSuppressed = true;
            }
        }
        // Rebuilt from scratch because every widget added below is a new object.
        animatedWidgets.clear();
        this.textScrollStartMs = System.currentTimeMillis();

        // World and server data are loaded before layout so the labels and enabled states reflect
        // them. The world lookup may also finish later and rebuild the widgets.
        loadMostRecentWorld();

        loadLastServer();

        // Must run after the data loads and before any bounds are computed, since every position
        // below reads the layout fields.
        updateLayoutValues();

        int centerX = this.width / 2;
        // The two columns meet at the center with GAP on each side. For example, width 854 with
        // button width 204 gives a left x of 427 - 4 - 204 = 219 and a right x of 431.
        int leftX = centerX - GAP - layoutButtonWidth;
        int rightX = centerX + GAP;

        int leftButtonCount = getLeftButtonCount();
        int startYLeft = layoutStartYLeft;

        int startYRight = startYLeft;
        int rightButtonHeight = layoutRightButtonHeight;

        String worldButtonText;
        if (lastWorldId != null) {
            // For example, name "Alpha" with mode "Survival Mode" produces "Alpha - Survival
            // Mode", and a null mode leaves only the name.
            String modeText = lastWorldMode != null ? " - " + lastWorldMode : "";
            worldButtonText = lastWorldName + modeText;
        } else {
            worldButtonText = Component.translatable("elvifen.title.no_worlds").getString();
        }
        continueLabel = worldButtonText;
        // The click re-reads lastWorldId, forces that world's panorama and opens the world,
        // passing a callback that sets this screen back.
        Button continueButton = this.addRenderableWidget(Button.builder(Component.literal(worldButtonText), button -> {

            if (lastWorldId != null) {
                String worldId = lastWorldId;
                PanoramaHover.forceApply(minecraft, worldId);
                Worlds.open(this.minecraft, this, worldId,
                    () -> this.minecraft.setScreen(this));
            }
        }).bounds(rightX, startYRight, layoutButtonWidth, rightButtonHeight).build());
        // The message is emptied so the button draws no built-in label; renderScrollableButtonText
        // draws continueLabel instead.
        continueButton.setMessage(Component.empty());
        this.continueButton = continueButton;
        registerAnimated(continueButton, 0);

        if (lastWorldId == null) {
            continueButton.active = false;
        }

        // showRealm is captured by the click handler below, so the button keeps the mode decided
        // at this init.
        boolean showRealm = useRealmSlot();
        if (showRealm) {
            this.serverIcon = null;
        }

        String lastServerText;
        if (showRealm) {
            String realmName = ElviFenConfigManager.getLastRealmName();
            lastServerText = realmName.isEmpty()
                ? Component.translatableWithFallback("menu.online", "Minecraft Realms").getString()
                : realmName;
        } else if (lastServerData != null) {
            // The server address is appended in parentheses unless the hide-server-address option
            // is on.
            String suffix = this.minecraft.options.hideServerAddress ? "" : " (" + lastServerData.ip + ")";
            lastServerText = lastServerData.name + suffix;
        } else {
            lastServerText = Component.translatable("elvifen.title.no_last_server").getString();
        }
        lastServerLabel = lastServerText;
        Button lastServerButton = this.addRenderableWidget(Button.builder(Component.literal(lastServerText), button -> {
            if (showRealm) {
                PanoramaHover.forceApply(minecraft,
                    WorldPanorama.realmKey(ElviFenConfigManager.getLastRealmId()));
                openLastRealm();
            } else if (lastServerData != null) {
                PanoramaHover.forceApply(minecraft, WorldPanorama.serverKey(lastServerData.ip));
                connectToServer(lastServerData);
            }
        }).bounds(rightX, startYRight + rightButtonHeight + layoutGap, layoutButtonWidth, rightButtonHeight).build());
        lastServerButton.setMessage(Component.empty());
        this.lastServerButton = lastServerButton;
        registerAnimated(lastServerButton, ANIM_STAGGER_MS);

        if (!showRealm && lastServerData == null) {
            lastServerButton.active = false;
        }

        // The worlds and servers rows request the intro on return, while settings, accessibility
        // and mods suppress it.
        Button worldsButton = this.addRenderableWidget(Button.builder(Component.translatableWithFallback("mco.configure.worlds.title", "Worlds"), button -> {
            requestIntroNext();
            this.minecraft.setScreen(CustomSelectWorldScreen.forButton(this, 0));
        }).bounds(leftX, startYLeft, layoutButtonWidth, layoutButtonHeight).build());
        registerAnimated(worldsButton, 0);

        Button serversButton = this.addRenderableWidget(Button.builder(Component.translatableWithFallback("options.online.servers.header", "Servers"), button -> {
            requestIntroNext();
            this.minecraft.setScreen(CustomSelectWorldScreen.forButton(this, 1));
        }).bounds(leftX, startYLeft + (layoutButtonHeight + layoutGap), layoutButtonWidth, layoutButtonHeight).build());
        registerAnimated(serversButton, ANIM_STAGGER_MS);

        // When realms is shown it takes row 2, pushing every later row down by one.
        int realmOffset = isRealmsAvailable() ? 1 : 0;
        if (isRealmsAvailable()) {
            Button realmsButton = this.addRenderableWidget(Button.builder(Component.translatableWithFallback("menu.online", "Minecraft Realms"), button -> {
                requestIntroNext();
                openRealmsScreen();
            }).bounds(leftX, startYLeft + (layoutButtonHeight + layoutGap) * 2, layoutButtonWidth, layoutButtonHeight).build());
            registerAnimated(realmsButton, ANIM_STAGGER_MS * 2);
        }

        // Rows are indices rather than y values: y = start + (height + gap) * row, and the stagger
        // delay is 60 ms per row.
        int settingsButtonIndex = 2 + realmOffset;
        Button settingsButton = this.addRenderableWidget(Button.builder(Component.translatableWithFallback("mco.configure.world.buttons.settings", "Settings"), button -> {
            suppressNextIntro();
            this.minecraft.setScreen(CustomSettingsScreen.settingsFor(this));
        }).bounds(leftX, startYLeft + (layoutButtonHeight + layoutGap) * settingsButtonIndex, layoutButtonWidth, layoutButtonHeight).build());
        registerAnimated(settingsButton, ANIM_STAGGER_MS * settingsButtonIndex);

        int accessOffset = isModMenuPresent() ? 1 : 0;

        // Mod controls fill consecutive rows from here. modControlsRow advances once per visible
        // control, so the rows after them start below the last visible one.
        int modControlsRow = 3 + realmOffset;
        modControls.layoutColumn(leftX, startYLeft + (layoutButtonHeight + layoutGap) * modControlsRow,
            layoutButtonWidth, layoutButtonHeight, layoutGap);
        for (AbstractWidget w : modControls.widgets()) {
            if (w.visible) registerAnimated(w, ANIM_STAGGER_MS * modControlsRow++);
        }

        // The mods button (if any) comes before accessibility
        int modsRow = modControlsRow;
        // With mods present, mods take modControlsRow, then accessibility, then quit; without
        // mods, accessibility takes that row and quit follows. For example, with no realms, no
        // controls and mods present: mods on row 3, accessibility on 4, quit on 5.
        int accessRow = modControlsRow + accessOffset;
        int quitRow = modControlsRow + 1 + accessOffset;
        Button accessibilityButton = this.addRenderableWidget(Button.builder(Component.translatableWithFallback("options.accessibility.title", "Accessibility Settings"), button -> {
            suppressNextIntro();
            this.minecraft.setScreen(CustomSettingsScreen.settingsFor(this, 6));
        }).bounds(leftX, startYLeft + (layoutButtonHeight + layoutGap) * accessRow, layoutButtonWidth, layoutButtonHeight).build());
        registerAnimated(accessibilityButton, ANIM_STAGGER_MS * accessRow);

        if (isModMenuPresent()) {
            Button modsButton = this.addRenderableWidget(Button.builder(Component.translatableWithFallback("fml.menu.mods", "Mods"), button -> {
                suppressNextIntro();
                this.openModsScreen();
            }).bounds(leftX, startYLeft + (layoutButtonHeight + layoutGap) * modsRow, layoutButtonWidth, layoutButtonHeight).build());
            registerAnimated(modsButton, ANIM_STAGGER_MS * modsRow);
        }

        Button quitButton = this.addRenderableWidget(Button.builder(Component.translatableWithFallback("menu.quit", "Quit Game"), button -> {
            // Quit stops the client directly.
            this.minecraft.stop();
        }).bounds(leftX, startYLeft + (layoutButtonHeight + layoutGap) * quitRow, layoutButtonWidth, layoutButtonHeight).build());
        registerAnimated(quitButton, ANIM_STAGGER_MS * quitRow);

        // The doll fills the container below the name bar and above the base, and is registered
        // with the row-2 delay. Setup failures are logged and leave no doll.
        try {
            GameProfile profile = Worlds.profile(this.minecraft);
            if (profile != null) {
                Supplier<PlayerSkin> skinSupplier =
                    this.minecraft.getSkinManager().lookupInsecure(profile);

                int containerX = this.width / 2 + GAP;
                int containerY = getDollContainerTop(startYLeft);
                int containerWidth = layoutButtonWidth;
                int columnTop = layoutStartYLeft;
                int quitButtonY = columnTop + (layoutButtonHeight + layoutGap) * (getLeftButtonCount() - 1);
                int quitButtonBottom = quitButtonY + layoutButtonHeight;
                int containerHeight = quitButtonBottom - containerY;

                int dollWidth = containerWidth;
                // Height is the container height minus the name bar and the base, clamped at 0.
                // For example, 250 - 32 - 6 = 212.
                int dollHeight = Math.max(0, containerHeight - layoutUsernameHeight - dollBaseHeight());
                this.playerDoll = new PlayerSkinWidget(
                    dollWidth,
                    dollHeight,
                    this.minecraft.getEntityModels(),
                    skinSupplier
                );

                int dollX = containerX;
                int dollY = containerY + layoutUsernameHeight;
                this.playerDoll.setX(dollX);
                this.playerDoll.setY(dollY);

                this.addRenderableWidget(playerDoll);
                registerAnimated(this.playerDoll, ANIM_STAGGER_MS * 2);
            }
        } catch (Exception e) {
            ElviFen.LOGGER.warn("player doll setup failed", e);
        }

        // Cleared before adding so repeated inits do not keep earlier footer entries.
        footerWidgets.clear();

        int creditsWidth = this.font.width(COPYRIGHT_TEXT);
        // Credits are right-aligned FOOTER_INSET pixels from the right edge, in a 10-pixel strip
        // at the bottom.
        int creditsX = this.width - creditsWidth - FOOTER_INSET;
        addFooterWidget(new PlainTextButton(creditsX, this.height - 10,
            creditsWidth, 10, COPYRIGHT_TEXT,
            button -> this.minecraft.setScreen(
                new CreditsAndAttributionScreen(this)), this.font));

        String bugLabel = Component.translatableWithFallback(
            "upgradeWorld.aborted.reportBug", "Report a Bug").getString();
        int bugWidth = this.font.width(bugLabel);
        // The bug report link sits one line above the version line, on the same side.
        addFooterWidget(new PlainTextButton(footerX(bugWidth), bugLineY(),
            bugWidth, 10, Component.literal(bugLabel),
            button -> submitBugReport(), this.font));
    }

    /**
     * Y of the version line, FOOTER_BOTTOM pixels above the bottom edge; height 480 with a 9-pixel
     * font gives 469.
     */
    private int footerLineY() {
        return this.height - FOOTER_BOTTOM - this.font.lineHeight;
    }

    /**
     * FOOTER_ON_RIGHT is false, so this returns x = 2 and the text is left-aligned.
     */
    private int footerX(int textWidth) {
        return FOOTER_ON_RIGHT ? this.width - textWidth - FOOTER_INSET : 2;
    }

    /**
     * One text line plus 3 pixels above the version line; for example, 469 - 9 - 3 = 457.
     */
    private int bugLineY() {
        return footerLineY() - this.font.lineHeight - 3;
    }

    /**
     * The first call per instance checks the remembered world's save folder. If the folder exists,
     * only the icon is loaded; otherwise the id is cleared and summaries load asynchronously,
     * picking the highest last-played time. The result is applied on the client thread and then
     * rebuildWidgets re-enters init, where this method's early path loads the icon.
     */
    private void loadMostRecentWorld() {
        if (worldsRequested) {

            loadWorldIcon();
            return;
        }
        worldsRequested = true;

        if (lastWorldId != null && Files.isDirectory(savesDir().resolve(lastWorldId))) {
            loadWorldIcon();
            return;
        }

        // Cleared before the async load, so the continue button starts disabled instead of
        // pointing at a missing folder.
        lastWorldId = null;
        try {
            LevelStorageSource levelSource = this.minecraft.getLevelSource();
            LevelStorageSource.LevelCandidates candidates = levelSource.findLevelCandidates();

            if (!candidates.isEmpty()) {
                levelSource.loadLevelSummaries(candidates).thenAcceptAsync(summaries -> {
                    // Checked on the client thread because this screen may have been replaced
                    // while the summaries were loading.
                    if (Ui.current() != (Object) this || summaries.isEmpty()) {
                        return;
                    }
                    // Ties in last-played time keep whichever summary max encounters as the
                    // winner; an empty stream returns early.
                    LevelSummary mostRecent = summaries.stream()
                        .max(Comparator.comparingLong(LevelSummary::getLastPlayed))
                        .orElse(null);
                    if (mostRecent == null) {
                        return;
                    }

                    lastWorldId = mostRecent.getLevelId();
                    lastWorldName = mostRecent.getLevelName();

                    lastWorldMode = mostRecent.isHardcore()
                        ? Component.translatable("gameMode.hardcore").getString()
                        : mostRecent.getGameMode().getLongDisplayName().getString();

                    // Re-runs init so the new world shows in the label, the enabled state and the
                    // icon.
                    this.rebuildWidgets();
                }, ((BlockableEventLoop) (Object) this.minecraft)::tell).exceptionally(error -> {
                    ElviFen.LOGGER.warn("reading the most recent world failed", error);
                    return null;
                });
            }
        } catch (Exception e) {
            ElviFen.LOGGER.warn("reading the most recent world failed", e);
        }
    }

    private Path savesDir() {
        return this.minecraft.gameDirectory.toPath().resolve("saves");
    }

    /**
     * Reads saves/<id>/icon.png into a dynamic texture under a fixed id. A missing file leaves
     * worldIcon null (init resets it), and read errors are logged.
     */
    private void loadWorldIcon() {
        if (lastWorldId == null) return;

        try {
            Path iconPath = savesDir()
                .resolve(lastWorldId)
                .resolve("icon.png");

            if (Files.exists(iconPath)) {
                try (InputStream is = Files.newInputStream(iconPath)) {
                    NativeImage image = NativeImage.read(is);
                    ResourceLocation id = Tex.id("elvifen:world_icon");
                    this.minecraft.getTextureManager().register(id, Tex.dynamic("world_icon", image));

                    this.worldIcon = id;
                }
            }

        } catch (Exception e) {
            ElviFen.LOGGER.warn("world icon load failed", e);
        }
    }

    /**
     * Base strip height on screen: 12 * 0.5 = 6, never less than 1.
     */
    private static int dollBaseHeight() {
        return Math.max(1, Math.round(DOLL_BASE_TEX_H * DOLL_ART_SCALE));
    }

    /**
     * Stacks three bands: the name bar, the body stretched to fill the rest, and the base at the
     * bottom. For example, with h = 250 and barAreaH = 32, the bar is 32, the body 212 and the
     * base 6.
     */
    private void drawDollContainer(GuiGraphics g, int x, int y, int w, int h, int barAreaH) {
        int baseH = dollBaseHeight();
        // The bar never takes the base's space, so a container shorter than the base has no bar
        // and no body.
        int barH = Math.min(barAreaH, Math.max(0, h - baseH));
        drawDollBand(g, x, y, w, barH, 0, DOLL_BAR_TEX_H,
            DOLL_BAR_TEX_LEFT, DOLL_BAR_TEX_RIGHT);
        drawDollBand(g, x, y + barH, w, Math.max(0, h - barH - baseH),
            DOLL_BAR_TEX_H, DOLL_TEX_H - DOLL_BAR_TEX_H - DOLL_BASE_TEX_H,
            DOLL_FRAME_TEX, DOLL_FRAME_TEX);
        drawDollBand(g, x, y + h - baseH, w, baseH,
            DOLL_TEX_H - DOLL_BASE_TEX_H, DOLL_BASE_TEX_H,
            DOLL_FRAME_TEX, DOLL_FRAME_TEX);
    }

    // Draws one horizontal band as a three-slice: fixed corners, stretched middle
    private void drawDollBand(GuiGraphics g, int x, int y, int w, int h, int srcY, int srcH,
                              int cornerLeftTex, int cornerRightTex) {
        if (w <= 0 || h <= 0) return;
        // Corners scale with the art: 76 draws 38 wide, 107 becomes 54 after rounding 53.5, and
        // the 4-pixel frame corners become 2.
        int cornerLeft = Math.max(1, Math.round(cornerLeftTex * DOLL_ART_SCALE));
        int cornerRight = Math.max(1, Math.round(cornerRightTex * DOLL_ART_SCALE));
        // If the band is narrower than both corners, the width is split in half between them and
        // the middle is dropped; for example, w = 50 with 38 + 54 gives 25 and 25.
        if (cornerLeft + cornerRight > w) {
            cornerLeft = w / 2;
            cornerRight = w - cornerLeft;
        }
        int centerW = w - cornerLeft - cornerRight;
        if (cornerLeft > 0) {
            Draw.texStretch(g, DOLL_CONTAINER, x, y, cornerLeft, h,
                0, srcY, cornerLeftTex, srcH, DOLL_TEX_W, DOLL_TEX_H);
        }
        if (centerW > 0) {
            // The middle samples the texture between the two corners and stretches it to centerW.
            // Source regions stay in texture pixels, while destination sizes are in screen pixels.
            Draw.texStretch(g, DOLL_CONTAINER, x + cornerLeft, y, centerW, h,
                cornerLeftTex, srcY, DOLL_TEX_W - cornerLeftTex - cornerRightTex, srcH,
                DOLL_TEX_W, DOLL_TEX_H);
        }
        if (cornerRight > 0) {
            Draw.texStretch(g, DOLL_CONTAINER, x + w - cornerRight, y, cornerRight, h,
                DOLL_TEX_W - cornerRightTex, srcY, cornerRightTex, srcH,
                DOLL_TEX_W, DOLL_TEX_H);
        }
    }

    /**
     * Without mods, the two right buttons occupy rows 0 and 1, so the container starts at row 2.
     * With mods, the taller right buttons push it to row 3.
     */
    private int getDollContainerTop(int startYLeft) {
        if (isModMenuPresent()) return startYLeft + (layoutButtonHeight + layoutGap) * 3;

        return startYLeft + (layoutButtonHeight + layoutGap) * 2;
    }

    /**
     * With mods, the two right buttons stretch so that together with their gap they end one gap
     * above row 3. For example, (34 + 4) * 2 + 34 - 4 = 106, halved to 53, and 53 + 4 + 53 = 110 =
     * 114 - 4.
     */
    private int getRightButtonHeight(int buttonHeight, int gap) {
        if (isModMenuPresent()) {
            int spanHeight = (buttonHeight + gap) * 2 + buttonHeight - gap;
            return (spanHeight / 2);
        }
        return buttonHeight;
    }

    /**
     * The height scale is the smallest of 1, available height over column height, and 55% of the
     * screen over column height, then floored at 0.55. Width uses its own scale against 2 * 204 +
     * 8 + 16 = 432. For example, at height 480 with 6 rows (column 224), 432/224 and 264/224 both
     * exceed 1, so the scale is 1.
     */
    private void updateLayoutValues() {
        int leftButtonCount = getLeftButtonCount();
        int topMargin = 24;
        int bottomMargin = 24;
        int availableHeight = Math.max(40, this.height - topMargin - bottomMargin);
        int horizontalPadding = 8;
        int baseColumnHeight = BUTTON_HEIGHT * leftButtonCount + GAP * (leftButtonCount - 1);
        int baseColumnWidth = BUTTON_WIDTH * 2 + GAP * 2 + horizontalPadding * 2;

        float scaleX = this.width / (float) baseColumnWidth;
        float scale = Math.min(1.0f, availableHeight / (float) baseColumnHeight);

        scale = Math.min(scale, (this.height * MAX_COLUMN_SHARE) / baseColumnHeight);
        scale = Math.max(0.55f, scale);

        int buttonWidth = Math.round(BUTTON_WIDTH * Math.max(0.55f, Math.min(1.0f, scaleX)));
        // The gap never drops below 2 pixels, even at the 0.55 floor.
        int gap = Math.max(2, Math.round(GAP * scale));
        int buttonHeight = Math.round(BUTTON_HEIGHT * scale);

        int totalHeight = buttonHeight * leftButtonCount + gap * (leftButtonCount - 1);
        int logoBottom = LOGO_BLOCK_HEIGHT;
        // The column is centered between y=89 and the bottom margin, unless the logo block cannot
        // fit at all, in which case it starts at the top margin. For example, at height 480 with a
        // 224-pixel column: 89 + (456 - 89 - 224) / 2 = 160.
        int topBound = logoBottom >= this.height ? topMargin : Math.max(topMargin, 89);
        int bottomBound = this.height - bottomMargin;
        int startY = topBound + Math.max(0, (bottomBound - topBound - totalHeight) / 2);
        int maxStart = this.height - totalHeight - bottomMargin;
        if (startY < topMargin) {
            startY = topMargin;
        }
        // A column that would run past the bottom margin is pulled up to end at it, but it never
        // starts above y=4.
        if (startY > maxStart) {
            startY = Math.max(4, maxStart);
        }

        layoutButtonWidth = buttonWidth;
        layoutButtonHeight = buttonHeight;
        layoutGap = gap;
        layoutStartYLeft = startY;
        layoutRightButtonHeight = getRightButtonHeight(buttonHeight, gap);
        // The name bar height and icon padding follow the height scale through ListScale.
        layoutUsernameHeight = ListScale.at(USERNAME_HEIGHT, scale);
        layoutIconPadding = ListScale.at(ICON_PADDING, scale);
    }

    private int getRightButtonIconSize(int rightButtonHeight) {
        return Math.max(18, Math.min(32, rightButtonHeight - 8));
    }

    /**
     * Draws both right-column labels in place of the cleared button messages, and only when both
     * buttons exist; the icon flag reserves room on the left.
     */
    private void renderContinueButtonText(GuiGraphics guiGraphics) {
        if (continueButton == null || lastServerButton == null) {
            return;
        }
        renderScrollableButtonText(guiGraphics, continueButton, continueLabel, worldIcon != null);
        renderScrollableButtonText(guiGraphics, lastServerButton, lastServerLabel, serverIcon != null);
    }

    /**
     * Applies the button's slide motion so the label moves with it; the pose is popped in finally
     * even if drawing throws.
     */
    private void renderScrollableButtonText(GuiGraphics guiGraphics, Button button, String label, boolean hasIcon) {

        float motion = WidgetMotion.of(button);
        guiGraphics.pose().pushPose();
        guiGraphics.pose().translate(0, motion, 0);
        try {
            renderScrollableButtonTextAt(guiGraphics, button, label, hasIcon);
        } finally {
            guiGraphics.pose().popPose();
        }
    }

    private void renderScrollableButtonTextAt(GuiGraphics guiGraphics, Button button, String label, boolean hasIcon) {
        if (label == null || label.isEmpty()) {
            return;
        }

        int buttonX = button.getX();
        int buttonY = button.getY();
        int buttonWidth = button.getWidth();
        int buttonHeight = button.getHeight();

        // Disabled buttons get gray text. In the light theme, text is dark unless the button is
        // hovered or focused; otherwise it is white.
        int textColor = !button.active
            ? (UiTheme.light() ? 0xFF7C7774 : 0xFFA0A0A0)
            : (UiTheme.light() && !button.isHoveredOrFocused())
                ? 0xFF202020 : 0xFFFFFFFF;
        // Reserves padding + icon + 4 pixels when an icon is shown, otherwise 8; for example,
        // padding 8 with icon 26 gives 38.
        int iconReserveWidth = hasIcon
            ? layoutIconPadding + getRightButtonIconSize(buttonHeight) + 4
            : 8;
        int textPadding = 8;
        int availableTextStart = buttonX + iconReserveWidth;
        int availableTextEnd = buttonX + buttonWidth - textPadding;
        int availableTextWidth = availableTextEnd - availableTextStart;

        if (availableTextWidth <= 0) {
            return;
        }

        String text = label.stripLeading();
        int textWidth = this.minecraft.font.width(text);
        int textY = buttonY + (buttonHeight - this.minecraft.font.lineHeight) / 2;
        // Text that fits is centered in the available area; the leading whitespace was already
        // stripped.
        int textX = availableTextStart + Math.max(0, (availableTextWidth - textWidth) / 2);
        // For example, a 20-pixel overflow scrolls over 1200 ms, so the cycle is 1000 + 1200 +
        // 1000 + 1200 = 4400 ms; at tick 1600 the offset is round(600 / 1200 * 20) = 10.
        if (textWidth > availableTextWidth) {
            // Scroll back and forth, pausing at each end
            int overflow = textWidth - availableTextWidth;
            int edgePauseMs = 1000;
            int scrollMs = Math.max(1, overflow * 60);
            long cycle = edgePauseMs + scrollMs + edgePauseMs + scrollMs;
            long now = System.currentTimeMillis() - this.textScrollStartMs;
            // floorMod keeps the tick inside 0..cycle - 1 as time keeps growing.
            long tick = Math.floorMod(now, cycle);
            int scrollOffset;
            if (tick < edgePauseMs) {
                scrollOffset = 0;
            } else if (tick < edgePauseMs + scrollMs) {
                float progress = (float) (tick - edgePauseMs) / (float) scrollMs;
                scrollOffset = Math.round(progress * overflow);
            } else if (tick < edgePauseMs * 2L + scrollMs) {
                scrollOffset = overflow;
            } else {
                long returnTick = tick - edgePauseMs * 2L - scrollMs;
                float progress = 1.0f - (float) returnTick / (float) scrollMs;
                scrollOffset = Math.round(progress * overflow);
            }
            textX = availableTextStart - scrollOffset;
        }

        // The scissor clips the text to the area between the icon reserve and the right padding,
        // so scrolled text never draws over the icon.
        guiGraphics.enableScissor(availableTextStart, buttonY, availableTextEnd, buttonY + buttonHeight);
        guiGraphics.drawString(this.minecraft.font, text, textX, textY, textColor, false);
        guiGraphics.disableScissor();
    }

    /**
     * Captures the widget's current position as its base, so it must be called after the bounds
     * are set; the delay orders the slide-in.
     */
    private void registerAnimated(AbstractWidget widget, int delayMs) {
        animatedWidgets.add(new AnimatedWidget(widget, widget.getX(), widget.getY(), delayMs));
    }

    /**
     * Called each frame while the intro is not suppressed. Positions are set from the base each
     * time, so the offsets never accumulate.
     */
    private void applyAnimatedPositions() {
        long now = System.currentTimeMillis();
        for (AnimatedWidget entry : animatedWidgets) {
            int offset = getAnimOffsetY(entry.delayMs, now);
            entry.widget.setPosition(entry.baseX, entry.baseY + offset);
        }
    }

    private void resetAnimatedPositions() {
        for (AnimatedWidget entry : animatedWidgets) {
            entry.widget.setPosition(entry.baseX, entry.baseY);
        }
    }

    private void submitBugReport() {
        BugReportFlow.open(this, "elvifen");
    }

    private int getAnimOffsetY(int delayMs) {
        return getAnimOffsetY(delayMs, System.currentTimeMillis());
    }

    /**
     * The border draws in after the last widget has landed: it starts at open + start delay +
     * largest stagger + one slide duration, then eases over another 900 ms. For example, with no
     * start delay and a largest stagger of 300, the border starts 1200 ms after open and completes
     * at 2100.
     */
    private float getFrameProgress() {
        if (introSuppressed) return 1.0f;
        if (openedAtMs <= 0L) return 0.0f;
        int maxDelay = 0;
        for (AnimatedWidget entry : animatedWidgets) {
            maxDelay = Math.max(maxDelay, entry.delayMs);
        }
        int startDelay = useStartDelay ? ANIM_START_DELAY_MS : 0;
        long animStart = openedAtMs + startDelay + maxDelay + ANIM_DURATION_MS;
        long elapsed = System.currentTimeMillis() - animStart;
        float progress = elapsed / (float) ANIM_DURATION_MS;
        if (progress <= 0.0f) return 0.0f;
        if (progress >= 1.0f) return 1.0f;
        return easeOutCubic(progress);
    }

    /**
     * Before the intro starts, armed widgets sit 1000 pixels down and unarmed ones sit at their
     * base. For example, 450 ms past its delay, t = 0.5, the eased value is 0.875, and the offset
     * is round(0.125 * 1000) = 125.
     */
    private int getAnimOffsetY(int delayMs, long nowMs) {
        if (openedAtMs <= 0L) {
            return introArmed ? ANIM_OFFSET_Y : 0;
        }
        int startDelay = useStartDelay ? ANIM_START_DELAY_MS : 0;
        float progress = (nowMs - openedAtMs - startDelay - delayMs) / (float) ANIM_DURATION_MS;
        if (progress <= 0.0f) return ANIM_OFFSET_Y;
        if (progress >= 1.0f) return 0;
        float eased = easeOutCubic(progress);
        return Math.round((1.0f - eased) * ANIM_OFFSET_Y);
    }

    /**
     * Computes 1 - (1 - t)^3, which moves fast at first and settles gently; t = 0.5 gives 0.875.
     */
    private float easeOutCubic(float t) {
        float inv = 1.0f - t;
        return 1.0f - inv * inv * inv;
    }

    /**
     * Fixed base position and stagger delay of a registered widget, captured when it is
     * registered.
     */
    private static final class AnimatedWidget {
        private final AbstractWidget widget;
        private final int baseX;
        private final int baseY;
        private final int delayMs;

        private AnimatedWidget(AbstractWidget widget, int baseX, int baseY, int delayMs) {
            this.widget = widget;
            this.baseX = baseX;
            this.baseY = baseY;
            this.delayMs = delayMs;
        }
    }
}

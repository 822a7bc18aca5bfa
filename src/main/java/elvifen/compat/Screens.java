/*
 * Builds vanilla screens and performs disconnects through single wrappers, so callers never use
 * the vanilla constructors or the disconnect signatures directly.
 */
package elvifen.compat;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;

import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.GenericMessageScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.social.SocialInteractionsScreen;
import net.minecraft.client.gui.screens.worldselection.EditWorldScreen;
import net.minecraft.client.multiplayer.ClientAdvancements;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.storage.LevelStorageSource;

/**
 * Construction of vanilla screens.
 */
public final class Screens {
	private Screens() {}

	public static Screen editWorld(final Minecraft mc, final LevelStorageSource.LevelStorageAccess storage, final BooleanConsumer callback) throws IOException {
		// An IOException from EditWorldScreen.create reaches the caller unchanged.
		return EditWorldScreen.create(mc, storage, callback);
	}

	public static SocialInteractionsScreen social(final Screen parent) {
		return new SocialInteractionsScreen(parent);
	}

	public static Screen advancements(final ClientAdvancements advancements, final Screen parent) {
		return new net.minecraft.client.gui.screens.advancements.AdvancementsScreen(advancements, parent);
	}

	/** A local-server disconnect shows a "saving level" screen while the world is saved. */
	public static void disconnect(final Minecraft mc) {
		// A local server disconnects through the translated saving-level message screen with
		// transferring set to false. Any other connection uses the no-argument disconnect.
		if (mc.isLocalServer()) {
			Screen saving = new GenericMessageScreen(Component.translatable("menu.savingLevel"));
			disconnect(mc, saving, false);
		} else {
			mc.disconnect();
		}
	}

	public static void disconnect(final Minecraft mc, final Screen screen, final boolean transferring) {
		mc.disconnect(screen, transferring);
	}
}

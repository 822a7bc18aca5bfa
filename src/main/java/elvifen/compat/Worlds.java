/*
 * World actions on a LevelSummary for the world lists and the title screen: which of play, edit,
 * re-create and delete a world allows, the label of its play button, whether opening it calls for
 * a backup first, opening a world by its folder id, and the profile of the signed-in player.
 */
package elvifen.compat;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.storage.LevelSummary;

/** World-list actions. */
public final class Worlds {
	private Worlds() {}

	/**
	@param parent the screen the open starts from
	@param levelId the world's folder name in the saves folder
	@param onCancel run when the open is cancelled or fails
	*/
	public static void open(final Minecraft mc, final Screen parent, final String levelId, final Runnable onCancel) {
		// The open flows show their own reading, backup and version prompts and go back through
		// onCancel, so the parent is not needed to return to.
		mc.createWorldOpenFlows().openWorld(levelId, onCancel);
	}

	/** The signed-in player's profile, or null when there is none. */
	public static GameProfile profile(final Minecraft mc) {
		return mc.getGameProfile();
	}

	public static Component primaryActionMessage(final LevelSummary summary) {
		return summary.primaryActionMessage();
	}

	public static boolean primaryActionActive(final LevelSummary summary) {
		return summary.primaryActionActive();
	}

	public static boolean canEdit(final LevelSummary summary) {
		return summary.canEdit();
	}

	public static boolean canRecreate(final LevelSummary summary) {
		return summary.canRecreate();
	}

	public static boolean canDelete(final LevelSummary summary) {
		return summary.canDelete();
	}

	/** Whether opening the world asks for a backup first, as for a downgrade or a snapshot. */
	public static boolean shouldBackup(final LevelSummary summary) {
		return summary.backupStatus().shouldBackup();
	}
}

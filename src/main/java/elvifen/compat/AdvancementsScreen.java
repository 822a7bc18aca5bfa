/*
 * Vanilla advancements screen subclass built from the client advancements and a parent screen. The
 * parent is passed to the superclass and is also stored in its own final field.
 */
package elvifen.compat;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientAdvancements;

/**
 * Subclass of the vanilla {@link net.minecraft.client.gui.screens.advancements.AdvancementsScreen}
 * that keeps its own reference to the parent screen.
 */
public class AdvancementsScreen extends net.minecraft.client.gui.screens.advancements.AdvancementsScreen {
	private final Screen parent;

	public AdvancementsScreen(ClientAdvancements advancements, Screen parent) {
		super(advancements, parent);
		this.parent = parent;
	}
}

/*
 * Thin static wrapper that passes an id straight to the client advancements store and returns the
 * advancement holder it has for that id.
 */
package elvifen.compat;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.client.multiplayer.ClientAdvancements;
import net.minecraft.resources.ResourceLocation;

/** Looks up a client-side advancement by id. */
public final class Advancements {
	private Advancements() {
	}

	public static AdvancementHolder get(ClientAdvancements advancements, ResourceLocation id) {
		return advancements.get(id);
	}
}

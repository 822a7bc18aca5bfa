/*
 * Wraps ServerData and ServerStatusPinger calls so callers use plain values. Server state is
 * converted between the vanilla enum and State by constant name in both directions.
 */
package elvifen.compat;

import java.net.UnknownHostException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.ServerStatusPinger;
import net.minecraft.client.multiplayer.TransferState;
import net.minecraft.client.multiplayer.resolver.ServerAddress;

/** Server-list compatibility helpers.
@see ServerData
@see ServerStatusPinger
*/
public final class Servers {
	private Servers() {}

	/** Mirrors the names of {@code ServerData.State}. */
	public enum State { INITIAL, PINGING, SUCCESSFUL, INCOMPATIBLE, UNREACHABLE }

	/**
	@param name the server-display name
	@param address the connection address
	@param lan whether the entry is a LAN-discovered server
	*/
	public static ServerData create(final String name, final String address, final boolean lan) {
		// Any non-LAN entry gets the OTHER type.
		return new ServerData(name, address, lan ? ServerData.Type.LAN : ServerData.Type.OTHER);
	}

	public static State state(final ServerData data) {
		// The mapping goes by name, so valueOf throws IllegalArgumentException if a vanilla state
		// has no State constant of the same name. The setter below behaves the same way in
		// reverse.
		return State.valueOf(data.state().name());
	}

	public static void state(final ServerData data, final State state) {
		data.setState(ServerData.State.valueOf(state.name()));
	}

	public static byte[] icon(final ServerData data) {
		return data.getIconBytes();
	}

	public static void icon(final ServerData data, final byte[] bytes) {
		data.setIconBytes(bytes);
	}

	/** {@code transfer} is a {@link TransferState} or null. */
	public static void connect(final Screen screen, final Minecraft mc, final ServerAddress address, final ServerData data, final boolean quickPlay, final Object transfer) {
		// A null transfer passes through the cast; any other object that is not a TransferState
		// throws ClassCastException.
		ConnectScreen.startConnecting(screen, mc, address, data, quickPlay, (TransferState) transfer);
	}

	public static void ping(final ServerStatusPinger pinger, final ServerData data, final Runnable changed, final Runnable complete) throws UnknownHostException {
		// Both callbacks go to the pinger unchanged, and an UnknownHostException from it reaches
		// the caller.
		pinger.pingServer(data, changed, complete);
	}

	public static boolean realm(final ServerData data) {
		return data.isRealm();
	}
}

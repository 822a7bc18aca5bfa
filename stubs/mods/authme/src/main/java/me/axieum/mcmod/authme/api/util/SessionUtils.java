/*
 * Stand-in for AuthMe's SessionUtils: getStatus checks the game session again and keeps what it
 * found for the auth button to show. Here the check is whether the session's user name is one the
 * game accepts (3 to 16 letters, digits or underscores).
 */
package me.axieum.mcmod.authme.api.util;

import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;

public final class SessionUtils {
    private static SessionStatus lastStatus = SessionStatus.UNKNOWN;

    private SessionUtils() {
    }

    public static CompletableFuture<SessionStatus> getStatus() {
        String name = Minecraft.getInstance().getUser().getName();
        lastStatus = name.matches("\\w{3,16}") ? SessionStatus.VALID : SessionStatus.INVALID;
        return CompletableFuture.completedFuture(lastStatus);
    }

    public static SessionStatus lastStatus() {
        return lastStatus;
    }

    public enum SessionStatus {
        VALID, INVALID, UNKNOWN
    }
}

/*
 * Stand-in for Minecraft's ClientAdvancements: the advancements the client knows.
 */
package net.minecraft.client.multiplayer;

public class ClientAdvancements {
}

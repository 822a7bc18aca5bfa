/*
 * Stand-in for Minecraft's Pack: a resource pack.
 */
package net.minecraft.server.packs.repository;

public class Pack {
}

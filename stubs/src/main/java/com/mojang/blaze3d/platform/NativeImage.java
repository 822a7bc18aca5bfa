/*
 * Stand-in for Minecraft's NativeImage: a plain pixel buffer.
 */
package com.mojang.blaze3d.platform;

public class NativeImage implements AutoCloseable {
    @Override
    public void close() {
    }
}

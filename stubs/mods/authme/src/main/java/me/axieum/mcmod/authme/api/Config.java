/*
 * Stand-in for AuthMe's Config: the settings of its auth button, where it sits on the multiplayer
 * screen and whether it may be dragged elsewhere.
 */
package me.axieum.mcmod.authme.api;

public final class Config {
    private Config() {
    }

    public static final class AuthButton {
        public static int x = 6;
        public static int y = 6;
        public static boolean draggable = true;

        private AuthButton() {
        }
    }
}

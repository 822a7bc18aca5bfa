/*
 * Stand-in for Minecraft's ServerAddress: a host and a port (25565 when none is given).
 */
package net.minecraft.client.multiplayer.resolver;

public record ServerAddress(String host, int port) {
    public static ServerAddress parseString(String text) {
        int colon = text.lastIndexOf(':');
        if (colon > 0 && text.indexOf(':') == colon) {
            try {
                return new ServerAddress(text.substring(0, colon), Integer.parseInt(text.substring(colon + 1)));
            } catch (NumberFormatException error) {
                // An unreadable port keeps the whole text as host with port 25565 here, where
                // Minecraft gives its invalid address.
                return new ServerAddress(text, 25565);
            }
        }
        return new ServerAddress(text, 25565);
    }

    public static boolean isValidAddress(String text) {
        return !text.isBlank() && !text.contains(" ");
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }
}

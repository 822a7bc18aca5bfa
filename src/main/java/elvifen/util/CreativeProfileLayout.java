/*
 * Offsets, in texture pixels, of the creative screen's profile panel elements: the time line, the
 * coordinates, the biome and the player preview, each added to its drawn position. They start at 0
 * and are moved by the development slot editor; every draw reads the current values.
 */
package elvifen.util;

public final class CreativeProfileLayout {
    private static int timeOffsetX;
    private static int timeOffsetY;
    private static int coordsOffsetX;
    private static int coordsOffsetY;
    private static int biomeOffsetX;
    private static int biomeOffsetY;
    private static int dollOffsetX;
    private static int dollOffsetY;

    private CreativeProfileLayout() {
    }

    public static int getTimeOffsetX() {
        return timeOffsetX;
    }

    public static int getTimeOffsetY() {
        return timeOffsetY;
    }

    public static int getCoordsOffsetX() {
        return coordsOffsetX;
    }

    public static int getCoordsOffsetY() {
        return coordsOffsetY;
    }

    public static int getBiomeOffsetX() {
        return biomeOffsetX;
    }

    public static int getBiomeOffsetY() {
        return biomeOffsetY;
    }

    public static int getDollOffsetX() {
        return dollOffsetX;
    }

    public static int getDollOffsetY() {
        return dollOffsetY;
    }

    public static void setTimeOffsetX(int value) {
        timeOffsetX = value;
    }

    public static void setTimeOffsetY(int value) {
        timeOffsetY = value;
    }

    public static void setCoordsOffsetX(int value) {
        coordsOffsetX = value;
    }

    public static void setCoordsOffsetY(int value) {
        coordsOffsetY = value;
    }

    public static void setBiomeOffsetX(int value) {
        biomeOffsetX = value;
    }

    public static void setBiomeOffsetY(int value) {
        biomeOffsetY = value;
    }

    public static void setDollOffsetX(int value) {
        dollOffsetX = value;
    }

    public static void setDollOffsetY(int value) {
        dollOffsetY = value;
    }
}

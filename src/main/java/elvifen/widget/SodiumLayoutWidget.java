/*
 * A control of the Sodium settings page that places itself: the page hands it the whole slot of
 * its row through applyLayout, and the widget sets its own position and size inside it.
 */
package elvifen.widget;

/** A widget that fits itself into the area of its option row. */
public interface SodiumLayoutWidget {
    void applyLayout(int areaX, int areaY, int areaWidth, int areaHeight);
}

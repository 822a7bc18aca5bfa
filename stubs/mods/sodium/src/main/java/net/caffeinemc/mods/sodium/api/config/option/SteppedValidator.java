/*
 * Stand-in for Sodium's SteppedValidator, for the settings screen's Video tab: the range of a whole
 * number option and the step between its values.
 */
package net.caffeinemc.mods.sodium.api.config.option;

public record SteppedValidator(int min, int max, int step) {
}

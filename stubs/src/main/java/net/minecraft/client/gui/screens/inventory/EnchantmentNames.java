/*
 * Stand-in for Minecraft's EnchantmentNames: the made-up words shown on enchanting offers, picked
 * from a seed.
 */
package net.minecraft.client.gui.screens.inventory;

import java.util.Random;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.FormattedText;

public class EnchantmentNames {
    private static final EnchantmentNames INSTANCE = new EnchantmentNames();
    private static final String[] WORDS = "the elder scrolls klaatu berata niktu xyzzy bless curse light darkness fire air earth water hot dry cold wet ignite snuff embiggen twist shorten stretch fiddle destroy imbue galvanize enchant free limited range of towards inside sphere cube self other ball mental physical grow shrink demon elemental spirit animal creature beast humanoid undead fresh stale phnglui mglwnafh cthulhu rlyeh wgahnagl fhtagn baguette".split(" ");
    private final Random random = new Random();

    public static EnchantmentNames getInstance() {
        return INSTANCE;
    }

    public void initSeed(long seed) {
        random.setSeed(seed);
    }

    /** Three to five random words, cut to the width. */
    public FormattedText getRandomName(Font font, int maxWidth) {
        StringBuilder name = new StringBuilder();
        int words = random.nextInt(2) + 3;
        for (int i = 0; i < words; i++) {
            if (i != 0) name.append(' ');
            name.append(WORDS[random.nextInt(WORDS.length)]);
        }
        // The words stay plain text here; Minecraft's gives them the alternate font seen on
        // enchanting offers before cutting them to width.
        return font.substrByWidth(FormattedText.of(name.toString()), maxWidth);
    }
}

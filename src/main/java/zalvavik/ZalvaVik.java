/*
 * Client entry point that only logs one startup line through a logger named by the mod id.
 */
package zalvavik;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ZalvaVik {
    public static final String MOD_ID = "zalvavik";

    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    public void onInitializeClient() {
        LOGGER.info("Smooth Loading Screen loaded.");
    }
}

/*
 * Entry point that logs a load message and then swaps cleaned intro clips into the asset folder.
 */
package elvifen;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ElviFen {
    public static final String MOD_ID = "elvifen";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    public void onInitialize() {
        LOGGER.info("ElviFen loaded.");
        ReimaginedVideos.swapIn();
    }
}

/*
 * Cancels vanilla's chunk-grid drawing. Instead it copies, for each cell of the listener's
 * diameter-by-diameter grid, whether that chunk's status is FULL. Loaded cells inside a circle of
 * radius diameter/2 are counted into ChunkProgress every frame, even when the mask is hidden. The
 * centre of the grid is then stretched over the whole GUI, and each unloaded cell is covered in
 * black whose alpha follows ChunkProgress.fadeIn.
 */
package elvifen.mixin.client;

import elvifen.util.ChunkProgress;
import elvifen.util.LoadingScreenSettings;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.LevelLoadingScreen;
import net.minecraft.server.level.progress.StoringChunkProgressListener;
import net.minecraft.world.level.chunk.status.ChunkStatus;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Replaces vanilla's chunk map: counts the loaded chunks inside the circle and covers the screen cells
 * whose chunks are not loaded yet with a fading black mask.
 */
@Mixin(LevelLoadingScreen.class)
public class LevelLoadingChunkMaskMixin {
    @Unique private static final int MASK = 0xFF000000;
    @Unique private static final int SCALE = 4;

    @Inject(method = "renderChunks", at = @At("HEAD"), cancellable = true)
    private static void elvifen$chunkMask(GuiGraphics guiGraphics, StoringChunkProgressListener listener, int centerX, int centerY, int cellSize, int spacing, CallbackInfo ci) {
        int dia = listener.getDiameter();
        boolean[] loaded = new boolean[dia * dia];
        // Cells are stored at x * dia + z, the same layout elvifen$paintMask and elvifen$loaded
        // read.
        for (int x = 0; x < dia; x++) for (int z = 0; z < dia; z++) loaded[x * dia + z] = listener.getStatus(x, z) == ChunkStatus.FULL;
        elvifen$paintMask(guiGraphics, dia, dia / 2, loaded); ci.cancel();
    }
    @Unique private static void elvifen$paintMask(GuiGraphics guiGraphics, int dia, int r, boolean[] loaded) {
        int count = 0; for (int x = 0; x < dia; x++) for (int z = 0; z < dia; z++) {
            // Squared distances avoid a square root; a cell on the circle's edge still counts.
            int dx = x - r, dz = z - r; if (dx * dx + dz * dz <= r * r && loaded[x * dia + z]) count++;
        }
        ChunkProgress.setLoaded(count); if (!LoadingScreenSettings.showChunkMask()) return;
        int width = guiGraphics.guiWidth(), height = guiGraphics.guiHeight(); int maskA = Math.round(ChunkProgress.fadeIn() * 255f) << 24;
        // Only the central quarter of the chunk grid is spread over the screen.
        int overfetch = Math.max(1, dia / SCALE), start = (dia - overfetch) / 2;
        for (int x = 0; x < overfetch; x++) {
            // Edges come from the cell index instead of a fixed width, so integer rounding leaves
            // no gaps and the last cell ends exactly at width.
            int x0 = x * width / overfetch, x1 = (x + 1) * width / overfetch;
            for (int z = 0; z < overfetch; z++) {
                if (!elvifen$loaded(loaded, dia, x + start, z + start, r))
                    guiGraphics.fill(x0, z * height / overfetch, x1, (z + 1) * height / overfetch, maskA);
            }
        }
    }
    /** Looks up a cell, pulling cells outside the circle back onto its edge. */
    @Unique private static boolean elvifen$loaded(boolean[] loaded, int dia, int x, int z, int r) {
        int dx = x - r, dz = z - r; double d = Math.sqrt(dx * dx + dz * dz);
        // A cell beyond radius r is scaled along its direction back to distance r; for example, r
        // 10 and offset (14, 0) give d 14, and x becomes 10 + 10 = 20.
        if (d > r && d > 0.0D) { x = r + (int) Math.round(dx * r / d); z = r + (int) Math.round(dz * r / d); }
        // Clamping keeps rounded edge points inside the array.
        x = Math.clamp(x, 0, dia - 1); z = Math.clamp(z, 0, dia - 1); return loaded[x * dia + z];
    }
}

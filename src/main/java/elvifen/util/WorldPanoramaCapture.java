/*
 * Renders the six cube faces of a panorama from the player's position by turning the player and
 * making the window and main render target square for the duration. Each face is rendered twice: a
 * normal pass saved as panorama_N.png while a depth request is active, then a sky-only pass saved
 * as N.png. The static state (capturing, skyOnly, padding, savedFaceSize, blend) is exposed
 * through the public accessors while capture runs. The finally block restores the player's
 * rotation, the chunk priority, the window and target size and the renderer modes, and resets that
 * state.
 */
package elvifen.util;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;

import java.io.File;
import java.util.Deque;

import elvifen.mixin.client.CaptureLightQueueAccessor;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.PrioritizeChunkUpdates;
import net.minecraft.client.Screenshot;
import net.minecraft.client.player.LocalPlayer;

public final class WorldPanoramaCapture {
 private WorldPanoramaCapture() {
 }

 private static boolean skyOnly, capturing;
 /**
  * Extra pixels rendered on each side of a face when shaders are off.
  */
 public static final int EDGE_PADDING = 8;

 private static int padding = EDGE_PADDING;
 private static int savedFaceSize;
 private static PanoramaCubeBlend.Batch blend;

 public static int edgePadding() {
  return padding;
 }

 public static PanoramaCubeBlend.Batch blend() {
  return blend;
 }

 /**
  * Widens the field of view by the padding with 2*atan(render/face): a face of 1024 with padding 8
  * gives 2*atan(1040/1024) ≈ 90.9 degrees.
  */
 public static float captureFov() {
  return (float) Math.toDegrees(2.0 * Math.atan((double) (savedFaceSize + padding * 2) / savedFaceSize));
 }

 /**
  * The face's share of the padded render, 1024/1040 ≈ 0.985 with padding 8. Falls back to the
  * frame capture's value, then to 1 when nothing is capturing.
  */
 public static float cropFraction() {
  if (capturing) {
   return (float) savedFaceSize / (savedFaceSize + padding * 2.0F);
  }
  if (WorldPanoramaCaptureFrame.active()) {
   return WorldPanoramaCaptureFrame.cropFraction();
  }
  return 1.0F;
 }

 public static boolean isCapturing() {
  return capturing;
 }

 /**
  * Even during the sky-only pass, the shadow pass still reports false here.
  */
 public static boolean isSkyOnly() {
  return skyOnly && !PanoramaShaderDepth.shadowPass();
 }

 static void setSkyOnly(final boolean value) {
  skyOnly = value;
 }

 public static void capture(final Minecraft minecraft, final File dest, final int faceSize) {
  final LocalPlayer player = minecraft.player;
  if (player == null) {
  return;
  }
  final Window window = minecraft.getWindow();
  final RenderTarget target = minecraft.getMainRenderTarget();
  final int oldWidth = window.getWidth();
  final int oldHeight = window.getHeight();
  savedFaceSize = faceSize;
  final boolean overlap = PanoramaCubeBlend.shadersActive();
  // With shaders active, the padding and a blend batch come from PanoramaCubeBlend; otherwise the
  // border is a fixed 8 pixels and there is no blend.
  padding = overlap ? PanoramaCubeBlend.padding(faceSize) : EDGE_PADDING;
  final int renderSize = faceSize + padding * 2;
  blend = overlap ? PanoramaCubeBlend.begin(dest.toPath(), faceSize, renderSize, (double) renderSize / faceSize) : null;
  // Rotations and chunk priority are saved here so the finally block can put them back.
  final float xRot = player.getXRot();
  final float yRot = player.getYRot();
  final float xRotO = player.xRotO;
  final float yRotO = player.yRotO;
  final PrioritizeChunkUpdates oldChunkPriority = minecraft.options.prioritizeChunkUpdates().get();
  minecraft.gameRenderer.setRenderBlockOutline(false);
  minecraft.gameRenderer.setPanoramicMode(true);
  try (final PanoramaCamera.Capture perspective = PanoramaCamera.capture()) {
  PanoramaShaderCapture.beginFog(yRot, xRot);
  capturing = true;
  minecraft.options.prioritizeChunkUpdates().set(PrioritizeChunkUpdates.NEARBY);
  // Drain pending light updates so every face sees the same lighting.
  final Deque<Runnable> lightQueue = ((CaptureLightQueueAccessor) minecraft.level).elvifen$getLightUpdateQueue();
  while (!lightQueue.isEmpty()) {
  minecraft.level.pollLightUpdates();
  }
  minecraft.level.getLightEngine().runLightUpdates();
  minecraft.levelRenderer.graphicsChanged();
  window.setWidth(renderSize);
  window.setHeight(renderSize);
  // The window and target become renderSize squares, so each face renders at a 1:1 aspect.
  target.resize(renderSize, renderSize, true);
  for (int face = 0; face < 6; face++) {
  aimAtFace(player, yRot, face);
  // Setting the previous-tick rotations to the new ones keeps the rendered view from depending on
  // interpolation toward the old rotation.
  player.yRotO = player.getYRot();
  player.xRotO = player.getXRot();
  WorldPanoramaDepth.request(face, dest.toPath().resolve("depth_" + face + ".png"), faceSize);
  try {
  PanoramaShaderCapture.nextPass();
  target.bindWrite(true);
  minecraft.gameRenderer.renderLevel(DeltaTracker.ONE);
  } finally {
  // The depth request is cleared even if rendering throws.
  WorldPanoramaDepth.clearRequest();
  }
  Screenshot.grab(dest, "panorama_" + face + ".png", target, message -> {
  });
  submitCapturePass();
  // skyOnly is reset in finally, so a failing sky pass never leaves later rendering in sky-only
  // mode.
  skyOnly = true;
  try {
  PanoramaShaderCapture.nextPass();
  minecraft.gameRenderer.renderLevel(DeltaTracker.ONE);
  Screenshot.grab(dest, "" + face + ".png", target, message -> {
  });
  submitCapturePass();
  } finally {
  skyOnly = false;
  }
  }
  } finally {
  PanoramaShaderCapture.endFog();
  capturing = false;
  blend = null;
  padding = EDGE_PADDING;
  minecraft.options.prioritizeChunkUpdates().set(oldChunkPriority);
  skyOnly = false;
  player.setXRot(xRot);
  player.setYRot(yRot);
  player.xRotO = xRotO;
  player.yRotO = yRotO;
  minecraft.gameRenderer.setRenderBlockOutline(true);
  window.setWidth(oldWidth);
  window.setHeight(oldHeight);
  target.resize(oldWidth, oldHeight, true);
  minecraft.gameRenderer.setPanoramicMode(false);
  }
 }

 private static void submitCapturePass() {
 }

 /**
  * Faces 0 to 3 turn in 90-degree steps from the starting yaw (0, +90, +180, -90), face 4 looks up
  * at pitch -90 and any other face looks down. % keeps the sign, so a yaw of -30 for face 3 gives
  * -120.
  */
 private static void aimAtFace(final LocalPlayer player, final float yRot, final int face) {
  switch (face) {
  case 0 -> {
  player.setYRot(yRot);
  player.setXRot(0.0F);
  }
  case 1 -> {
  player.setYRot((yRot + 90.0F) % 360.0F);
  player.setXRot(0.0F);
  }
  case 2 -> {
  player.setYRot((yRot + 180.0F) % 360.0F);
  player.setXRot(0.0F);
  }
  case 3 -> {
  player.setYRot((yRot - 90.0F) % 360.0F);
  player.setXRot(0.0F);
  }
  case 4 -> {
  player.setYRot(yRot);
  player.setXRot(-90.0F);
  }
  default -> {
  player.setYRot(yRot);
  player.setXRot(90.0F);
  }
  }
 }
}

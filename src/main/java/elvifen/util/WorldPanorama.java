/*
 * Manages per-world panorama captures on disk: six cube-face screenshots, a depth and a sky image
 * per face, plus pitch, origin and fog text files, all under a panoramas folder in the loader's
 * config directory. A world is keyed by its singleplayer save folder name, a realm id or a server
 * address, and WorldPanoramaStorage resolves that key through separate read and write directory
 * methods. capture takes every face in one call, while beginFrameCapture and endFrameCapture
 * bracket a capture spread over frames, and both first delete the old sidecar files. filesReady
 * and readyFileCountSince poll the written files, and evaluateArrival compares the player's
 * position with the stored origin.
 */
package elvifen.util;

import java.lang.ref.WeakReference;
import java.nio.file.Files;
import java.nio.file.Path;

import elvifen.platform.LoaderBridge;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

import org.slf4j.LoggerFactory;

public final class WorldPanorama {
 private WorldPanorama() {
 }

 /**
  * Global switch: when false, hasPanorama reports nothing and captureCurrent does nothing.
  */
 public static boolean enabled = true;

 public static Path baseDir() {
 return LoaderBridge.getInstance().getConfigDir().resolve("").resolve("panoramas");
 }

 public static Path worldDir(final String levelId) {
 return WorldPanoramaStorage.readDirectory(baseDir(), levelId);
 }

 public static Path captureDir(final String levelId) {
 return WorldPanoramaStorage.writeDirectory(baseDir(), levelId);
 }

 /**
  * Returns the save folder name of the running integrated server, so a save at saves/My World
  * gives "My World"; returns null when not hosting locally.
  */
 public static String localKey(final Minecraft minecraft) {
 final MinecraftServer server = minecraft.getSingleplayerServer();
 return minecraft.isLocalServer() && server != null ? server.getWorldPath(LevelResource.ROOT).toAbsolutePath().normalize().getFileName().toString() : null;
 }

 public static boolean filesReady(final String key, final boolean withFog) {
  return key != null && filesReady(worldDir(key), withFog, 0L);
 }

 /**
  * Counts settled files in the capture directory: at most 6 without fog, or 19 with fog (6 faces,
  * 6 depth, 6 sky and one more file). A null key gives 0.
  */
 public static int readyFileCountSince(final String key, final boolean withFog, final long sinceMs) {
 if (key == null) {
  return 0;
 }
 final Path directory = captureDir(key);
 // A file modified within the last 200 ms is not counted yet, so a file still being written is not
 // mistaken for a finished one.
 final long quietBefore = System.currentTimeMillis() - 200L;
 int completed = 0;
 for (int face = 0; face < 6; face++) {
  if (settled(facePath(directory, face), sinceMs, quietBefore)) {
  completed++;
  }
  if (withFog) {
  if (settled(depthPath(directory, face), sinceMs, quietBefore)) {
   completed++;
  }
  if (settled(skyPath(directory, face), sinceMs, quietBefore)) {
   completed++;
  }
  }
 }
 if (withFog && settled(directory.resolve(""), sinceMs, quietBefore)) {
 completed++;
 }
 return completed;
 }

 public static boolean filesReadySince(final String key, final boolean withFog, final long sinceMs) {
  if (key == null) {
   return false;
  }
  return filesReady(captureDir(key), withFog, sinceMs);
 }

 /**
  * Returns false at once while a cube blend is pending for this directory. Otherwise it needs
  * every face settled and, with fog, every depth and sky image and the extra file too.
  */
 private static boolean filesReady(final Path directory, final boolean withFog, final long sinceMs) {
 if (PanoramaCubeBlend.pending(directory)) {
  return false;
 }
  final long quietBefore = System.currentTimeMillis() - 200L;
 for (int face = 0; face < 6; face++) {
  if (!settled(facePath(directory, face), sinceMs, quietBefore)) {
  return false;
  }
  if (withFog && (!settled(depthPath(directory, face), sinceMs, quietBefore) || !settled(skyPath(directory, face), sinceMs, quietBefore))) {
  return false;
  }
 }
  return !withFog || settled(directory.resolve(""), sinceMs, quietBefore);
 }

 // A file counts once it is non-empty, written after sinceMs and left untouched until quietBefore.
 private static boolean settled(final Path path, final long sinceMs, final long quietBefore) {
 try {
  final long modified = Files.getLastModifiedTime(path).toMillis();
  return Files.size(path) > 0 && modified >= sinceMs && modified <= quietBefore;
 } catch (final Exception ignored) {
  return false;
 }
}

 public static String serverKey(final String address) {
 return "" + address;
 }

 public static String realmKey(final long realmId) {
 return "" + realmId;
 }

 /**
  * Zero means no realm; captureCurrent sets it back to zero after capturing a realm.
  */
 private static long currentRealmId;

 /**
  * A weak reference, so the marker never keeps an unloaded level alive. consumeExitCaptured
  * matches by identity and clears it, so each mark answers true only once.
  */
 private static WeakReference<ClientLevel> exitCapturedLevel = new WeakReference<>(null);

 public static void markExitCaptured(final ClientLevel level) {
 exitCapturedLevel = new WeakReference<>(level);
 }

 public static boolean consumeExitCaptured(final ClientLevel level) {
 if (level != null && exitCapturedLevel.get() == level) {
 exitCapturedLevel.clear();
 return true;
 }
 return false;
 }

 public static void setCurrentRealm(final long realmId) {
 currentRealmId = realmId;
 }

 public static long currentRealm() {
 return currentRealmId;
 }

 public static Path facePath(final String levelId, final int face) {
  return facePath(worldDir(levelId), face);
 }

 public static Path facePath(final Path directory, final int face) {
 return directory.resolve("screenshots").resolve("panorama_" + face + ".png");
 }

 public static Path depthPath(final String levelId, final int face) {
  return depthPath(worldDir(levelId), face);
 }

 public static Path depthPath(final Path directory, final int face) {
 return directory.resolve("depth_" + face + ".png");
 }

 public static Path skyPath(final String levelId, final int face) {
  return skyPath(worldDir(levelId), face);
 }

 public static Path skyPath(final Path directory, final int face) {
 return directory.resolve("screenshots").resolve("" + face + ".png");
 }

 public static boolean hasSky(final String levelId) {
  final Path directory = worldDir(levelId);
 for (int i = 0; i < 6; i++) {
 if (!Files.exists(skyPath(directory, i))) {
  return false;
 }
 }
 return true;
 }

 public static Path fogPath(final String levelId) {
 return worldDir(levelId).resolve("");
 }

 /**
  * Needs a complete panorama and all six depth images, besides the extra file.
  */
 public static boolean hasDepth(final String levelId) {
  final Path directory = worldDir(levelId);
  if (!hasPanorama(levelId, directory) || !Files.exists(directory.resolve(""))) {
  return false;
  }
  for (int i = 0; i < 6; i++) {
 if (!Files.exists(depthPath(directory, i))) {
  return false;
  }
  }
  return true;
 }

 /**
  * Parses the first four space-separated floats, so "0.5 1 2 3" gives [0.5, 1.0, 2.0, 3.0] and any
  * extra parts are ignored. A missing file, fewer than four parts or a bad number returns null.
  */
 public static float[] fog(final String levelId) {
 try {
  final String[] parts = Files.readString(fogPath(levelId)).trim().split(" ");
  final float[] fog = new float[4];
  for (int i = 0; i < 4; i++) {
  fog[i] = Float.parseFloat(parts[i]);
  }
  return fog;
 } catch (final Exception ignored) {
  return null;
 }
 }

 public static Path pitchPath(final String levelId) {
 return worldDir(levelId).resolve("pitch.txt");
 }

 /**
  * Falls back to 0 when the file is absent or cannot be parsed.
  */
 public static float pitch(final String levelId) {
 try {
  return Float.parseFloat(Files.readString(pitchPath(levelId)).trim());
 } catch (final Exception e) {
  return 0.0F;
 }
 }

 public static Path originPath(final String levelId) {
 return worldDir(levelId).resolve("origin.txt");
 }

 /**
  * Reads origin.txt as dimension, x, y, z. The player counts as arrived when in the same dimension
  * and within 24 blocks in a straight line: a saved 0 64 0 against a current 10 64 20 gives
  * sqrt(100 + 400) ≈ 22.4, which is within range. A missing file, the wrong part count or any
  * failure leaves the arrival record untouched.
  */
 public static void evaluateArrival(final Minecraft minecraft, final String levelId) {
  if (minecraft.player == null) {
   return;
  }
  try {
   final Path origin = originPath(levelId);
  if (!Files.exists(origin)) {
  return;
  }
  final String[] parts = Files.readString(origin).trim().split(" ");
  if (parts.length != 4) {
  return;
  }
  final String dimension = minecraft.player.level().dimension().location().toString();
  final double dx = Double.parseDouble(parts[1]) - minecraft.player.getX();
  final double dy = Double.parseDouble(parts[2]) - minecraft.player.getY();
  final double dz = Double.parseDouble(parts[3]) - minecraft.player.getZ();
  final boolean arrivedHere = parts[0].equals(dimension) && Math.sqrt(dx * dx + dy * dy + dz * dz) <= ARRIVAL_TOLERANCE;
  WorldPanoramaStorage.recordArrival(baseDir(), levelId, arrivedHere);
  } catch (final Exception ignored) {
  }
 }

 public static boolean hasPanorama(final String levelId) {
 return enabled && levelId != null && hasPanorama(levelId, worldDir(levelId));
 }

 private static boolean hasPanorama(final String levelId, final Path directory) {
  // A directory counts only if storage owns it, the world is not recorded as moved and every color
  // face is complete.
  return enabled && WorldPanoramaStorage.ownsDirectory(baseDir(), directory) && !WorldPanoramaStorage.moved(baseDir(), levelId, directory) &&
  WorldPanoramaStorage.completeColors(directory);
 }

 private static final double ARRIVAL_TOLERANCE = 24.0;
 private static final int FACE_SIZE = 1024;

 /**
  * Chooses the key in the same order as localKey, realmKey and serverKey: the integrated server's
  * folder first, then a pending realm id, then the current server's address. Any Throwable is only
  * logged as a warning.
  */
 public static void captureCurrent(final Minecraft minecraft) {
 if (!enabled || minecraft.level == null) {
  return;
 }
 try {
  final MinecraftServer singleplayer = minecraft.getSingleplayerServer();
  if (minecraft.isLocalServer() && singleplayer != null) {
  capture(minecraft, singleplayer.getWorldPath(LevelResource.ROOT).toAbsolutePath().normalize().getFileName().toString());
  } else if (currentRealmId != 0L) {
  capture(minecraft, realmKey(currentRealmId));
  setCurrentRealm(0L);
  } else if (minecraft.getCurrentServer() != null) {
  capture(minecraft, serverKey(minecraft.getCurrentServer().ip));
  }
 } catch (final Throwable throwable) {
  LoggerFactory.getLogger("").warn("Could not capture the world panorama before leaving", throwable);
 }
 }

 /**
  * Clears the arrival record and the previous depth, sky and extra files before writing new pitch
  * and origin, so old sidecars never mix with new faces. Fog comes from LoadingFog.lastFog() after
  * the faces are taken, and failures are logged rather than thrown.
  */
 public static void capture(final Minecraft minecraft, final String levelId) {
  try {
   LoadingScreenSettings.captureStarted(levelId, System.currentTimeMillis());
   final Path dest = WorldPanoramaStorage.prepareDirectory(baseDir(), levelId);
  WorldPanoramaStorage.clearArrival(dest);
  Files.deleteIfExists(dest.resolve(""));
  for (int i = 0; i < 6; i++) {
 Files.deleteIfExists(depthPath(dest, i));
 Files.deleteIfExists(skyPath(dest, i));
  }
  if (minecraft.player != null) {
  Files.writeString(dest.resolve("pitch.txt"), Float.toString(minecraft.player.getXRot()));
  Files.writeString(dest.resolve("origin.txt"),
  minecraft.player.level().dimension().location() + " " + minecraft.player.getX() + " " + minecraft.player.getY() + " " +
     minecraft.player.getZ());
  }
  WorldPanoramaCapture.capture(minecraft, dest.toFile(), FACE_SIZE);
  final float[] fog = LoadingFog.lastFog();
  if (fog != null) {
  Files.writeString(dest.resolve(""), fog[0] + " " + fog[1] + " " + fog[2] + " " + fog[3]);
  }
  } catch (final Throwable throwable) {
  LoggerFactory.getLogger("").warn("Could not capture panorama for {}", levelId, throwable);
  }
 }

 /**
  * Does the same preparation as capture but only starts a frame capture, so endFrameCapture must
  * follow. Unlike capture it needs a player, and any failure, including a missing player, is
  * rethrown as IllegalStateException.
  */
 public static void beginFrameCapture(final Minecraft minecraft, final String levelId) {
  try {
   LoadingScreenSettings.captureStarted(levelId, System.currentTimeMillis());
   final Path dest = WorldPanoramaStorage.prepareDirectory(baseDir(), levelId);
  WorldPanoramaStorage.clearArrival(dest);
  Files.deleteIfExists(dest.resolve(""));
  for (int i = 0; i < 6; i++) {
 Files.deleteIfExists(depthPath(dest, i));
 Files.deleteIfExists(skyPath(dest, i));
  }
  Files.writeString(dest.resolve("pitch.txt"), Float.toString(minecraft.player.getXRot()));
  Files.writeString(dest.resolve("origin.txt"),
  minecraft.player.level().dimension().location() + " " + minecraft.player.getX() + " " + minecraft.player.getY() + " " +
     minecraft.player.getZ());
  WorldPanoramaCaptureFrame.begin(minecraft, dest.toFile(), FACE_SIZE);
  } catch (final Exception exception) {
  throw new IllegalStateException("Cannot begin panorama frame capture", exception);
  }
 }

 /**
  * Finishes the frame capture before writing fog into the capture directory of the same levelId.
  */
 public static void endFrameCapture(final String levelId) {
 WorldPanoramaCaptureFrame.finish();
 try {
  final float[] fog = LoadingFog.lastFog();
  if (fog != null) {
  Files.writeString(captureDir(levelId).resolve(""), fog[0] + " " + fog[1] + " " + fog[2] + " " + fog[3]);
  }
 } catch (final Exception exception) {
  throw new IllegalStateException("Cannot finish panorama frame capture", exception);
 }
 }
}

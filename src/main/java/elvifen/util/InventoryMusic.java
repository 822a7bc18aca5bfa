/*
 * Keeps a back-and-forward history of tracks on the vanilla music channel and lets the player
 * pause, skip and go back. tick() spots a new track by comparing the music manager's current
 * instance with the last one observed. It then pushes the previous track onto a history capped at
 * 32 entries. next() and previous() move tracks between the two stacks and replay a stored sound
 * variant through Replay, while pausing goes through the sound engine cast to ChannelControl. All
 * state is static and is cleared whenever the client level changes.
 */
package elvifen.util;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Locale;

import elvifen.config.ElviFenConfigManager;
import elvifen.mixin.client.MusicManagerAccessor;
import elvifen.mixin.client.MusicSoundManagerAccessor;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractSoundInstance;
import net.minecraft.client.resources.sounds.Sound;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundEngine;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.client.sounds.WeighedSoundEvents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.Music;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/** Playback history and pause control for the vanilla music channel. */
public final class InventoryMusic {
    /**
     * The client sound engine is cast to this interface, so at runtime the engine must implement
     * it.
     */
    public interface ChannelControl {
        void elvifen$pauseMusic(SoundInstance music, boolean paused);
    }

    /**
     * Stores the chosen sound variant with its event, so a replay plays the same file.
     */
    private record Track(ResourceLocation event, Sound sound) {
    }

    /**
     * history is the back stack, newest last. forward holds tracks stepped back over and is
     * emptied whenever a new track is observed.
     */
    private static final Deque<Track> history = new ArrayDeque<>();
    private static final Deque<Track> forward = new ArrayDeque<>();
    /**
     * Compared by identity to spot a new music instance; last is the track recorded for it.
     */
    private static SoundInstance observed;
    private static Track last;
    private static boolean paused;
    /**
     * Only compared by identity with the client level to detect a world change.
     */
    private static Object world;

    private static MusicManagerAccessor access() {
        return (MusicManagerAccessor) Minecraft.getInstance().getMusicManager();
    }

    private static void pauseChannel(boolean value) {
        SoundEngine engine = ((MusicSoundManagerAccessor) Minecraft.getInstance().getSoundManager())
            .elvifen$engine();
        ((ChannelControl) engine).elvifen$pauseMusic(access().elvifen$currentMusic(), value);
    }

    /** Pauses the music channel again if playback is marked as paused. */
    public static void restorePause() {
        if (paused) pauseChannel(true);
    }

    public static boolean paused() {
        return paused;
    }

    public static boolean hasPrevious() {
        return last != null;
    }

    public static boolean playing() {
        return access().elvifen$currentMusic() != null;
    }

    /** Updates track history and returns whether music is paused. */
    public static boolean tick() {
        Minecraft mc = Minecraft.getInstance();
        if (!ElviFenConfigManager.useMusicPlayer()) {
            if (paused) pauseChannel(false);
            paused = false;
            return false;
        }
        // Reset playback state when the world changes.
        if (world != mc.level) {
            if (paused) pauseChannel(false);
            paused = false;
            history.clear();
            forward.clear();
            observed = null;
            last = null;
            world = mc.level;
        }
        if (mc.level == null) return false;
        SoundInstance current = access().elvifen$currentMusic();
        // A new instance whose sound is already resolved counts as a new track. The previous track
        // goes to history, and the oldest entry is dropped past 32.
        if (current != null && current != observed && current.getSound() != null) {
            forward.clear();
            if (last != null) {
                history.addLast(last);
                if (history.size() > 32) history.removeFirst();
            }
            observed = current;
            last = new Track(current.getLocation(), current.getSound());
        }
        // Clears the pause flag once the paused sound is no longer active.
        if (paused && current != null && !mc.getSoundManager().isActive(current)) paused = false;
        return paused;
    }

    public static void toggle() {
        tick();
        if (!playing()) {
            // No current track, so start one.
            next();
            return;
        }
        paused = !paused;
        pauseChannel(paused);
    }

    /** Plays the next track from the forward stack, otherwise starts new situational music. */
    public static void next() {
        // Prefers the forward stack. Otherwise it restarts situational music, and the closing tick
        // records the new track and pushes the old one to history.
        tick();
        if (!forward.isEmpty()) {
            if (last != null) {
                history.addLast(last);
                if (history.size() > 32) history.removeFirst();
            }
            replay(forward.removeLast());
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        Music music = mc.getSituationalMusic();
        // Does nothing when no situational music is available.
        if (music == null) return;
        paused = false;
        mc.getMusicManager().stopPlaying();
        mc.getMusicManager().startPlaying(music);
        tick();
    }

    /** Replays the previous track from history, or restarts the current one. */
    public static void previous() {
        // With history, the current track moves to forward and the newest history entry is
        // replayed. With empty history, the current track restarts.
        tick();
        Track track = last;
        if (!history.isEmpty()) {
            if (last != null) forward.addLast(last);
            track = history.removeLast();
        }
        if (track == null) return;
        replay(track);
    }

    private static void replay(Track track) {
        Minecraft mc = Minecraft.getInstance();
        paused = false;
        // Installs the replay as the manager's current music and sets its next-song delay to
        // Integer.MAX_VALUE. Marking it observed keeps tick from pushing it to history again.
        mc.getMusicManager().stopPlaying();
        SoundInstance sound = new Replay(track);
        access().elvifen$currentMusic(sound);
        access().elvifen$nextSongDelay(Integer.MAX_VALUE);
        mc.getSoundManager().play(sound);
        observed = sound;
        last = track;
    }

    public static Component title() {
        SoundInstance current = access().elvifen$currentMusic();
        if (current == null || current.getSound() == null) {
            return Component.translatable("elvifen.music.idle");
        }
        ResourceLocation id = current.getSound().getLocation();
        String path = id.getPath();
        // Names the track by its last path segment. Known segments get a fixed fallback, and
        // others are capitalized with underscores turned to spaces, e.g. some_track becomes Some
        // track. The translation is used when one exists.
        String leaf = path.substring(path.lastIndexOf('/') + 1);
        String fallback = switch (leaf) {
            case "calm1" -> "Minecraft - C418";
            case "calm2" -> "Clark - C418";
            case "calm3" -> "Sweden - C418";
            case "hal1" -> "Subwoofer Lullaby - C418";
            case "hal2" -> "Living Mice - C418";
            case "hal3" -> "Haggstrom - C418";
            case "hal4" -> "Danny - C418";
            case "nuance1" -> "Key - C418";
            case "nuance2" -> "Oxygene - C418";
            case "piano1" -> "Dry Hands - C418";
            case "piano2" -> "Wet Hands - C418";
            case "piano3" -> "Mice on Venus - C418";
            default -> leaf.isEmpty() ? path :
                leaf.substring(0, 1).toUpperCase(Locale.ROOT) + leaf.substring(1).replace('_', ' ');
        };
        return Component.translatableWithFallback(id.toShortLanguageKey(), fallback);
    }

    private static final class Replay extends AbstractSoundInstance {
        private final Track track;

        Replay(Track track) {
            super(track.event(), SoundSource.MUSIC, RandomSource.create());
            this.track = track;
            // Relative with no attenuation, so the music plays without positional falloff.
            relative = true;
            attenuation = Attenuation.NONE;
        }

        public WeighedSoundEvents resolve(SoundManager manager) {
            // Pins the sound to the stored variant instead of a fresh pick from the event.
            sound = track.sound();
            return manager.getSoundEvent(track.event());
        }
    }
}

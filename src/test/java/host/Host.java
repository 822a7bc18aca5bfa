/*
 * Test helper: starts the stand-in loader with a chosen mod list, and gives fresh class loaders for
 * the mod's own classes, since several of them cache what the loader answered when they initialise.
 */
package host;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.fml.loading.moddiscovery.ModFile;
import net.neoforged.fml.loading.moddiscovery.ModFileInfo;
import net.neoforged.fml.loading.moddiscovery.ModInfo;

public final class Host {
    private Host() {
    }

    /** Starts the loader on the client with minecraft at the given version plus the given mod ids. */
    public static void start(Path game, String minecraft, String... mods) {
        ModFileInfo file = new ModFileInfo(new ModFile(game));
        List<ModInfo> list = new ArrayList<>();
        list.add(new ModInfo("minecraft", "Minecraft", minecraft, file));
        for (String id : mods) list.add(new ModInfo(id, id, "1.0.0", file));
        FMLLoader.start(Dist.CLIENT, true, list, game);
    }

    /** A class loader that loads elvifen, zalvavik and obsavel classes anew and hides the named resources. */
    public static ClassLoader fresh(String... hidden) {
        URL classes = Host.class.getClassLoader().getResource("META-INF/neoforge.mods.toml");
        try {
            URL root = Path.of(classes.toURI()).getParent().getParent().toUri().toURL();
            return new Fresh(new URL[] {root}, Set.of(hidden));
        } catch (Exception error) {
            throw new IllegalStateException(error);
        }
    }

    /** Builds a public no-argument class of the mod through a fresh loader. */
    @SuppressWarnings("unchecked")
    public static <T> T create(ClassLoader loader, String type) {
        try {
            return (T) loader.loadClass(type).getConstructor().newInstance();
        } catch (ReflectiveOperationException error) {
            throw new IllegalStateException(error);
        }
    }

    private static final class Fresh extends URLClassLoader {
        private final Set<String> hidden;

        Fresh(URL[] urls, Set<String> hidden) {
            super(urls, Host.class.getClassLoader());
            this.hidden = hidden;
        }

        @Override
        protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
            if (!name.startsWith("elvifen.") && !name.startsWith("zalvavik.") && !name.startsWith("obsavel.")) {
                return super.loadClass(name, resolve);
            }
            synchronized (getClassLoadingLock(name)) {
                Class<?> type = findLoadedClass(name);
                return type != null ? type : findClass(name);
            }
        }

        @Override
        public URL getResource(String name) {
            return hidden.contains(name) ? null : super.getResource(name);
        }
    }
}

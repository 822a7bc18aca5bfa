/*
 * Stand-in for the NeoForge loader's start, which no registry serves: it does the loader's part and
 * no more. It reads META-INF/neoforge.mods.toml from the class path and fills the stand-in loader's
 * mod list (plus minecraft 1.21.1, neoforge and any mod ids given on the command line), runs each
 * declared mixin config's plugin as Mixin's config phase does and checks that every selected name
 * is a loadable @Mixin class, then constructs each @Mod entry class and opens each config screen a
 * mod registered, as the mods list's Config button does (init, one render, one tick).
 *
 * Usage: Launcher [--game DIR] [--server] [--dev] [MODID[@VERSION] ...]
 */
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.fml.loading.moddiscovery.ModFile;
import net.neoforged.fml.loading.moddiscovery.ModFileInfo;
import net.neoforged.fml.loading.moddiscovery.ModInfo;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;

public final class Launcher {
    public static final String MINECRAFT_VERSION = "1.21.1";
    public static final String NEOFORGE_VERSION = "21.1.77";
    private static final String TOML = "META-INF/neoforge.mods.toml";
    private static final String MIXIN = "Lorg/spongepowered/asm/mixin/Mixin;";
    private static final String MOD = "Lnet/neoforged/fml/common/Mod;";

    private Launcher() {
    }

    public static void main(String[] args) throws Exception {
        Path game = Path.of("run");
        Dist dist = Dist.CLIENT;
        boolean production = true;
        List<String> extra = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--game" -> game = Path.of(args[++i]);
                case "--server" -> dist = Dist.DEDICATED_SERVER;
                case "--dev" -> production = false;
                default -> extra.add(args[i]);
            }
        }
        Files.createDirectories(game.resolve("config"));
        ModsToml toml = load(dist, production, game, extra);
        System.out.println("Loader: " + dist + ", " + FMLLoader.getLoadingModList().getMods().size() + " mods: "
                + FMLLoader.getLoadingModList().getMods().stream().map(mod -> mod.getModId() + " " + mod.getVersion()).toList());
        for (String config : toml.mixinConfigs) {
            Selection selection = select(config);
            System.out.println("Mixin config " + config + ": " + selection.selected.size() + " selected, "
                    + selection.missing.size() + " missing");
            selection.missing.forEach(name -> System.out.println("  missing: " + name));
        }
        new Minecraft(game.toFile());
        construct(toml);
        openConfigScreens();
    }

    /** Step 4: the Config button of each mod that registered a config screen, over a title screen. */
    public static List<Screen> openConfigScreens() {
        Minecraft minecraft = Minecraft.getInstance();
        List<Screen> opened = new ArrayList<>();
        for (ModContainer mod : ModList.get().getSortedMods()) {
            Optional<IConfigScreenFactory> factory = mod.getCustomExtension(IConfigScreenFactory.class);
            if (factory.isEmpty()) continue;
            // The parent handed to the factory is a new TitleScreen, unlike NeoForge's mods list,
            // whose Config button passes the list screen itself.
            Screen screen = factory.get().createScreen(mod, new TitleScreen());
            minecraft.setScreen(screen);
            screen.render(new GuiGraphics(minecraft), 0, 0, 0.0F);
            screen.tick();
            opened.add(screen);
            System.out.println("Config screen of " + mod.getModId() + ": " + screen.getClass().getName());
            for (GuiEventListener child : screen.children()) {
                if (child instanceof AbstractWidget widget) System.out.println("  " + widget.getClass().getSimpleName() + " \"" + widget.getMessage().getString() + "\"");
            }
        }
        return opened;
    }

    /** Step 1: reads the mods.toml and fills the stand-in loader as discovery would. */
    public static ModsToml load(Dist dist, boolean production, Path game, List<String> extra) throws IOException {
        URL url = Launcher.class.getClassLoader().getResource(TOML);
        if (url == null) throw new IllegalStateException("No " + TOML + " on the class path");
        ModsToml toml = ModsToml.parse(url);
        ModFileInfo file = new ModFileInfo(new ModFile(toml.root));
        List<ModInfo> mods = new ArrayList<>();
        toml.mods.forEach((id, version) -> mods.add(new ModInfo(id, id, version, file)));
        // The minecraft and neoforge entries are owned by the same mod file as the toml's mods,
        // unlike NeoForge, where each comes from its own file.
        mods.add(new ModInfo("minecraft", "Minecraft", MINECRAFT_VERSION, file));
        mods.add(new ModInfo("neoforge", "NeoForge", NEOFORGE_VERSION, file));
        for (String id : extra) {
            String[] parts = id.split("@", 2);
            mods.add(new ModInfo(parts[0], parts[0], parts.length > 1 ? parts[1] : "1.0", file));
        }
        FMLLoader.start(dist, production, mods, game);
        return toml;
    }

    public record Selection(List<String> selected, List<String> missing) {
    }

    /**
     * Step 2, as Mixin's config phase: reads a config, builds its plugin, calls onLoad(package)
     * and getMixins(), adds the static lists, and loads every name without initialising it.
     */
    public static Selection select(String config) throws Exception {
        return select(config, Launcher.class.getClassLoader());
    }

    /**
     * As select(config), with the plugin built in the given loader: tests give a fresh one, since
     * plugins cache what the loader answered when they initialise.
     */
    public static Selection select(String config, ClassLoader plugins) throws Exception {
        ClassLoader loader = Launcher.class.getClassLoader();
        JsonObject data;
        try (InputStream stream = loader.getResourceAsStream(config)) {
            if (stream == null) throw new IllegalStateException("Missing mixin config " + config);
            data = JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        String pkg = data.get("package").getAsString();
        Set<String> names = new LinkedHashSet<>();
        // Only the mixins and client arrays are read, whatever the dist, unlike Mixin, which reads
        // client only on the client and server only on a dedicated server; a server array is never
        // read here.
        for (String section : List.of("mixins", "client")) {
            if (data.has(section)) {
                for (JsonElement entry : data.getAsJsonArray(section)) names.add(entry.getAsString());
            }
        }
        if (data.has("plugin")) {
            IMixinConfigPlugin plugin = (IMixinConfigPlugin) Class.forName(data.get("plugin").getAsString(), true, plugins)
                    .getConstructor().newInstance();
            plugin.onLoad(pkg);
            List<String> extra = plugin.getMixins();
            if (extra != null) names.addAll(extra);
        }
        List<String> selected = new ArrayList<>();
        List<String> missing = new ArrayList<>();
        for (String name : names) {
            String full = pkg + "." + name;
            (isMixin(loader, full) ? selected : missing).add(full);
        }
        return new Selection(selected, missing);
    }

    // A loadable @Mixin class; an accessor mixin must also have been added to each of its targets
    // (by AccessorAgent) when that target loads.
    private static boolean isMixin(ClassLoader loader, String name) {
        Class<?> mixin;
        try {
            mixin = Class.forName(name, false, loader);
        } catch (ClassNotFoundException | LinkageError error) {
            return false;
        }
        if (annotation(loader, name.replace('.', '/') + ".class", MIXIN) == null) return false;
        try (InputStream in = loader.getResourceAsStream(name.replace('.', '/') + ".class")) {
            org.objectweb.asm.tree.ClassNode node = new org.objectweb.asm.tree.ClassNode();
            new ClassReader(in).accept(node, ClassReader.SKIP_CODE);
            for (String target : AccessorAgent.accessorTargets(node)) {
                if (!mixin.isAssignableFrom(Class.forName(target.replace('/', '.'), false, loader))) return false;
            }
        } catch (IOException | ClassNotFoundException | LinkageError error) {
            return false;
        }
        return true;
    }

    // The value of the named annotation on a class file (an empty string when it has none), or null.
    private static String annotation(ClassLoader loader, String resource, String descriptor) {
        try (InputStream stream = loader.getResourceAsStream(resource)) {
            if (stream == null) return null;
            String[] found = new String[1];
            new ClassReader(stream).accept(new ClassVisitor(Opcodes.ASM9) {
                @Override
                public AnnotationVisitor visitAnnotation(String desc, boolean visible) {
                    if (!desc.equals(descriptor)) return null;
                    found[0] = "";
                    return new AnnotationVisitor(Opcodes.ASM9) {
                        @Override
                        public void visit(String key, Object value) {
                            if (key.equals("value")) found[0] = String.valueOf(value);
                        }
                    };
                }
            }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
            return found[0];
        } catch (IOException error) {
            return null;
        }
    }

    /** Step 3: constructs each @Mod class of the mod file whose id the toml declares. */
    public static List<Object> construct(ModsToml toml) throws Exception {
        ClassLoader loader = Launcher.class.getClassLoader();
        Map<String, String> entries = new LinkedHashMap<>();
        try (Stream<Path> files = toml.walk()) {
            for (Path file : (Iterable<Path>) files::iterator) {
                String resource = toml.relative(file);
                if (!resource.endsWith(".class")) continue;
                String id = annotation(loader, resource, MOD);
                // Only the @Mod value is read, so a dist attribute on @Mod is ignored here, unlike
                // NeoForge, which skips entry classes whose dist does not match the running side.
                if (id != null) entries.put(id, resource.substring(0, resource.length() - 6).replace('/', '.'));
            }
        }
        List<Object> constructed = new ArrayList<>();
        for (String id : toml.mods.keySet()) {
            String type = entries.get(id);
            if (type == null) {
                System.out.println("Mod " + id + ": no @Mod entry class");
                continue;
            }
            // Only a public no-argument constructor is used, unlike NeoForge, which also accepts
            // @Mod constructors taking the mod event bus, the ModContainer or the Dist.
            constructed.add(Class.forName(type, true, loader).getConstructor().newInstance());
            System.out.println("Mod " + id + ": constructed " + type);
        }
        return constructed;
    }

    /** The parts of a mods.toml the loader reads here: [[mods]] ids and versions, [[mixins]] configs. */
    public static final class ModsToml {
        final Map<String, String> mods = new LinkedHashMap<>();
        final List<String> mixinConfigs = new ArrayList<>();
        private Path root;
        private FileSystem jar;

        static ModsToml parse(URL url) throws IOException {
            ModsToml toml = new ModsToml();
            if (url.getProtocol().equals("jar")) {
                Path jarFile = Path.of(((JarURLConnection) url.openConnection()).getJarFileURL().getPath());
                toml.jar = FileSystems.newFileSystem(jarFile);
                toml.root = jarFile;
            } else {
                toml.root = Path.of(url.getPath()).getParent().getParent();
            }
            String table = "";
            String modId = null;
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8))) {
                for (String line; (line = reader.readLine()) != null; ) {
                    line = line.strip();
                    if (line.startsWith("[")) {
                        table = line;
                        modId = null;
                        continue;
                    }
                    int eq = line.indexOf('=');
                    if (line.startsWith("#") || eq < 0) continue;
                    String key = line.substring(0, eq).strip();
                    // Values are read line by line and lose only a leading and a trailing quote,
                    // unlike a real TOML parser: a trailing comment stays in the value, multi-line
                    // and inline-table values are not understood, and a ${file.jarVersion} version
                    // is kept as text rather than replaced from the jar manifest.
                    String value = line.substring(eq + 1).strip().replaceAll("^\"|\"$", "");
                    if (table.equals("[[mods]]") && key.equals("modId")) {
                        modId = value;
                        toml.mods.put(modId, "1.0");
                    } else if (table.equals("[[mods]]") && key.equals("version") && modId != null) {
                        toml.mods.put(modId, value);
                    } else if (table.equals("[[mixins]]") && key.equals("config")) {
                        toml.mixinConfigs.add(value);
                    }
                }
            }
            return toml;
        }

        Stream<Path> walk() throws IOException {
            return Files.walk(jar != null ? jar.getPath("/") : root);
        }

        String relative(Path file) {
            Path base = jar != null ? jar.getPath("/") : root;
            return base.relativize(file).toString().replace('\\', '/');
        }
    }
}

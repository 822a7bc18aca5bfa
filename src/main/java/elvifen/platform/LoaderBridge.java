/*
 * Reaches the NeoForge FML loader through reflection. It resolves classes under net.neoforged.fml
 * by name and invokes their public methods, so callers get the mod list, metadata, config
 * directory and runtime side without compiling against FML. Every lookup goes through call, which
 * turns any reflective failure into an IllegalStateException. Mod, Origin, Metadata and Version
 * are thin records around raw loader objects and read values on demand. matches checks the
 * installed minecraft mod's version against a constraint string.
 */
package elvifen.platform;

import java.nio.file.Path;
import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reflective access to the FML facilities used by ElviFen.
 */
public final class LoaderBridge {
    private static final LoaderBridge INSTANCE = new LoaderBridge();
    public static LoaderBridge getInstance() { return INSTANCE; }

    /**
     * Compares the text form of getDist's result with CLIENT.
     */
    public static boolean isClient() { return call(type("loading.FMLLoader"), "getDist").toString().equals("CLIENT"); }

    // Invokes a public method by exact signature; a Class owner means a static call.
    private static Object call(Object owner, String method, Class<?>[] types, Object... args) {
        try {
            Class<?> type = owner instanceof Class<?> clazz ? clazz : owner.getClass();
            // getMethod finds only public methods, including inherited ones. For a static call the
            // receiver passed to invoke is null.
            return type.getMethod(method, types).invoke(owner instanceof Class<?> ? null : owner, args);
        } catch (ReflectiveOperationException error) {
            throw new IllegalStateException("Loader API: " + method, error);
        }
    }
    /**
     * The no-argument overload passes an empty parameter-type array and no arguments.
     */
    private static Object call(Object owner, String method) { return call(owner, method, new Class<?>[0]); }
    private static Class<?> type(String name) {
        try {
            // Names are relative to net.neoforged.fml, so type("loading.FMLLoader") loads
            // net.neoforged.fml.loading.FMLLoader.
            return Class.forName("net.neoforged.fml." + name);
        } catch (ClassNotFoundException error) {
            throw new IllegalStateException(error);
        }
    }

    public Path getConfigDir() {
        // CONFIGDIR is read as a static field, and calling get on its value yields the Path.
        try { return (Path) call(type("loading.FMLPaths").getField("CONFIGDIR").get(null), "get"); }
        catch (ReflectiveOperationException error) { throw new IllegalStateException(error); }
    }
    public boolean isDevelopmentEnvironment() { return !(Boolean) call(type("loading.FMLLoader"), "isProduction"); }
    public List<Mod> getAllMods() {
        Object list = call(type("loading.FMLLoader"), "getLoadingModList");
        // A null list means mod discovery has not run yet, so calling this too early fails with an
        // explicit error.
        if (list == null) throw new IllegalStateException("Mod discovery has not completed");
        // Each raw mod info object is wrapped in a Mod; Stream.toList returns an unmodifiable
        // list.
        return ((List<?>) call(list, "getMods")).stream().map(Mod::new).toList();
    }
    public Optional<Mod> getModContainer(String id) {
        // Rebuilds the whole mod list on every call and compares ids exactly. If ids repeat, the
        // first in loader order wins.
        return getAllMods().stream().filter(mod -> mod.getMetadata().getId().equals(id)).findFirst();
    }
    public boolean isModLoaded(String id) { return getModContainer(id).isPresent(); }

    public record Mod(Object info) {
        public Metadata getMetadata() { return new Metadata(info); }
        public Origin getOrigin() { return new Origin(info); }
    }
    public record Origin(Object info) {
        /**
         * getKind is fixed to PATH, and the two parent accessors below always throw.
         */
        public String getKind() { return "PATH"; }
        public List<Path> getPaths() {
            // The path comes from the owning file of the mod info and is returned as a
            // single-element list.
            Object fileInfo = call(info, "getOwningFile");
            return List.of((Path) call(call(fileInfo, "getFile"), "getFilePath"));
        }
        public String getParentModId() { throw new UnsupportedOperationException(); }
        public String getParentSubLocation() { throw new UnsupportedOperationException(); }
    }
    public record Metadata(Object info) {
        public String getId() { return (String) call(info, "getModId"); }
        public String getName() { return (String) call(info, "getDisplayName"); }
        /**
         * The loader's version object is kept only as its toString text.
         */
        public Version getVersion() { return new Version(call(info, "getVersion").toString()); }
    }
    public record Version(String value) { public String getFriendlyString() { return value; } }

    // Checks the Minecraft version against a comma-separated conjunction of comparators.
    public static boolean matches(String constraint) {
        // orElseThrow raises NoSuchElementException if no mod with id minecraft is listed.
        String actual = getInstance().getModContainer("minecraft").orElseThrow().getMetadata().getVersion().value();
        for (String term : constraint.split(",")) {
            // Each term is an optional operator followed by digits and dots, with surrounding
            // spaces trimmed. For example, ">=1.20.1, <1.21" gives two terms. Against 1.20.4 both
            // hold, because compare returns positive for 1.20.1 and negative for 1.21.
            Matcher match = Pattern.compile("(>=|<=|>|<|=)?([0-9.]+)").matcher(term.trim());
            if (!match.matches()) throw new IllegalArgumentException("Unsupported Minecraft constraint: " + term);
            int comparison = compare(actual, match.group(2));
            // A term with no operator means equality.
            String op = match.group(1) == null ? "=" : match.group(1);
            // Every term must hold; the first term that fails returns false.
            if (!switch (op) {
                case ">=" -> comparison >= 0;
                case "<=" -> comparison <= 0;
                case ">" -> comparison > 0;
                case "<" -> comparison < 0;
                default -> comparison == 0;
            }) return false;
        }
        return true;
    }
    /**
     * Compares the two versions numerically, segment by segment, padding the shorter one with
     * zeros. So 1.21 equals 1.21.0 and 1.9 sorts below 1.10. A non-numeric or empty segment makes
     * parseInt throw NumberFormatException.
     */
    private static int compare(String a, String b) {
        String[] left = a.split("\\.");
        String[] right = b.split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            int difference = Integer.compare(i < left.length ? Integer.parseInt(left[i]) : 0, i < right.length ? Integer.parseInt(right[i]) : 0);
            if (difference != 0) return difference;
        }
        return 0;
    }
}

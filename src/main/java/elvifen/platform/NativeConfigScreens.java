/*
 * Connects the loader's mod-list config button to this project's settings screens. For each
 * installed product, it finds the mod container and registers a config-screen factory extension
 * point that opens CustomSettingsScreen or LoadingScreenSettingsScreen. All of it is reflective,
 * so the code works with whichever factory type the running loader has. A failure is logged per
 * product and does not affect the other product.
 */
package elvifen.platform;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Supplier;

import elvifen.screen.CustomSettingsScreen;
import elvifen.screen.LoadingScreenSettingsScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

import org.slf4j.LoggerFactory;

/** Registers the loader's config-screen extension point for each installed product. */
public final class NativeConfigScreens {
    private NativeConfigScreens() {}

    public static void register() {
        register("elvifen");
        register("zalvavik");
    }

    private static void register(String product) {
        // Products that are not installed are skipped silently.
        if (!LoaderBridge.getInstance().isModLoaded(product)) return;
        try {
            Class<?> modListType = Class.forName("net.neoforged.fml.ModList");
            Method byId = modListType.getMethod("getModContainerById", String.class);
            // getModContainerById may be static or an instance method on ModList.get(); a null
            // receiver covers the static case.
            Object list = Modifier.isStatic(byId.getModifiers()) ? null : modListType.getMethod("get").invoke(null);
            Optional<?> container = (Optional<?>) byId.invoke(list, product);
            // This throw lands in the catch below, so a missing container only produces a warning.
            if (container.isEmpty()) throw new IllegalStateException("Missing mod container: " + product);
            // Use whichever config-screen factory type this loader provides.
            Class<?> factoryType = findFactory();
            Object factory;
            if (factoryType.isInterface()) {
                factory = Proxy.newProxyInstance(factoryType.getClassLoader(), new Class<?>[]{factoryType}, (proxy, method, args) -> {
                    // Proxies dispatch equals, hashCode and toString to this handler. Equality and
                    // hash are identity-based, and the default branch therefore serves toString
                    // with a readable label.
                    if (method.getDeclaringClass() == Object.class) return switch (method.getName()) {
                        case "equals" -> proxy == args[0];
                        case "hashCode" -> System.identityHashCode(proxy);
                        default -> "Loading screen configuration for " + product;
                    };
                    // Any other factory method is treated as the screen builder, with its last
                    // argument as the parent screen whatever comes before it.
                    return screen(product, (Screen) args[args.length - 1]);
                });
            } else {
                // A class factory is constructed around a BiFunction creating the screen.
                BiFunction<Minecraft, Screen, Screen> creator = (client, parent) -> screen(product, parent);
                // Requires a public constructor taking one BiFunction; otherwise getConstructor
                // throws and the failure is logged.
                factory = factoryType.getConstructor(BiFunction.class).newInstance(creator);
            }
            // An effectively final copy, so the supplier lambda can capture the factory.
            Object created = factory;
            // The extension point is keyed by the factory type that was found, and the supplier
            // hands back the same factory instance every time.
            container.get().getClass()
                .getMethod("registerExtensionPoint", Class.class, Supplier.class)
                .invoke(container.get(), factoryType, (Supplier<Object>) () -> created);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError exception) {
            // LinkageError is caught as well, so a missing or mismatched loader class only logs a
            // warning and startup continues.
            LoggerFactory.getLogger("elvifen-config").warn("Could not register configuration for " + product, exception);
        }
    }

    private static Class<?> findFactory() throws ClassNotFoundException {
        String[] names = {
            "net.neoforged.neoforge.client.gui.IConfigScreenFactory",
            "net.neoforged.neoforge.client.ConfigScreenHandler$ConfigScreenFactory",
            "net.minecraftforge.client.ConfigScreenHandler$ConfigScreenFactory"
        };
        // Names are tried in order, and the first class that loads is used.
        for (String name : names) {
            try { return Class.forName(name); } catch (ClassNotFoundException ignored) {}
        }
        throw new ClassNotFoundException("No loader config-screen factory");
    }

    private static Screen screen(String product, Screen parent) {
        // Any product other than elvifen gets the loading-screen settings.
        return product.equals("elvifen") ? CustomSettingsScreen.elvifenOptions(parent) : new LoadingScreenSettingsScreen(parent);
    }
}

/*
 * Uses reflection on a GUI library's screen wrappers to find the controls attached to a vanilla
 * Screen and to mirror, hide or detach them. Each entry point tries the relocated package prefix
 * first and then the plain one. It looks up the host in the static WRAPPERS map of
 * VanillaGuiScreen and stops at the first prefix whose class loads. collect walks the element tree
 * into Binding objects; each wraps one control in a vanilla Button that reads its label and
 * enabled state through cached methods and calls the control's click callback on press.
 */
package elvifen.compat;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.slf4j.LoggerFactory;

final class ReplayGuiControls {
    private ReplayGuiControls() {
    }

    /**
     * Empties the wrapper's element and laid-out element maps and resets its layout to the class
     * default, so the original controls are no longer laid out; returns quietly when the host has
     * no wrapper.
     */
    static void hideCollectedControls(Screen host) {
        String[] prefixes = {
                "com.replaymod.lib.de.johni0702.minecraft.gui",
                "de.johni0702.minecraft.gui"
        };
        for (String prefix : prefixes) {
            try {
                Class<?> vanillaGuiScreen = Class.forName(prefix + ".container.VanillaGuiScreen");
                Field wrappers = vanillaGuiScreen.getDeclaredField("WRAPPERS");
                wrappers.setAccessible(true);
                Object root = ((Map<?, ?>) wrappers.get(null)).get(host);
                if (root == null) {
                    return;
                }
                // Walk up to the class that declares all container fields.
                Class<?> rootClass = root.getClass();
                // All three fields must be found on one class; if one is missing, the search moves
                // to the superclass, even though elements may already have been cleared on the
                // class just tried.
                while (rootClass != null) {
                    try {
                        Field elements = rootClass.getDeclaredField("elements");
                        elements.setAccessible(true);
                        ((Map<?, ?>) elements.get(root)).clear();

                        Field def = rootClass.getDeclaredField("DEFAULT_LAYOUT");
                        def.setAccessible(true);
                        Field layout = rootClass.getDeclaredField("layout");
                        layout.setAccessible(true);
                        layout.set(root, def.get(null));

                        Field layed = rootClass.getDeclaredField("layedOutElements");
                        layed.setAccessible(true);
                        Object map = layed.get(root);
                        if (map instanceof Map<?, ?> layedElements) {
                            layedElements.clear();
                        }
                        break;
                    } catch (NoSuchFieldException notFound) {
                        rootClass = rootClass.getSuperclass();
                    }
                }
                // Running out of superclasses is reported through the warning branch below.
                if (rootClass == null) {
                    throw new NoSuchFieldException("elements");
                }
                return;
            } catch (ClassNotFoundException ignored) {
            } catch (ReflectiveOperationException | LinkageError failure) {
                LoggerFactory.getLogger("ElviFen controls").warn(
                        "Could not hide imported Replay Mod controls", failure);
                return;
            }
        }
    }

    /**
     * Invokes onGuiClosed on the eventHandler of the host's wrapper; does nothing when the host
     * has no wrapper.
     */
    static void detach(Screen host) {
        String[] prefixes = {
                "com.replaymod.lib.de.johni0702.minecraft.gui",
                "de.johni0702.minecraft.gui"
        };
        for (String prefix : prefixes) {
            try {
                Class<?> vanillaGuiScreen = Class.forName(prefix + ".container.VanillaGuiScreen");
                Field wrappers = vanillaGuiScreen.getDeclaredField("WRAPPERS");
                wrappers.setAccessible(true);
                Object root = ((Map<?, ?>) wrappers.get(null)).get(host);
                if (root != null) {
                    Field handler = vanillaGuiScreen.getDeclaredField("eventHandler");
                    handler.setAccessible(true);
                    Object events = handler.get(root);
                    Method close = events.getClass().getDeclaredMethod("onGuiClosed");
                    close.setAccessible(true);
                    close.invoke(events);
                }
                return;
            } catch (ClassNotFoundException ignored) {
            } catch (ReflectiveOperationException | LinkageError failure) {
                LoggerFactory.getLogger("ElviFen controls").warn(
                        "Could not detach hidden Replay Mod controls", failure);
                return;
            }
        }
    }

    /**
     * Bindings come back in depth-first order of each container map's key iteration. The list is
     * empty when no prefix loads or the host has no wrapper, and a reflective failure keeps the
     * bindings found before it.
     */
    static List<Binding> collect(Screen host) {
        List<Binding> output = new ArrayList<>();
        String[] prefixes = {
                "com.replaymod.lib.de.johni0702.minecraft.gui",
                "de.johni0702.minecraft.gui"
        };
        for (String prefix : prefixes) {
            try {
                Class<?> vanillaGuiScreen = Class.forName(prefix + ".container.VanillaGuiScreen");
                Field wrappers = vanillaGuiScreen.getDeclaredField("WRAPPERS");
                wrappers.setAccessible(true);
                Object root = ((Map<?, ?>) wrappers.get(null)).get(host);
                if (root != null) {
                    // An identity set stops cycles and shared children from being visited twice,
                    // even when equals is overridden.
                    visit(root, prefix, output, Collections.newSetFromMap(new IdentityHashMap<>()));
                }
                return output;
            } catch (ClassNotFoundException ignored) {
                // The GUI library may be relocated or not; try the next package.
            } catch (ReflectiveOperationException | LinkageError failure) {
                LoggerFactory.getLogger("ElviFen controls").warn(
                        "Could not import Replay Mod recording controls", failure);
                return output;
            }
        }
        return output;
    }

    /**
     * An element with public getLabel, isEnabled and getOnClick counts as a control, and its
     * children are not searched. Otherwise, a public getElements returning a Map makes it a
     * container, and each of its keys is visited.
     */
    private static void visit(Object element, String prefix, List<Binding> output,
                              Set<Object> seen) throws ReflectiveOperationException {
        if (!seen.add(element)) {
            return;
        }
        try {
            Method label = element.getClass().getMethod("getLabel");
            Method enabled = element.getClass().getMethod("isEnabled");
            Method click = element.getClass().getMethod("getOnClick");
            Binding binding = new Binding(element, prefix, label, enabled, click);
            output.add(binding);
        } catch (NoSuchMethodException notControl) {
            try {
                Object children = element.getClass().getMethod("getElements").invoke(element);
                if (children instanceof Map<?, ?> elements) {
                    for (Object child : elements.keySet()) {
                        visit(child, prefix, output, seen);
                    }
                }
            } catch (NoSuchMethodException ignored) {
                // Neither a control nor a container.
            }
        }
    }

    static final class Binding {
        final Object element;
        final String prefix;
        final Method label;
        final Method enabled;
        final Method click;
        final Button widget;

        Binding(Object element, String prefix, Method label, Method enabled, Method click)
                throws ReflectiveOperationException {
            this.element = element;
            this.prefix = prefix;
            this.label = label;
            this.enabled = enabled;
            this.click = click;
            // Fixed 204x20 bounds at the origin. If reading the label throws here, the exception
            // passes through visit up to collect, which ends the whole walk.
            this.widget = Button.builder(message(), button -> press()).bounds(0, 0, 204, 20).build();
            refresh();
        }

        /**
         * A null or blank label on that one button class falls back to a translated "Replay
         * Viewer" text; any other null label becomes empty text.
         */
        private Component message() throws ReflectiveOperationException {
            String value = (String) label.invoke(element);
            if ((value == null || value.isBlank())
                    && element.getClass().getName().equals("com.replaymod.core.gui.GuiReplayButton")) {
                return Component.translatableWithFallback("replaymod.gui.replayviewer", "Replay Viewer");
            }
            return Component.literal(value == null ? "" : value);
        }

        /**
         * On failure the button is disabled rather than left with stale text or state.
         */
        void refresh() {
            try {
                widget.setMessage(message());
                widget.active = (Boolean) enabled.invoke(element);
            } catch (ReflectiveOperationException failure) {
                widget.active = false;
                LoggerFactory.getLogger("ElviFen controls").warn("Could not refresh Replay Mod control", failure);
            }
        }

        /**
         * A Runnable callback runs directly. Any other non-null callback receives a Click built
         * from the button's centre plus two zeros, passed to the first public void one-argument
         * method of getOnClick's declared return type. For example, a button at (10, 40) sized
         * 204x20 gives Click(112, 50, 0, 0). A null callback does nothing but refresh.
         */
        private void press() {
            try {
                Object callback = click.invoke(element);
                if (callback instanceof Runnable runnable) {
                    runnable.run();
                } else if (callback != null) {
                    Class<?> clickClass = Class.forName(prefix + ".function.Click");
                    Object mouseClick = clickClass.getConstructor(int.class, int.class, int.class, int.class)
                            .newInstance(widget.getX() + widget.getWidth() / 2,
                                    widget.getY() + widget.getHeight() / 2, 0, 0);
                    Method consumer = Arrays.stream(click.getReturnType().getMethods())
                            .filter(method -> method.getReturnType() == void.class
                                    && method.getParameterCount() == 1)
                            .findFirst()
                            .orElseThrow(NoSuchMethodException::new);
                    consumer.invoke(callback, mouseClick);
                }
                // The callback may change the control's label or enabled state, so the button is
                // re-read afterwards.
                refresh();
            } catch (ReflectiveOperationException failure) {
                LoggerFactory.getLogger("ElviFen controls").warn("Replay Mod control callback failed", failure);
            }
        }
    }
}

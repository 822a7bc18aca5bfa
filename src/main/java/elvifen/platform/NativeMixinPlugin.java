/*
 * Chooses which mixin classes apply, only on the client, by reading mixin config JSON resources
 * picked by which mod is loaded. getMixins fills the delegates map from each full mixin name to
 * its config's own plugin (or null), then returns those names relative to "elvifen.mixin.".
 * shouldApplyMixin later consults the same map, so per-config plugins get a say only after
 * getMixins has run. A missing required config, a bad config or a failing plugin stops loading
 * with an IllegalStateException.
 */
package elvifen.platform;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;

public final class NativeMixinPlugin implements IMixinConfigPlugin {
	/**
	 * Keyed by full mixin name, the value being the plugin from that mixin's config or null;
	 * insertion order fixes the order getMixins returns, and a repeated name keeps its first
	 * position but takes the later delegate.
	 */
	private final Map<String, IMixinConfigPlugin> delegates = new LinkedHashMap<>();

	@Override
	public void onLoad(String packageName) {
	}

	@Override
	public String getRefMapperConfig() {
		// The refmap name is given only when the resource exists, otherwise null.
		return getClass().getClassLoader().getResource("elvifen-native.refmap.json") == null ?
				null :
				"elvifen-native.refmap.json";
	}

	@Override
	public boolean shouldApplyMixin(String target, String mixin) {
		IMixinConfigPlugin delegate = delegates.get(mixin);
		// Off the client nothing applies; on the client a mixin with no delegate applies,
		// otherwise its delegate decides.
		return LoaderBridge.isClient() && (delegate == null || delegate.shouldApplyMixin(target, mixin));
	}

	@Override
	public List<String> getMixins() {
		if (!LoaderBridge.isClient()) {
			return List.of();
		}
		List<String> configs = new ArrayList<>();
		// The elvifen branch wins when both mods are loaded; the native config is optional and only
		// added if its resource exists.
		if (LoaderBridge.getInstance().isModLoaded("elvifen")) {
			configs.add("elvifen.mixins.json");
			configs.add("elvifen.client.mixins.json");
			if (getClass().getClassLoader().getResource("elvifen.native.mixins.json") != null) {
				configs.add("elvifen.native.mixins.json");
			}
		} else if (LoaderBridge.getInstance().isModLoaded("zalvavik")) {
			configs.add("zalvavik.mixins.json");
			configs.add("zalvavik.hooks.mixins.json");
		}
		// The render scale config joins only when one of the two mods matched, so with neither
		// loaded no mixins are listed.
		if (!configs.isEmpty()) {
			configs.add("elvifen.renderscale.mixins.json");
		}
		for (String config : configs) {
			try (InputStream stream = getClass().getClassLoader().getResourceAsStream(config)) {
				if (stream == null) {
					throw new IllegalStateException("Missing native mixin data " + config);
				}
				JsonObject data = JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8))
						.getAsJsonObject();
				// Every config must carry "package"; a missing key throws here and is rethrown
				// below naming the config.
				String prefix = data.get("package").getAsString();
				// A named plugin is built through its public no-argument constructor and given the
				// config package in onLoad before any lookup.
				IMixinConfigPlugin delegate = data.has("plugin") ?
						(IMixinConfigPlugin)Class.forName(data.get("plugin").getAsString()).getConstructor()
								.newInstance() :
						null;
				if (delegate != null) {
					delegate.onLoad(prefix);
				}
				for (String section : List.of("mixins", "client")) {
					if (data.has(section)) {
						for (JsonElement entry : data.getAsJsonArray(section)) {
							delegates.put(prefix + "." + entry.getAsString(), delegate);
						}
					}
				}
				if (delegate != null) {
					// Extra mixins reported by the plugin are added under the same package and
					// delegate.
					List<String> extra = delegate.getMixins();
					if (extra != null) {
						for (String entry : extra) {
							delegates.put(prefix + "." + entry, delegate);
						}
					}
				}
			} catch (Exception error) {
				throw new IllegalStateException("Native mixin selection: " + config, error);
			}
		}
		// Every collected name must sit under "elvifen.mixin.", e.g. "elvifen.mixin.client.Foo" is
		// returned as "client.Foo"; anything else aborts loading.
		return delegates.keySet().stream().map(name -> {
			if (!name.startsWith("elvifen.mixin.")) {
				throw new IllegalStateException("Unexpected mixin package " + name);
			}
			return name.substring("elvifen.mixin.".length());
		}).toList();
	}

	@Override
	public void acceptTargets(Set<String> mine, Set<String> others) {
	}

	@Override
	public void preApply(String target, ClassNode node, String mixin, IMixinInfo info) {
	}

	@Override
	public void postApply(String target, ClassNode node, String mixin, IMixinInfo info) {
	}
}

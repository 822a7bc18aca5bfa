/*
 * Mixin config plugin that chooses which panorama, motion-blur and render-scale compatibility
 * mixins load, based on the client side, the installed mods and the game version. getMixins builds
 * the list and shouldApplyMixin checks each mixin again. Both give up entirely when another config
 * owns compatibility. The nested ElviFen subclass always claims ownership, so a config that names
 * it applies the mixins even when the elvifen resource exists.
 */
package zalvavik;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import elvifen.compat.MinecraftVersions;
import elvifen.platform.LoaderBridge;

import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;

public class RenderScaleMixinPlugin implements IMixinConfigPlugin {
    public static final class ElviFen extends RenderScaleMixinPlugin {
        @Override
        protected boolean ownsCompatibility() {
            return true;
        }
    }

    // True only when no elvifen render-scale mixin config is on the classpath.
    protected boolean ownsCompatibility() {
        // A path with a leading slash is looked up from the classpath root, so any match means the
        // elvifen config is present and this plugin steps aside.
        return getClass().getResource("/elvifen.renderscale.mixins.json") == null;
    }

    @Override
    public void onLoad(String mixinPackage) {
    }

    @Override
    public String getRefMapperConfig() {
        return null;
    }

    @Override
    public boolean shouldApplyMixin(String targetClassName, String mixinClassName) {
        if (!LoaderBridge.isClient() || !(LoaderBridge.getInstance().isModLoaded("elvifen") || LoaderBridge.getInstance().isModLoaded("zalvavik"))) return false;
        if (!ownsCompatibility()) return false;
        // Once the earlier checks pass, the panorama screenshot mixin always applies, motion-blur
        // mixins need naturalmotionblur, and everything else falls to the render-scale rule.
        if (mixinClassName.endsWith(".PanoramaScreenshotMixin")) return true;
        if (mixinClassName.contains("MotionBlur")) return LoaderBridge.getInstance().isModLoaded("naturalmotionblur");
        // For example, with renderscale loaded this gives false on 1.21.5 and true on 1.21.6.
        return LoaderBridge.getInstance().isModLoaded("renderscale") && MinecraftVersions.matches(">=1.21.6");
    }

    @Override
    public void acceptTargets(Set<String> myTargets, Set<String> otherTargets) {
    }

    @Override
    public List<String> getMixins() {
        if (!ownsCompatibility()) return List.of();
        List<String> mixins = new ArrayList<>(List.of("PanoramaScreenshotMixin"));
        if (LoaderBridge.getInstance().isModLoaded("naturalmotionblur")) {
            mixins.addAll(List.of("PanoramaMotionBlurContextMixin", "NaturalMotionBlurConfigMixin", "NaturalMotionBlurShaderMixin"));
        }
        if (LoaderBridge.getInstance().isModLoaded("renderscale") && MinecraftVersions.matches(">=1.21.6")) {
            mixins.addAll(List.of("RenderScalePanoramaMixin", "PanoramaCaptureRenderScaleMixin"));
            // The accessor joins the two render-scale mixins only on 26.3 or later.
            if (MinecraftVersions.matches(">=26.3")) mixins.add("RenderScalePanoramaRendererAccessor");
        }
        return mixins;
    }

    @Override
    public void preApply(String target, ClassNode node, String mixin, IMixinInfo info) {
    }

    @Override
    public void postApply(String target, ClassNode node, String mixin, IMixinInfo info) {
    }
}

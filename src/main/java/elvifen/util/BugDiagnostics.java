/*
 * Builds a pretty-printed JSON bug report from nested maps. The sections cover the game and
 * loader, this mod, OS, Java, hardware, caller-supplied graphics and settings, memory, environment
 * and installed mods. Further sections come from BugModSources, BugModSettings and BugReportFiles.
 * LinkedHashMap keeps keys in insertion order, so the JSON fields appear in the order they are
 * put. Several fields are stored as null; Gson omits null map values unless serializeNulls is set,
 * and this builder does not set it.
 */
package elvifen.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.jna.Platform;
import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.WinReg;

import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;
import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import elvifen.platform.LoaderBridge;

import net.minecraft.SharedConstants;

public final class BugDiagnostics {
  private static final Gson BUG_REPORT_GSON = new GsonBuilder().setPrettyPrinting().create();

  private BugDiagnostics() {}

  public static String collect(String product, Map<String, Object> graphics,
      Map<String, Object> settings) {
    Map<String, Object> root = new LinkedHashMap<>();
    root.put("schema_version", 2);
    root.put("generated_at", Instant.now().toString());
    Map<String, Object> minecraftInfo = new LinkedHashMap<>();
    minecraftInfo.put("version", SharedConstants.getCurrentVersion().getName());
    // NeoForge is checked first, then Forge, then Quilt; any other loader is reported as Fabric.
    minecraftInfo.put("loader", LoaderBridge.getInstance().isModLoaded("neoforge") ? "NeoForge"
        : LoaderBridge.getInstance().isModLoaded("forge") ? "Forge"
        : LoaderBridge.getInstance().isModLoaded("quilt_loader") ? "Quilt" : "Fabric");
    minecraftInfo.put("environment", "client");
    root.put("minecraft", minecraftInfo);
    Map<String, Object> modInfo = new LinkedHashMap<>();
    modInfo.put("id", product);
    // Reads the version from the mod container's metadata, falling back to "unknown" when no
    // container matches the product id.
    String modVersion = LoaderBridge.getInstance().getModContainer(product)
        .map(container -> container.getMetadata().getVersion().getFriendlyString())
        .orElse("unknown");
    modInfo.put("version", modVersion);
    modInfo.put("build", null);
    root.put("mod", modInfo);
    Map<String, Object> systemInfo = new LinkedHashMap<>();
    systemInfo.put("os_name", System.getProperty("os.name"));
    systemInfo.put("os_version", System.getProperty("os.version"));
    systemInfo.put("os_arch", System.getProperty("os.arch"));

    systemInfo.put("username", null);
    root.put("system", systemInfo);
    Map<String, Object> javaInfo = new LinkedHashMap<>();
    javaInfo.put("version", System.getProperty("java.version"));
    javaInfo.put("vendor", System.getProperty("java.vendor"));
    javaInfo.put("vm_name", System.getProperty("java.vm.name"));
    root.put("java", javaInfo);
    Map<String, Object> hardwareInfo = new LinkedHashMap<>();
    hardwareInfo.put("cpu_threads", Runtime.getRuntime().availableProcessors());
    hardwareInfo.put("cpu_model", getCpuModel());
    hardwareInfo.put("motherboard", null);
    root.put("hardware", hardwareInfo);
    root.put("graphics", graphics);
    root.put("settings", settings);
    Map<String, Object> memoryInfo = new LinkedHashMap<>();
    memoryInfo.put("physical_total_mb", null);
    memoryInfo.put("physical_free_mb", null);
    // Physical memory figures come only from the com.sun extension bean. When that bean is absent
    // or any call fails, the two fields stay null.
    try {
      OperatingSystemMXBean osBean = ManagementFactory.getOperatingSystemMXBean();
      if (osBean instanceof com.sun.management.OperatingSystemMXBean sunBean) {
        // Bytes are converted to MiB by dividing by 1048576, so 17179869184 becomes 16384.
        memoryInfo.put("physical_total_mb", sunBean.getTotalMemorySize() / 1048576L);
        memoryInfo.put("physical_free_mb", sunBean.getFreeMemorySize() / 1048576L);
      }
    } catch (Exception e) {
    }
    long jvmMax = Runtime.getRuntime().maxMemory();
    long jvmTotal = Runtime.getRuntime().totalMemory();
    long jvmFree = Runtime.getRuntime().freeMemory();
    // A non-positive maximum is reported as null instead of a size.
    memoryInfo.put("jvm_max_mb", jvmMax > 0L ? jvmMax / 1048576L : null);
    memoryInfo.put("jvm_allocated_mb", jvmTotal / 1048576L);
    memoryInfo.put("jvm_free_mb", jvmFree / 1048576L);
    root.put("memory", memoryInfo);
    Map<String, Object> envInfo = new LinkedHashMap<>();
    envInfo.put("minecraft_directory", null);
    envInfo.put("instance_type", "launcher");
    envInfo.put("modpack_name", null);
    root.put("environment", envInfo);
    List<Map<String, Object>> mods = new ArrayList<>();
    LoaderBridge.getInstance().getAllMods().forEach(mod -> {

      Map<String, Object> entry = new LinkedHashMap<>();
      entry.put("id", mod.getMetadata().getId());
      entry.put("name", mod.getMetadata().getName());
      entry.put("version", mod.getMetadata().getVersion().getFriendlyString());
      mods.add(entry);
    });
    root.put("mods", mods);
    // BugModSources receives only the ids, in the same order as the mods list.
    root.put("mod_sources", BugModSources.collectAll(mods.stream().map(mod -> (String) mod.get("id")).toList()));
    // The game directory is taken to be the parent of the config directory.
    root.put("mod_settings", BugModSettings.collect(
        LoaderBridge.getInstance().getConfigDir().toAbsolutePath().getParent(), mods));
    root.put("diagnostics", BugReportFiles.collect(
        LoaderBridge.getInstance().getConfigDir().toAbsolutePath().getParent()));
    return BUG_REPORT_GSON.toJson(root);
  }

  /**
   * Tries the Windows registry processor name first and swallows any registry error. It then falls
   * back to the PROCESSOR_IDENTIFIER environment variable. The result is trimmed, and a blank
   * value becomes null.
   */
  private static String getCpuModel() {
    String model = null;
    try {
      if (Platform.isWindows()) {
        model = Advapi32Util.registryGetStringValue(WinReg.HKEY_LOCAL_MACHINE,
            "HARDWARE\\DESCRIPTION\\System\\CentralProcessor\\0", "ProcessorNameString");
      }
    } catch (Exception e) {
    }
    if (model == null || model.isBlank())
      model = System.getenv("PROCESSOR_IDENTIFIER");
    if (model != null) {
      model = model.trim();
      if (model.isEmpty())
        model = null;
    }
    return model;
  }
}

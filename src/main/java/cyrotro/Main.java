/*
 * Serves as the plugin's lifecycle entry point. On enable it builds and loads the configuration
 * first, then the crash reporter, then registers the listeners, the scheduled task and the
 * command, in that order. On disable it marks the shutdown as normal through the crash reporter.
 * Other code reaches the plugin through the static instance and through the config and crash
 * reporter accessors.
 */
package cyrotro;

import org.bukkit.Bukkit;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

import cyrotro.commands.StatusCommand;
import cyrotro.config.ConfigManager;
import cyrotro.limits.EntityLimitListener;
import cyrotro.limits.ExplosionListener;
import cyrotro.limits.MechanismLimitListener;
import cyrotro.limits.MobStackListener;
import cyrotro.optimization.ItemDespawnListener;
import cyrotro.optimization.NetherRoofListener;
import cyrotro.optimization.VoidProtectionTask;
import cyrotro.security.BoatFlyListener;
import cyrotro.security.ChestMacroListener;
import cyrotro.security.CombatProtectListener;
import cyrotro.security.LoginRateLimiter;
import cyrotro.utils.CrashReporter;

/**
 * 20TPS Performance Suite Main Plugin Entrypoint
 */
public final class Main extends JavaPlugin {

    /**
     * Assigned only in onEnable, so getInstance returns null until the plugin has been enabled.
     */
    private static Main instance;
    private ConfigManager configManager;
    private CrashReporter crashReporter;

    @Override
    public void onEnable() {
        // Assigned before any component is built, so getInstance already returns this plugin while
        // the constructors below run.
        instance = this;
        
        // Initialize Configuration
        this.configManager = new ConfigManager(this);
        // Loaded before the crash reporter, listeners and task are created, so they see the loaded
        // settings when they start.
        this.configManager.loadConfig();
        // Setup Crash Reporting
        this.crashReporter = new CrashReporter(this);
        // registerListeners registers this same object as an event listener, so it has to be
        // created before that call.
        this.crashReporter.initializeStatus();

        // Register Listeners & Tasks
        registerListeners();
        // Tasks are started after the listeners are registered and before the command is wired.
        registerTasks();
        
        // Register Commands
        registerCommands();

        getLogger().info("====================================");
        getLogger().info(" 20TPS Eklentisi Başarıyla Aktif Edildi!");
        getLogger().info(" Geliştirici: Ayla Demir");
        getLogger().info("====================================");
    }

    @Override
    public void onDisable() {
        // crashReporter stays null if onEnable failed before creating it, and onDisable can still
        // run in that case.
        if (crashReporter != null) {
            crashReporter.setNormalShutdown();
        }
        getLogger().info("20TPS Eklentisi Kapatıldı. Güvenli kapanış sağlandı.");
    }

    private void registerListeners() {
        // Each listener receives the plugin so it can read configuration at event time; all of
        // them are registered under this plugin.
        PluginManager pm = Bukkit.getPluginManager();
        pm.registerEvents(new ItemDespawnListener(this), this);
        pm.registerEvents(new NetherRoofListener(this), this);
        pm.registerEvents(new MobStackListener(this), this);
        pm.registerEvents(new MechanismLimitListener(this), this); // Mekanizma Sınırlandırıcı ve Lag Makinesi Cezalandırıcı
        pm.registerEvents(new EntityLimitListener(this), this); // Armor Stand ve Wither Limitleri
        pm.registerEvents(new ExplosionListener(this), this); // Patlama Zinciri ve TNT Sınırlandırıcı
        pm.registerEvents(new LoginRateLimiter(this), this);
        pm.registerEvents(new ChestMacroListener(this), this);
        pm.registerEvents(new BoatFlyListener(this), this);
        pm.registerEvents(new CombatProtectListener(this), this);
        pm.registerEvents(this.crashReporter, this);
    }

    private void registerTasks() {
        // Start Void Protection (Runs every 10 ticks)
        if (getConfig().getBoolean("void-protection.enabled", true)) {
            // The first run comes after 20 ticks and then repeats every 10 ticks, which is one
            // second and then every half second at 20 TPS. When the config key is missing, the
            // default of true starts the task.
            new VoidProtectionTask(this).runTaskTimer(this, 20L, 10L);
        }
    }

    private void registerCommands() {
        // getCommand returns null when the command is not declared in plugin.yml. In that case
        // nothing is wired and enabling continues.
        if (getCommand("20tps") != null) {
            // One instance serves as both the executor and the tab completer.
            StatusCommand statusCommand = new StatusCommand(this);
            getCommand("20tps").setExecutor(statusCommand);
            getCommand("20tps").setTabCompleter(statusCommand);
        }
    }

    public static Main getInstance() {
        return instance;
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public CrashReporter getCrashReporter() {
        return crashReporter;
    }
}

package cyrotro.config;

import cyrotro.Main;

/**
 * config.yml dosyasını yönetir: ilk açılışta varsayılanı veri klasörüne yazar ve diskten okur.
 */
public final class ConfigManager {

    private final Main plugin;

    public ConfigManager(Main plugin) {
        this.plugin = plugin;
    }

    /**
     * Veri klasöründe config.yml yoksa jar içindeki varsayılanı yazar, ardından yükler.
     */
    public void loadConfig() {
        plugin.saveDefaultConfig();
        plugin.reloadConfig();
    }

    /**
     * config.yml dosyasını diskten yeniden okur; düzenlenen değerler hemen geçerli olur.
     */
    public void reload() {
        plugin.reloadConfig();
    }
}

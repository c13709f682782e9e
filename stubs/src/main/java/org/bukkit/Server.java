/*
 * Stand-in of the Paper server for 20TPS, written from the plug-in's calls: not the real server. It loads plug-ins
 * from their plugin.yml, runs ticks and the tasks due in them, keeps worlds and online players, and dispatches
 * command lines. main() runs it in a folder whose plugins/ holds the plug-in jars, reading console commands.
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private static final long NANOS_PER_MINUTE = 60_000_000_000L;

    private final File folder;
    private final List<World> worlds = List.of(new World("world", World.Environment.NORMAL),
            new World("world_nether", World.Environment.NETHER));
    private final List<Entity> entities = new ArrayList<>();
    private final PluginManager pluginManager = new PluginManager();
    private final ServicesManager servicesManager = new ServicesManager();
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private final List<BukkitRunnable> tasks = new ArrayList<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final ArrayDeque<Long> tickTimes = new ArrayDeque<>();
    private int currentTick;

    /** A server whose plug-ins keep their data in folder/plugins/<name>; it becomes the one Bukkit serves. */
    public Server(File folder) {
        this.folder = folder;
        Bukkit.setServer(this);
    }

    /** Reads a plugin.yml, creates its main class from loader, and gives it its name, data folder and commands. */
    @SuppressWarnings("unchecked")
    public JavaPlugin load(URL descriptor, ClassLoader loader) throws Exception {
        Map<String, Object> yml;
        try (InputStream in = descriptor.openStream()) {
            yml = new Yaml().load(in);
        }
        String name = (String) yml.get("name");
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).getConstructor().newInstance();
        ((Map<String, Map<String, Object>>) yml.getOrDefault("permissions", Map.of()))
                .forEach((permission, node) -> permissionDefaults.put(permission, String.valueOf(node.get("default"))));
        Map<String, Object> commands = (Map<String, Object>) yml.getOrDefault("commands", Map.of());
        plugin.init(this, name, new File(folder, "plugins/" + name), descriptor, commands.keySet());
        pluginManager.getPlugins().add(plugin);
        return plugin;
    }

    /** Enables the loaded plug-ins in the order they were loaded. */
    public void enablePlugins() {
        pluginManager.getPlugins().forEach(JavaPlugin::onEnable);
    }

    /** Disables the plug-ins, the last loaded first, and drops their tasks. */
    public void shutdown() {
        List<JavaPlugin> plugins = new ArrayList<>(pluginManager.getPlugins());
        for (int i = plugins.size() - 1; i >= 0; i--) plugins.get(i).onDisable();
        tasks.clear();
    }

    /** A tick: the counter moves on, the tasks due run, and entities age (items despawn at 6000 ticks). */
    public void tick() {
        currentTick++;
        long now = System.nanoTime();
        tickTimes.add(now);
        while (now - tickTimes.peek() > 15 * NANOS_PER_MINUTE) tickTimes.poll();
        for (BukkitRunnable task : new ArrayList<>(tasks)) task.runIfDue(currentTick);
        tasks.removeIf(BukkitRunnable::isCancelled);
        for (Entity entity : new ArrayList<>(entities)) {
            entity.setTicksLived(entity.getTicksLived() + 1);
            if (entity instanceof Item && entity.getTicksLived() >= 6000) entity.remove();
        }
    }

    public int getCurrentTick() {
        return currentTick;
    }

    /** Ticks per second really run over the last 1, 5 and 15 minutes; 20 before two ticks have run. */
    public double[] getTPS() {
        long now = System.nanoTime();
        return Arrays.stream(new long[] {1, 5, 15}).mapToDouble(minutes -> {
            List<Long> inWindow = tickTimes.stream().filter(t -> now - t <= minutes * NANOS_PER_MINUTE).toList();
            if (inWindow.size() < 2) return 20;
            return (inWindow.size() - 1) * 1e9 / (inWindow.get(inWindow.size() - 1) - inWindow.get(0));
        }).toArray();
    }

    public void schedule(BukkitRunnable task) {
        tasks.add(task);
    }

    /** Runs a command line such as "20tps reload" as sender; false when no plug-in has that command. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split(" +");
        for (JavaPlugin plugin : pluginManager.getPlugins()) {
            PluginCommand command = plugin.getCommand(words[0]);
            if (command != null) {
                return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
            }
        }
        sender.sendMessage("Unknown command. Type \"help\" for help.");
        return false;
    }

    /**
     * A player logs in from address: AsyncPlayerPreLoginEvent first; if that is allowed, the player comes online
     * and PlayerJoinEvent fires, else the player gets the kick message. Returns whether the player joined.
     */
    public boolean join(Player player, InetAddress address) {
        AsyncPlayerPreLoginEvent login = new AsyncPlayerPreLoginEvent(player.getName(), address, player.getUniqueId());
        pluginManager.callEvent(login);
        if (login.getLoginResult() != AsyncPlayerPreLoginEvent.Result.ALLOWED) {
            player.sendMessage(login.getKickMessage());
            return false;
        }
        player.getWorld().addEntity(player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return true;
    }

    /** The default of a permission as its plugin.yml gives it ("true", "false", "op", "not op"), else null. */
    public String getPermissionDefault(String permission) {
        return permissionDefaults.get(permission);
    }

    public List<World> getWorlds() {
        return worlds;
    }

    /** Every entity in every world, players included. */
    public List<Entity> getEntities() {
        return entities;
    }

    public List<Player> getOnlinePlayers() {
        return entities.stream().filter(e -> e instanceof Player).map(e -> (Player) e).toList();
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."));
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader());
            server.load(loader.findResource("plugin.yml"), loader);
        }
        server.enablePlugins();
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            new BufferedReader(new InputStreamReader(System.in)).lines().forEach(lines::add);
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        for (long next = System.nanoTime(); ; next += 50_000_000L) {
            server.tick();
            for (String line; (line = lines.poll()) != null; ) {
                if (line.trim().equals("stop")) {
                    server.shutdown();
                    return;
                }
                if (!line.isBlank()) server.dispatchCommand(server.getConsoleSender(), line);
            }
            Thread.sleep(Math.max(0, (next + 50_000_000L - System.nanoTime()) / 1_000_000));
        }
    }
}

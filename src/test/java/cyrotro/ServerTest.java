package cyrotro;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.luckperms.LuckPermsStandIn;

/** Runs 20TPS in the stand-in server as a server loads it: from plugin.yml, then enabled. */
abstract class ServerTest {
    private static int addresses;

    @TempDir
    File folder;
    Server server;
    Main plugin;
    World world;
    World nether;
    ConsoleCommandSender console;

    @BeforeEach
    void start() throws Exception {
        start(false);
    }

    /** A new server over the same folder, with the LuckPerms stand-in loaded before 20TPS when asked. */
    void start(boolean withLuckPerms) throws Exception {
        server = new Server(folder);
        ClassLoader loader = getClass().getClassLoader();
        if (withLuckPerms) server.load(LuckPermsStandIn.class.getResource("plugin.yml"), loader);
        plugin = (Main) server.load(loader.getResource("plugin.yml"), loader);
        server.enablePlugins();
        world = server.getWorlds().get(0);
        nether = server.getWorlds().get(1);
        console = server.getConsoleSender();
    }

    @AfterEach
    void stop() {
        server.shutdown();
    }

    /** Sets the config.yml key with that last name, then reloads it with the command. */
    void config(String key, Object value) throws IOException {
        Path file = folder.toPath().resolve("plugins/20TPS/config.yml");
        Files.writeString(file, Files.readString(file).replaceFirst("(?m)^( *" + key + ":).*$", "$1 " + value));
        server.dispatchCommand(console, "20tps reload");
    }

    /** A player who joins from an address of their own. */
    Player join(String name, boolean op) throws IOException {
        Player player = new Player(name, world.getSpawnLocation());
        player.setOp(op);
        server.join(player, InetAddress.getByAddress(new byte[] {10, 0, 0, (byte) ++addresses}));
        return player;
    }

    void ticks(int count) {
        for (int i = 0; i < count; i++) server.tick();
    }

    static String last(List<String> messages) {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }
}

/*
 * Checks the plug-in's basic jobs on a fresh server over a temporary folder. Enabling it writes
 * the config and a status file, and /20tps replies with TPS and ping. Reload needs its own
 * permission, and the first op to join is told once how the last run ended. config() dispatches a
 * reload from the console, so its reply lands in the console's messages.
 */
package cyrotro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/** Start and stop, /20tps status, reload and tab completion, crash report. */
class CoreJobsTest extends ServerTest {
    /**
     * A grey (§7), struck-through (§m) rule, sent as the first and the last line of every status
     * reply.
     */
    private static final String LINE = "§7§m-------------------------";

    @Test
    void enablingWritesConfigAndRegistersTheCommandAndDisablingWritesStopped() throws Exception {
        Path data = folder.toPath().resolve("plugins/20TPS");
        assertEquals(new String(getClass().getResourceAsStream("/config.yml").readAllBytes()),
                Files.readString(data.resolve("config.yml")));
        assertEquals(15, plugin.getConfig().getInt("chunk-limits.max-pistons", 0));
        assertTrue(server.dispatchCommand(console, "20tps"));
        // While the server runs, the file already reads CRASHED, so a run that ends without
        // onDisable leaves that word behind.
        assertEquals("CRASHED", Files.readString(data.resolve("status.txt")));
        server.shutdown();
        assertEquals("STOPPED", Files.readString(data.resolve("status.txt")));
    }

    @Test
    void statusShowsTpsAndPingOrOnlyTheRefusal() throws Exception {
        Player player = join("Steve", false);
        player.setPing(100);
        ticks(40);
        server.dispatchCommand(player, "20tps");
        String tps = "§aTPS (1m, 5m, 15m): §a20.00§7, §a20.00§7, §a20.00";
        assertEquals(List.of(LINE, tps, "§aGecikme Süreniz: §e100§ams", LINE), player.getMessages());
        server.dispatchCommand(console, "20tps");
        // The console has no ping, so the grey N/A text takes the number's place while the green
        // ms suffix stays.
        assertEquals(List.of(LINE, tps, "§aGecikme Süreniz: §7N/A (Console)§ams", LINE), console.getMessages());

        Player refused = join("Refused", false);
        refused.setPermission("20tps.command.status", false);
        server.dispatchCommand(refused, "20tps");
        assertEquals(List.of("§cYou do not have permission!"), refused.getMessages());
    }

    @Test
    void pingIsColouredByThresholdsAndEmptyLayoutLinesAreNotSent() throws Exception {
        // Quoted '' makes the title an empty string, and its line is expected to be left out, so
        // each reply has three lines and the five replies make the fifteen checked at the end.
        config("title", "''");
        Player player = join("Steve", false);
        int[] pings = {-5, 60, 61, 140, 141};
        // Expected colours: a negative ping shows as 0, up to 60 is green, 61 to 140 is yellow,
        // and above 140 is red.
        String[] shown = {"§a0", "§a60", "§e61", "§e140", "§c141"};
        for (int i = 0; i < pings.length; i++) {
            player.setPing(pings[i]);
            server.dispatchCommand(player, "20tps");
            List<String> messages = player.getMessages();
            assertEquals("§aGecikme Süreniz: " + shown[i] + "§ams", messages.get(messages.size() - 2));
        }
        assertEquals(3 * pings.length, player.getMessages().size());
    }

    @Test
    void reloadRereadsConfigOnlyWithItsPermissionAndIsOfferedOnlyThen() throws Exception {
        config("no-permission", "'&cNope'");
        assertEquals("§a20TPS configuration asset map successfully reloaded!", last(console.getMessages()));
        Player refused = join("Refused", false);
        refused.setPermission("20tps.command.status", false);
        server.dispatchCommand(refused, "20tps");
        // The refusal text is read from config, with its & codes turned into §.
        assertEquals("§cNope", last(refused.getMessages()));

        Player user = join("User", false);
        server.dispatchCommand(user, "20tps reload");
        assertEquals(List.of("§cYou do not have permission to execute the configuration reload!"), user.getMessages());
        PluginCommand command = plugin.getCommand("20tps");
        // Without the reload permission nothing is offered, and an op is offered the one
        // subcommand.
        assertEquals(List.of(), command.tabComplete(user, "20tps", new String[] {""}));
        assertEquals(List.of("reload"), command.tabComplete(join("Op", true), "20tps", new String[] {""}));
    }

    @Test
    void theFirstOpToJoinIsToldOnceHowTheLastRunEnded() throws Exception {
        assertEquals(List.of(), join("FirstBoot", true).getMessages());
        start(false); // the last run did not stop
        Player regular = join("Regular", false);
        Player op = join("Op", true);
        assertEquals(List.of(), regular.getMessages());
        assertEquals(List.of("§c[20TPS] The server did not stop cleanly last time (crash or kill)."), op.getMessages());
        // Only the first op after a start is told; a later op and a non-op hear nothing.
        assertEquals(List.of(), join("SecondOp", true).getMessages());
        server.shutdown();
        start(false);
        assertEquals(List.of("§a[20TPS] The server stopped cleanly last time."), join("Op", true).getMessages());
    }
}

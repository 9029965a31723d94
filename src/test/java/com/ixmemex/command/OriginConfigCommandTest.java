/*
 * Tests the originconfig command against a config file in the working directory, both as console
 * input and through a command source with a chosen permission level. The console test captures
 * System.out and keeps the lines that are message keys, so it checks both the kind and the order
 * of the output. The other test starts a server with no file and checks several cases in turn: the
 * file written with defaults, a file holding only a comment, a reload that fails, and the command
 * being refused at permission 0. Before and after each test the config file is removed.
 */
package com.ixmemex.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixmemex.config.OriginConfig;
import com.ixmemex.origins.Origins;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

class OriginConfigCommandTest {
    private static final Path FILE = Path.of("veil-origins-config.txt");

    @BeforeEach
    @AfterEach
    void noConfigFile() throws Exception {
        // The reload-failure case turns the path into a directory, so that case is cleared here
        // too, and each test starts with no file.
        if (Files.isDirectory(FILE)) Files.delete(FILE);
        Files.deleteIfExists(FILE);
    }

    @Test
    void consoleListsTogglesInFileOrderThenTotalsAndReloads(@TempDir Path world) throws Exception {
        // The comment line is skipped, so listing shows three toggles in file order: werewolf and
        // hexweaver, which are true, give s_2, and blightborn, which is false, gives s_3.
        Files.write(FILE, List.of("werewolf=true", "# note", "blightborn=false", "hexweaver=true"));
        PrintStream out = System.out;
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        // System.out is restored in the finally block even when the run throws, so later tests
        // still print to the real console.
        System.setOut(new PrintStream(console, true, StandardCharsets.UTF_8));
        try {
            Main.run(new ByteArrayInputStream("originconfig list\noriginconfig reload\n".getBytes()), world);
        } finally {
            System.setOut(out);
        }
        // Only lines with the mod's message prefix are kept, which drops any other server output.
        List<String> keys = console.toString(StandardCharsets.UTF_8).lines()
                .filter(line -> line.startsWith("message.veil_origins.")).toList();
        assertEquals(List.of("message.veil_origins.general.origin_configuration",
                "message.veil_origins.s_2", "message.veil_origins.s_3", "message.veil_origins.s_2",
                "message.veil_origins.total_d_origins_d_enabled_d_disabled",
                "message.veil_origins.general.edit_veiloriginsconfigtxt_to_change_settings",
                "message.veil_origins.general.origin_configuration_reloaded_successfully",
                "message.veil_origins.general.note_server_restart_required_for"), keys);
    }

    @Test
    void listAndReloadRules(@TempDir Path world) throws Exception {
        MinecraftServer server = Main.startServer(world);
        try {
            // A missing file is written with every origin enabled, in order
            List<String> names = Origins.all().stream().map(o -> o.getId().getPath()).toList();
            // With no file present, the toggles appear in the same order as Origins.all(), and all
            // of them are true.
            assertEquals(names, new ArrayList<>(OriginConfig.getAllOriginToggles().keySet()));
            assertTrue(OriginConfig.getAllOriginToggles().values().stream().allMatch(on -> on));
            // The list reply puts the header at index 0 and the sixteen origins at 1 to 16, so
            // index 17 is the totals line, with arguments for the total, the enabled count and the
            // disabled count.
            MutableComponent total = (MutableComponent) run(server, 4, "originconfig list").get(17);
            assertEquals(List.of(16, 16, 0), List.of(total.getArgs()));

            // A file with only a comment reloads without error, and the list that follows says no
            // origins are configured.
            Files.write(FILE, List.of("# nothing"));
            assertEquals(List.of("message.veil_origins.general.origin_configuration_reloaded_successfully",
                    "message.veil_origins.general.note_server_restart_required_for",
                    "message.veil_origins.general.no_origins_configured"),
                    keys(run(server, 4, "originconfig reload", "originconfig list")));

            // With a directory in the file's place, reload gives a single failure message and
            // nothing else.
            Files.delete(FILE);
            Files.createDirectory(FILE);
            assertEquals(List.of("message.veil_origins.failed_to_reload_configuration_s"),
                    keys(run(server, 4, "originconfig reload")));

            // At permission level 0, both subcommands get the unknown-command reply.
            assertEquals(List.of("command.unknown.command", "command.unknown.command"),
                    keys(run(server, 0, "originconfig list", "originconfig reload")));
        } finally {
            server.stopServer();
        }
    }

    /**
     * Runs the commands in order through one source with no entity, and collects every reply it
     * sends in the order sent.
     */
    private static List<Component> run(MinecraftServer server, int permission, String... commands) {
        List<Component> answers = new ArrayList<>();
        CommandSourceStack source = new CommandSourceStack(server, null, permission, answers::add);
        for (String command : commands) server.getCommands().performPrefixedCommand(source, command);
        return answers;
    }

    /**
     * Replies are compared by getString, which gives the message keys the expected lists use.
     */
    private static List<String> keys(List<Component> answers) {
        return answers.stream().map(Component::getString).toList();
    }
}

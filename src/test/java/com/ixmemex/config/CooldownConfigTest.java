package com.ixmemex.config;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

class CooldownConfigTest {
    private static final Path FILE = Path.of("veil-origins-cooldowns.txt");

    /**
     * Only before each test; the last test deletes the file it wrote itself.
     */
    @BeforeEach
    void noConfigFile() throws Exception {
        Files.deleteIfExists(FILE);
    }

    @Test
    void serverStartWritesDefaultsAndTheNextStartReadsAnEditedValue(@TempDir Path world) throws Exception {
        MinecraftServer server = Main.startServer(world);
        // Stopping first so the defaults file has been written before it is read.
        server.stopServer();
        List<String> lines = Files.readAllLines(FILE);
        assertTrue(lines.contains("flame_burst=15"), lines.toString());
        assertTrue(lines.contains("# --- Cindersoul ---"), lines.toString());

        Files.write(FILE, lines.stream().map(line -> line.equals("flame_burst=15") ? "flame_burst=30" : line).toList());
        Main.startServer(world).stopServer();
        assertEquals(30, CooldownConfig.getCooldownSeconds("flame_burst", 15));
    }

    @Test
    void badLinesAreSkippedAndTheirAbilitiesKeepTheirDefault() throws Exception {
        // A negative or non-numeric value, a line with no "=", or one with two is skipped; 0 is
        // accepted, and a repeated key takes its last value.
        Files.write(FILE, List.of(
                "# comment", "",
                "ice_spike=-4",
                "blizzard=soon",
                "no equals sign",
                "a=b=c",
                "wind_blast=0",
                "updraft=10", "updraft=12"));
        CooldownConfig.init();
        assertEquals(8, CooldownConfig.getCooldownSeconds("ice_spike", 8));
        assertEquals(120, CooldownConfig.getCooldownSeconds("blizzard", 120));
        // "a=b=c" must not set "a" at all.
        assertEquals(7, CooldownConfig.getCooldownSeconds("a", 7));
        assertEquals(0, CooldownConfig.getCooldownSeconds("wind_blast", 15));
        assertEquals(12, CooldownConfig.getCooldownSeconds("updraft", 45));
    }

    @Test
    void aFileThatCannotBeReadIsKeptAsItIs() throws Exception {
        // ISO-8859-1 writes "é" as one byte that is not valid UTF-8, so the file cannot be read,
        // and init must leave it byte for byte.
        byte[] file = "# caf\u00e9 notes\nflame_burst=30\n".getBytes(StandardCharsets.ISO_8859_1);
        Files.write(FILE, file);
        CooldownConfig.init();
        assertArrayEquals(file, Files.readAllBytes(FILE));
        Files.delete(FILE);
    }
}

/*
 * Boots the server through Main.run with a scripted console and checks the mod's startup log, its
 * payload registration, the server's console reply and shutdown, and a cooldown file it leaves
 * behind.
 */
package com.ixmemex;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixmemex.network.packet.SyncOriginDataPacket;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.server.Main;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

class StartTest {

    @Test
    void launcherLoadsTheModAnswersTheConsoleAndEndsAtEndOfInput(@TempDir Path world) throws Exception {
        // Saved so the finally block can restore them; otherwise every later test would print into
        // this buffer.
        PrintStream out = System.out;
        PrintStream err = System.err;
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        PrintStream capture = new PrintStream(console, true, StandardCharsets.UTF_8);
        System.setOut(capture);
        System.setErr(capture);
        try {
            // The input holds one unknown command followed by end of input, which the test expects
            // to stop the server.
            Main.run(new ByteArrayInputStream("no_such_command\n".getBytes(StandardCharsets.UTF_8)), world);
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        String text = console.toString(StandardCharsets.UTF_8);
        // Each check passes the whole captured text as its failure message, so a failing check
        // shows the log.
        assertTrue(text.contains("Veil Origins: Registered blocks"), text);
        assertTrue(text.contains("Veil Origins: Registered block entities"), text);
        assertTrue(text.contains("Veil Origins: Registered menu types"), text);
        assertTrue(PayloadRegistrar.REGISTERED.containsKey(SyncOriginDataPacket.TYPE.id()));
        assertTrue(text.contains("command.unknown.command"), text);
        assertTrue(text.contains("Stopped the server"), text);
        // The path is relative, so the cooldown file is looked for in the working directory, not
        // in the temporary world folder.
        assertTrue(Files.exists(Path.of("veil-origins-cooldowns.txt")));
    }
}

// Stand-in for Minecraft and FancyModLoader: the host that starts the mod. It loads the mod as the loader does
// (constructs its @Mod class with the mod bus, registers its @EventBusSubscriber classes, posts the registry,
// attribute, payload and client registration events in the game's order), starts a server world with one
// player whose client runs in this JVM, then reads console commands from standard input and runs them while
// the world ticks twenty times a second, like a dedicated server's console. End of input stops the server.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public class Main {
    private static final String EOF = "\u0000eof";
    private static IEventBus modBus;

    public static void main(String[] args) throws InterruptedException {
        run(System.in, Paths.get("world"));
    }

    /** Runs the console until its input ends, then stops the server. */
    public static void run(InputStream input, Path worldDir) throws InterruptedException {
        MinecraftServer server = startServer(worldDir);
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    lines.add(line);
                }
            } catch (IOException e) {
                System.err.println("Console input failed: " + e.getMessage());
            }
            lines.add(EOF);
        }, "Server console handler");
        reader.setDaemon(true);
        reader.start();
        while (true) {
            String line = lines.poll(50, TimeUnit.MILLISECONDS);
            if (EOF.equals(line)) {
                break;
            }
            if (line != null && !line.isBlank()) {
                server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), line.trim());
            }
            tick(server);
        }
        server.stopServer();
        Minecraft.getInstance().stop();
        System.out.println("Stopped the server");
    }

    /** Starts a server world in the folder, with the mod loaded and one player joined through its client. */
    public static MinecraftServer startServer(Path worldDir) {
        loadMod();
        MinecraftServer server = new MinecraftServer(worldDir);
        server.start();
        ServerPlayer player = new ServerPlayer(server.overworld(), "Player");
        Minecraft.startClient(player);
        server.getPlayerList().placeNewPlayer(player);
        return server;
    }

    /** One game tick: the server, then the client. */
    public static void tick(MinecraftServer server) {
        server.tickServer();
        Minecraft.getInstance().tick();
    }

    /** Loads the mod once per JVM, as the loader does at game start. */
    public static synchronized IEventBus loadMod() {
        if (modBus != null) {
            return modBus;
        }
        modBus = BusBuilder.builder().build();
        try {
            Path root = Paths.get(Main.class.getClassLoader().getResource("META-INF/neoforge.mods.toml").toURI())
                    .getParent().getParent();
            String modId = readModId(root.resolve("META-INF/neoforge.mods.toml"));
            List<Class<?>> classes;
            try (Stream<Path> files = Files.walk(root)) {
                classes = files.filter(file -> file.toString().endsWith(".class"))
                        .map(file -> root.relativize(file).toString().replace('/', '.').replaceAll("\\.class$", ""))
                        .sorted().map(Main::load).toList();
            }
            for (Class<?> type : classes) {
                Mod mod = type.getAnnotation(Mod.class);
                if (mod != null && mod.value().equals(modId)) {
                    type.getConstructor(IEventBus.class).newInstance(modBus);
                }
            }
            for (Class<?> type : classes) {
                EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
                if (subscriber != null && subscriber.modid().equals(modId)
                        && Arrays.asList(subscriber.value()).contains(Dist.CLIENT)) {
                    (subscriber.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(type);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ReflectiveOperationException | URISyntaxException e) {
            throw new IllegalStateException("Failed to load the mod", e);
        }
        BuiltInRegistries.REGISTRIES.forEach(registry -> modBus.post(new RegisterEvent(registry)));
        DefaultAttributes.putAll(modBus.post(new EntityAttributeCreationEvent()));
        modBus.post(new RegisterPayloadHandlersEvent());
        Minecraft.loadClient(modBus);
        return modBus;
    }

    private static String readModId(Path toml) throws IOException {
        return Files.readAllLines(toml).stream().map(String::trim).filter(line -> line.startsWith("modId"))
                .map(line -> line.substring(line.indexOf('"') + 1, line.lastIndexOf('"'))).findFirst()
                .orElseThrow(() -> new IllegalStateException("No modId in " + toml));
    }

    private static Class<?> load(String name) {
        try {
            return Class.forName(name, false, Main.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}

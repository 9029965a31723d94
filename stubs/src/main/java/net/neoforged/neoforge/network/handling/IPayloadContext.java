// Stand-in for NeoForge: what a payload handler knows of where its payload arrived.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** The player on the receiving side: the server player for client-to-server payloads, else the local player. */
    Player player();

    /** Runs the work on the game thread; this host is single-threaded, so it runs now. */
    default CompletableFuture<Void> enqueueWork(Runnable work) {
        work.run();
        return CompletableFuture.completedFuture(null);
    }
}

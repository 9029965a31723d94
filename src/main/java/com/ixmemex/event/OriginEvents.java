/*
 * Wires origins into game events. At server start it reloads OriginConfig. On login it may give an
 * origin-less player a random enabled origin, then sends the player their data and the selection
 * settings. On each server-side player tick it runs the player's passives and ability ticks and
 * refills the resource bar.
 */
package com.ixmemex.event;

import com.ixmemex.IxmeMex;
import com.ixmemex.api.IxmeMexAPI;
import com.ixmemex.api.Origin;
import com.ixmemex.api.OriginAbility;
import com.ixmemex.api.OriginPassive;
import com.ixmemex.command.OriginConfigCommand;
import com.ixmemex.config.OriginConfig;
import com.ixmemex.data.OriginData;
import com.ixmemex.network.ModPackets;
import com.ixmemex.network.packet.SyncOriginDataPacket;
import com.ixmemex.network.packet.SyncOriginSelectionConfigPacket;
import com.ixmemex.origins.Origins;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Server side of the origins: the config and command, a joining player's origin and its sync, and
 * the per-tick passives, ability ticks and resource refill.
 */
@EventBusSubscriber(modid = "veil_origins")
public class OriginEvents {

    /** Runs before CooldownConfig.init(), so the abilities' cooldown defaults are registered. */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onServerStarting(ServerStartingEvent event) {
        // Counts the same Origins.all() list that reload uses to write a missing default file.
        IxmeMex.LOGGER.info("{} origins loaded", Origins.all().size());
        OriginConfig.reload();
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        OriginConfigCommand.register(event.getDispatcher());
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Only server players get an origin or sync packets.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Random assignment happens only for players with no origin; an existing origin is kept
        // even if its toggle is now false.
        if (OriginData.get(player) == null && OriginConfig.isAutoAssignRandom()) {
            List<Origin> enabled = Origins.all().stream()
                    .filter(o -> OriginConfig.getAllOriginToggles().getOrDefault(o.getId().getPath(), false)).toList();
            if (!enabled.isEmpty()) {
                // nextInt(size) picks uniformly; with 3 enabled origins the index is 0, 1 or 2.
                Origin origin = enabled.get(player.getRandom().nextInt(enabled.size()));
                OriginData.set(player, origin);
                // getPassives creates this player's own passive instances here, and onEquip runs
                // on those.
                origin.getPassives(player).forEach(passive -> passive.onEquip(player));
            }
        }
        // Sent on every login; with no origin, of(null) gives the empty packet, so the client's
        // copy is reset.
        ModPackets.sendToPlayer(player, SyncOriginDataPacket.of(OriginData.get(player)));
        ModPackets.sendToPlayer(player, new SyncOriginSelectionConfigPacket(OriginConfig.isDisableShuffle(),
                OriginConfig.isAutoAssignRandom(), OriginConfig.isSkillTreeEnableExclusions(),
                OriginConfig.getStaticOrigins()));
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        // The tick event also fires on the client; returning there keeps passives, abilities and
        // the bar server-side only.
        if (player.level().isClientSide()) return;
        Origin origin = IxmeMexAPI.getPlayerOrigin(player);
        if (origin == null) return;
        for (OriginPassive passive : origin.getPassives(player)) passive.onTick(player);
        for (OriginAbility ability : origin.getAbilities()) {
            // Null entries mark empty ability slots.
            if (ability != null) ability.tick(player);
        }
        // The resource bar refills by one a second
        if (player.tickCount % 20 == 0) OriginData.get(player).restoreResource(1f);
    }
}

/*
 * Spawns one ambient particle near the local player on some client ticks, picking the particle
 * from the path of the player's current origin id. Each post-tick bumps a shared counter, and only
 * every eighth tick goes on. The spawn then needs a player, a level and an origin, and the origin
 * path must map to a particle in ambientParticle. A further 40% roll gates the spawn, so on
 * average one particle appears every twenty ticks.
 */
package com.ixmemex.client;

import com.ixmemex.api.Origin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

@EventBusSubscriber(modid = "veil_origins", value = Dist.CLIENT)
public class AmbientParticleHandler {

    /**
     * Counts every post-tick for the whole session and is never reset, so the eight-tick phase
     * does not restart when the player or origin changes.
     */
    private static int tickCounter = 0;

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        // Only spawn particles every 8 ticks
        tickCounter++;
        if (tickCounter % 8 != 0) return;

        LocalPlayer player = Minecraft.getInstance().player;
        // Returning here skips particles while no world is loaded, such as on the title screen.
        if (player == null || player.level() == null) return;

        Origin origin = ClientOriginData.getOrigin();
        if (origin == null) return;

        String originId = origin.getId().getPath();
        ParticleOptions particle = ambientParticle(originId);
        // An unmapped origin returns before the random roll, so it uses no random draws.
        if (particle == null) return;

        // Random chance to spawn
        if (player.getRandom().nextFloat() > 0.4f) return;

        // Offsets x and z each by up to ±0.6 blocks around the player (a random value in [0,1)
        // minus 0.5, times 1.2), and y from 0.2 to just under 1.6 above the feet; for example, a
        // draw of 0.75 gives x + 0.3.
        double x = player.getX() + (player.getRandom().nextDouble() - 0.5) * 1.2;
        double y = player.getY() + 0.2 + player.getRandom().nextDouble() * 1.4;
        double z = player.getZ() + (player.getRandom().nextDouble() - 0.5) * 1.2;

        // Vertical drift
        double vy = originId.equals("frostborn") || originId.equals("sandstalker") ? -0.01 : 0.02;
        // Frostborn and sandstalker particles get a small downward velocity of -0.01 and all
        // others rise at 0.02; x and z velocity are zero.
        player.level().addParticle(particle, x, y, z, 0.0, vy, 0.0);
    }

    /**
     * Origins that share a case get the same particle, and sandstalker builds falling-dust
     * particles from sand's default block state; any unlisted path returns null, which makes
     * onClientTick spawn nothing.
     */
    private static ParticleOptions ambientParticle(String originId) {
        return switch (originId) {
            case "vampire", "vampling"  -> ParticleTypes.CRIMSON_SPORE;
            case "cindersoul"           -> ParticleTypes.FLAME;
            case "emberling"            -> ParticleTypes.SMALL_FLAME;
            case "frostborn"            -> ParticleTypes.SNOWFLAKE;
            case "necromancer"          -> ParticleTypes.SOUL;
            case "blightborn"           -> ParticleTypes.SNEEZE;
            case "voidtouched"          -> ParticleTypes.PORTAL;
            case "ethereal"             -> ParticleTypes.WAX_ON;
            case "starborne", "luminary"-> ParticleTypes.END_ROD;
            case "stormborn"            -> ParticleTypes.ELECTRIC_SPARK;
            case "hexweaver"            -> ParticleTypes.WITCH;
            case "dryad"                -> ParticleTypes.CHERRY_LEAVES;
            case "deepdweller"          -> ParticleTypes.SCULK_SOUL;
            case "mycomorph"            -> ParticleTypes.SPORE_BLOSSOM_AIR;
            case "sandstalker"          -> new BlockParticleOption(ParticleTypes.FALLING_DUST, Blocks.SAND.defaultBlockState());
            case "umbrakin"             -> ParticleTypes.SMOKE;
            default                     -> null;
        };
    }
}

// Stand-in for Minecraft: a level: a map of blocks (air where none is set), its entities, time and weather.
// A client level shares the storage of the server level it is made from.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

public abstract class Level {
    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    private final Storage storage;
    private final DamageSources damageSources = new DamageSources();

    /** What a server level and the client levels made from it share. */
    private static final class Storage {
        final Map<BlockPos, BlockState> blocks = new HashMap<>();
        final List<Entity> entities = new ArrayList<>();
        long gameTime, dayTime;
        boolean raining, thundering;
        Holder<Biome> biome = Holder.direct(Biome.PLAINS);
    }

    /** shareWith: the level whose blocks, entities, time and weather this one shows; null for new ones. */
    protected Level(boolean isClientSide, Level shareWith) {
        this.isClientSide = isClientSide;
        this.storage = shareWith == null ? new Storage() : shareWith.storage;
    }

    public boolean isClientSide() {
        return isClientSide;
    }

    public MinecraftServer getServer() {
        return null;
    }

    public DamageSources damageSources() {
        return damageSources;
    }

    public RegistryAccess registryAccess() {
        // Always empty, while Minecraft's level gives the world's registries.
        return RegistryAccess.EMPTY;
    }

    // ---- blocks ----

    public BlockState getBlockState(BlockPos pos) {
        return storage.blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    /**
     * Flags are ignored: no neighbour updates or client sync, and true comes back even when
     * nothing changed, where Minecraft gives false.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (state.isAir()) {
            storage.blocks.remove(pos);
        } else {
            storage.blocks.put(pos.immutable(), state);
        }
        return true;
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    public boolean destroyBlock(BlockPos pos, boolean dropBlock) {
        return destroyBlock(pos, dropBlock, null);
    }

    /** Sets air; with dropBlock, the block's drops appear as items at its centre. */
    public boolean destroyBlock(BlockPos pos, boolean dropBlock, Entity breaker) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) {
            return false;
        }
        // The breaker is never passed on, so drops don't depend on its tool as they can in
        // Minecraft.
        if (dropBlock && this instanceof ServerLevel serverLevel) {
            for (ItemStack drop : Block.getDrops(state, serverLevel, pos, null)) {
                addFreshEntity(new ItemEntity(this, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, drop));
            }
        }
        return removeBlock(pos, false);
    }

    public boolean isEmptyBlock(BlockPos pos) {
        return getBlockState(pos).isAir();
    }

    /** True when no block stands above the position. */
    public boolean canSeeSky(BlockPos pos) {
        for (BlockPos p : storage.blocks.keySet()) {
            if (p.getX() == pos.getX() && p.getZ() == pos.getZ() && p.getY() > pos.getY()) {
                return false;
            }
        }
        return true;
    }

    /** Sky light is 15 under open sky, else 0; there is no block light. */
    public int getBrightness(LightLayer layer, BlockPos pos) {
        return layer == LightLayer.SKY && canSeeSky(pos) ? 15 : 0;
    }

    /** Sky light less the night's darkening. */
    public int getMaxLocalRawBrightness(BlockPos pos) {
        return Math.max(0, getBrightness(LightLayer.SKY, pos) - (isDay() ? 0 : 11));
    }

    public int getSeaLevel() {
        return 63;
    }

    /**
     * Every position gives the same biome, unlike Minecraft.
     */
    public Holder<Biome> getBiome(BlockPos pos) {
        return storage.biome;
    }

    // ---- time and weather ----

    public long getGameTime() {
        return storage.gameTime;
    }

    public long getDayTime() {
        return storage.dayTime;
    }

    public void setDayTime(long time) {
        storage.dayTime = time;
    }

    protected void advanceTime() {
        storage.gameTime++;
        storage.dayTime++;
    }

    public boolean isDay() {
        // Weather never counts here, unlike Minecraft, where thunder can end the day early.
        return storage.dayTime % 24000 < 12000;
    }

    public boolean isRaining() {
        return storage.raining;
    }

    public boolean isThundering() {
        return storage.raining && storage.thundering;
    }

    public boolean isRainingAt(BlockPos pos) {
        // The biome is not checked: in Minecraft this is false where the biome is cold enough for
        // snow or has no rain.
        return isRaining() && canSeeSky(pos);
    }

    // ---- entities ----

    /** Adds the entity unless an EntityJoinLevelEvent handler cancels it. */
    public boolean addFreshEntity(Entity entity) {
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) {
            return false;
        }
        storage.entities.add(entity);
        return true;
    }

    protected List<Entity> entityList() {
        return storage.entities;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        return getEntitiesOfClass(type, box, e -> true);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity e : storage.entities) {
            if (type.isInstance(e) && !e.isRemoved() && e.getBoundingBox().intersects(box) && filter.test(type.cast(e))) {
                found.add(type.cast(e));
            }
        }
        return found;
    }

    public List<Entity> getEntities(Entity except, AABB box) {
        return getEntities(except, box, e -> true);
    }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        return getEntitiesOfClass(Entity.class, box, e -> e != except && filter.test(e));
    }

    public List<? extends Player> players() {
        List<Player> players = new ArrayList<>();
        for (Entity e : storage.entities) {
            if (e instanceof Player p && !p.isRemoved()) players.add(p);
        }
        return players;
    }

    public Player getPlayerByUUID(UUID id) {
        for (Player p : players()) {
            if (p.getUUID().equals(id)) return p;
        }
        return null;
    }

    // ---- sounds and particles: nothing is played or drawn ----

    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void playSound(Player except, double x, double y, double z, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch) {
    }

    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }
}

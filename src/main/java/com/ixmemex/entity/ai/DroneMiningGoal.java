/*
 * Tunnels from the drone's waypoint and then mines the ore exposed along the tunnel. start plans a
 * shaft 1 block wide and 2 tall along a stored or facing horizontal direction and puts its blocks
 * in a queue. tick takes one breakable block at a time, flies to within 2.5 blocks and spends
 * BREAK_TIME ticks on it with particles. It then breaks the block, dropping its items, and deducts
 * charge. When the queue and the current block are both empty, a one-time sweep queues nearby
 * ores; once that queue also drains, the drone is set to IDLE, which ends the goal.
 */
package com.ixmemex.entity.ai;

import com.ixmemex.entity.AbstractDroneEntity;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.Tags;

/**
 * Mining mode: tunnels a straight horizontal shaft from the waypoint in the
 * stored mining direction (or the drone's facing), then mines ore blocks
 * found next to the tunnel. Broken blocks drop their items in the world.
 */
public class DroneMiningGoal extends Goal {
    private static final int BREAK_TIME = 10;
    private static final int MAX_LENGTH = 64;
    private static final int MAX_ORE_SWEEP = 32;
    /**
     * Each broken block costs 0.2 charge, so a full charge of 100 would cover 500 blocks.
     */
    private static final float CHARGE_PER_BLOCK = 0.2f;

    private final AbstractDroneEntity drone;
    private final double speed;
    private final ArrayDeque<BlockPos> queue = new ArrayDeque<>();
    /**
     * Lower-row positions of the shaft, kept so the ore sweep knows where the tunnel runs.
     */
    private final List<BlockPos> tunnelBlocks = new ArrayList<>();
    private BlockPos current;
    private int breakTicks;
    /**
     * Stays true until the ore sweep has run once, keeping canContinueToUse true while the queue
     * is still empty.
     */
    private boolean oreSweepPending;

    public DroneMiningGoal(AbstractDroneEntity drone, double speed) {
        this.drone = drone;
        this.speed = speed;
        this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        return drone.getMode() == AbstractDroneEntity.DroneMode.MINE
                && drone.hasWaypoint() && drone.hasCharge();
    }

    @Override
    public boolean canContinueToUse() {
        // The goal ends when charge runs out or nothing is left: no block in progress, none queued
        // and the sweep already done.
        return drone.getMode() == AbstractDroneEntity.DroneMode.MINE
                && drone.hasCharge()
                && (current != null || !queue.isEmpty() || oreSweepPending);
    }

    @Override
    public void start() {
        this.queue.clear();
        this.tunnelBlocks.clear();
        this.current = null;
        this.breakTicks = 0;
        this.oreSweepPending = true;
        this.drone.setMiningInProgress(true);
        buildTunnelPlan();
    }

    @Override
    public void stop() {
        this.queue.clear();
        this.tunnelBlocks.clear();
        this.current = null;
        this.drone.setMiningInProgress(false);
        this.drone.getNavigation().stop();
    }

    private void buildTunnelPlan() {
        BlockPos anchor = drone.getWaypoint();
        if (anchor == null) {
            return;
        }
        Direction dir = readMineDirection(anchor);
        int length = Math.min(MAX_LENGTH, readMineLength());
        // With the default length of 16, this queues 32 blocks starting one block past the anchor.
        // At 0.2 charge each, that costs up to 6.4 charge.
        for (int i = 1; i <= length; i++) {
            BlockPos base = anchor.relative(dir, i);
            // Tunnel is 1 wide and 2 tall, matching a player-sized shaft.
            queue.add(base);
            queue.add(base.above());
            tunnelBlocks.add(base);
        }
    }

    private Direction readMineDirection(BlockPos anchor) {
        // The stored index is used only if it names a horizontal direction. Otherwise the drone's
        // facing decides, and failing that its offset from the anchor along the larger horizontal
        // axis.
        int stored = drone.getPersistentData().contains("mine_dir")
                ? drone.getPersistentData().getInt("mine_dir") : -1;
        if (stored >= 0 && stored < Direction.values().length) {
            Direction d = Direction.values()[stored];
            if (d.getAxis().isHorizontal()) {
                return d;
            }
        }
        Direction facing = drone.getDirection();
        if (facing.getAxis().isHorizontal()) {
            return facing;
        }
        Vec3 to = Vec3.atCenterOf(anchor).subtract(drone.position());
        return Math.abs(to.x) > Math.abs(to.z) ? (to.x > 0 ? Direction.WEST : Direction.EAST)
                : (to.z > 0 ? Direction.NORTH : Direction.SOUTH);
    }

    private int readMineLength() {
        int len = drone.getPersistentData().contains("mine_length")
                ? drone.getPersistentData().getInt("mine_length") : 0;
        // Zero, negative or missing lengths fall back to 16.
        return len > 0 ? len : 16;
    }

    @Override
    public void tick() {
        // The sweep runs once, when the tunnel queue first drains; if it finds no ore, the drone
        // switches to IDLE right away.
        if (queue.isEmpty() && current == null) {
            if (oreSweepPending) {
                oreSweepPending = false;
                sweepTunnelWalls();
            }
            if (queue.isEmpty()) {
                drone.setMode(AbstractDroneEntity.DroneMode.IDLE);
                return;
            }
        }
        if (current == null) {
            // Skips queued air, unbreakable, block-entity and fluid positions. If none remain,
            // this tick does nothing, and the next tick sweeps or goes IDLE.
            current = pollNextBreakable();
            breakTicks = 0;
            if (current == null) {
                return;
            }
        }
        Vec3 target = Vec3.atCenterOf(current);
        double distSq = drone.distanceToSqr(target);
        // 6.25 is 2.5 blocks squared; outside that range, the drone flies to half a block above
        // the block centre.
        if (distSq > 6.25) {
            drone.getMoveControl().setWantedPosition(target.x, target.y + 0.5, target.z, speed);
        } else {
            drone.getLookControl().setLookAt(target.x, target.y, target.z);
            breakTicks++;
            if (drone.level() instanceof ServerLevel serverLevel && breakTicks % 3 == 0) {
                serverLevel.sendParticles(ParticleTypes.CRIT,
                        target.x, target.y, target.z, 4, 0.2, 0.2, 0.2, 0.05);
            }
            // Particles show on break ticks 3, 6 and 9, and the block breaks on tick 10.
            if (breakTicks >= BREAK_TIME && drone.level() instanceof ServerLevel serverLevel) {
                // dropResources = true: the block's items are dropped in the world
                serverLevel.destroyBlock(current, true, drone);
                serverLevel.playSound(null, current,
                        SoundEvents.STONE_BREAK, SoundSource.BLOCKS, 0.6f, 1.2f);
                // Charge is clamped at zero so it never goes negative.
                drone.setCharge(Math.max(0f, drone.getCharge() - CHARGE_PER_BLOCK));
                current = null;
                breakTicks = 0;
            }
        }
    }

    private BlockPos pollNextBreakable() {
        while (!queue.isEmpty()) {
            BlockPos pos = queue.poll();
            if (pos == null) {
                continue;
            }
            BlockState state = drone.level().getBlockState(pos);
            // A negative destroy speed marks an unbreakable block; blocks with block entities and
            // any fluid are left alone.
            if (state.isAir() || state.getDestroySpeed(drone.level(), pos) < 0.0f
                    || state.hasBlockEntity() || !state.getFluidState().isEmpty()) {
                continue;
            }
            return pos;
        }
        return null;
    }

    /** Queues ore blocks adjacent to the tunnel's lower row and directly above
     *  the shaft, up to MAX_ORE_SWEEP blocks in total. */
    private void sweepTunnelWalls() {
        int found = 0;
        for (BlockPos tunnel : tunnelBlocks) {
            // All six directions are checked from each lower-row block, covering the floor, both
            // walls and the upper shaft block. By sweep time, the upper row has already been mined
            // or skipped.
            for (Direction d : Direction.values()) {
                // The limit is checked before each candidate, so at most 32 ores are queued in
                // total across walls and roof.
                if (found >= MAX_ORE_SWEEP) {
                    return;
                }
                BlockPos pos = tunnel.relative(d);
                BlockState state = drone.level().getBlockState(pos);
                if (isOre(state)) {
                    queue.add(pos);
                    found++;
                }
            }
            // Also check the block just above the 2-tall shaft.
            BlockPos roof = tunnel.above(2);
            if (found < MAX_ORE_SWEEP && isOre(drone.level().getBlockState(roof))) {
                queue.add(roof);
                found++;
            }
        }
    }

    private boolean isOre(BlockState state) {
        // Uses the common ores block tag, so any block in that tag counts as ore.
        return !state.isAir() && state.is(Tags.Blocks.ORES);
    }
}

package com.ixmemex.entity.ai;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Goal that maintains the drone at a set hovering height above ground.
 */
public class DroneHoverGoal extends Goal {
    private final PathfinderMob drone;
    private final double preferredHeight;

    public DroneHoverGoal(PathfinderMob drone, double preferredHeight) {
        this.drone = drone;
        this.preferredHeight = preferredHeight;
        this.setFlags(EnumSet.of(Flag.MOVE, Flag.JUMP));
    }

    @Override
    public boolean canUse() {
        // Runs only when no navigation or move target is active, so it never fights other movement
        // goals.
        return this.drone.getNavigation().isInProgress() == false &&
                !drone.getMoveControl().hasWanted() &&
                !drone.isVehicle();
    }

    @Override
    public boolean canContinueToUse() {
        // Returning false makes this a one-shot goal: start() sets a move target and the goal
        // ends, re-running once the drone is idle again.
        return false;
    }

    @Override
    public void start() {
        // Find the first non-empty block within 20 blocks below the drone
        BlockPos currentPos = drone.blockPosition();
        BlockPos groundPos = null;

        // Checks 20 blocks down starting at the drone's own block; with no solid block found the
        // drone keeps its own height.
        for (int i = 0; i < 20; i++) {
            BlockPos check = currentPos.below(i);
            if (!drone.level().isEmptyBlock(check)) {
                groundPos = check;
                break;
            }
        }

        double targetY = groundPos == null ? this.drone.getY() : groundPos.getY() + 1 + this.preferredHeight;
        // The 0.5 block dead-band stops constant small corrections.
        if (Math.abs(this.drone.getY() - targetY) > 0.5) {
            this.drone.getMoveControl().setWantedPosition(this.drone.getX(), targetY, this.drone.getZ(), 1.0);
        }
    }
}

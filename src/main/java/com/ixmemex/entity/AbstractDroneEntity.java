/*
 * Base class for a flying drone mob that a player owns. Mode and charge are synced entity data,
 * while owner, waypoint, port, collection settings and carried item are plain fields saved to NBT.
 * On the server each tick runs any attached script executor until it reports it is finished, keeps
 * the drone airborne, and drains or restores charge depending on whether a beacon or lodestone is
 * nearby. Low charge away from one drops the waypoint and forces FOLLOW. aiStep circles a nearby
 * owner in FOLLOW mode, holds a hover height above the ground when idle, and damps horizontal
 * drift whenever no path is running.
 */
package com.ixmemex.entity;

import com.ixmemex.data.OriginData;
import com.ixmemex.entity.drone.script.DroneScriptExecutor;
import com.ixmemex.event.CompanionManager;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractDroneEntity extends PathfinderMob {

    /**
     * FOLLOW is the mode a new drone starts in and the one forced on low charge.
     */
    public enum DroneMode {
        IDLE, FOLLOW, STAY, AGGRESSIVE, PASSIVE, HARVEST, PATROL, DELIVER, MINE
    }

    /**
     * Stays null until setOwner or a load sets it. While it is null, getOwner returns null and
     * isFriendlyTarget rejects every candidate.
     */
    private UUID ownerUUID;

    /**
     * Synced to clients so they can show mode and charge; the mode is stored as an ordinal, so
     * reordering DroneMode changes what synced and saved values mean.
     */
    private static final EntityDataAccessor<Integer> DATA_MODE_ID =
            SynchedEntityData.defineId(AbstractDroneEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Float> DATA_CHARGE =
            SynchedEntityData.defineId(AbstractDroneEntity.class, EntityDataSerializers.FLOAT);

    /**
     * setWaypoint switches collection off, while setCollectionTarget reuses this field as the
     * collection centre.
     */
    protected BlockPos waypoint;
    /**
     * Besides setAssignedPort, isNearDronePort overwrites this with the first beacon or lodestone
     * it finds.
     */
    private BlockPos assignedPortPos;
    private boolean collectionEnabled = false;
    private int collectionRadius = 0;
    private ItemStack carriedItem = ItemStack.EMPTY;
    
    private Vec3 circleCenter = null;
    private float circleAngle = 0;
    /**
     * Horizontal radius in blocks of the circle flown around the owner.
     */
    private static final float CIRCLE_RADIUS = 3.0f;
    /**
     * Height in blocks above the owner's feet when circling, and above the top of the ground block
     * when hovering.
     */
    private static final float HOVER_HEIGHT = 2.5f;
    
    private static final float MAX_CHARGE = 100.0f;
    private static final float CHARGE_DRAIN_RATE = 0.05f;
    /**
     * Applied every tick near a port, so an empty drone refills in 400 ticks (100 / 0.25).
     */
    private static final float CHARGE_RECHARGE_RATE = 0.25f;
    /**
     * 20 out of 100, so isLowCharge is true below 20%.
     */
    private static final float LOW_CHARGE_THRESHOLD = 20.0f;
    /**
     * Counts ticks away from a port. It is not reset on reaching a port and is not saved.
     */
    private int chargeDrainTicks = 0;

    private DroneScriptExecutor scriptExecutor;
    /**
     * Only stored and reported here; it is not saved to NBT.
     */
    private boolean miningInProgress;

    protected AbstractDroneEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        // A flying move control with a turn limit of 20 that hovers in place, used together with
        // no gravity so the drone can hold a point in the air.
        this.moveControl = new FlyingMoveControl(this, 20, true);
        this.setNoGravity(true);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // New drones start in FOLLOW at full charge.
        builder.define(DATA_MODE_ID, DroneMode.FOLLOW.ordinal());
        builder.define(DATA_CHARGE, MAX_CHARGE);
    }

    public void setMode(DroneMode mode) {
        this.entityData.set(DATA_MODE_ID, mode.ordinal());
    }

    public DroneMode getMode() {
        int id = this.entityData.get(DATA_MODE_ID);
        // Clamps out-of-range ordinals from sync or saves, so -3 gives IDLE and 42 gives MINE
        // instead of throwing.
        return DroneMode.values()[Math.max(0, Math.min(id, DroneMode.values().length - 1))];
    }

    @Override
    protected PathNavigation createNavigation(Level level) {
        FlyingPathNavigation navigation = new FlyingPathNavigation(this, level);
        navigation.setCanOpenDoors(false);
        navigation.setCanFloat(true);
        return navigation;
    }

    public void setOwner(Player owner) {
        // Only the UUID is kept, so the owner entity is looked up again on every getOwner call.
        this.ownerUUID = owner.getUUID();
    }

    public UUID getOwnerUUID() {
        return ownerUUID;
    }

    public Player getOwner() {
        if (ownerUUID == null) return null;
        // Null when no player with that UUID is in this level, for example when they are offline.
        return level().getPlayerByUUID(ownerUUID);
    }

    /**
     * A target is friendly if it is the owner or a drone with the same owner, or if
     * CompanionManager approves it for the owner. That last check needs the owner present in the
     * level.
     */
    public boolean isFriendlyTarget(LivingEntity candidate) {
        if (candidate == null || ownerUUID == null) return false;
        if (ownerUUID.equals(candidate.getUUID())) return true;
        if (candidate instanceof AbstractDroneEntity otherDrone && ownerUUID.equals(otherDrone.getOwnerUUID())) {
            return true;
        }
        Player owner = getOwner();
        return owner != null && CompanionManager.isFriendlyTo(owner, candidate);
    }

    public void setWaypoint(BlockPos pos) {
        this.waypoint = pos;
        // Leaves collectionRadius as it was, but isCollectionEnabled still reports false because
        // the flag is off.
        this.collectionEnabled = false; 
    }

    public void clearWaypoint() {
        this.waypoint = null;
        this.collectionEnabled = false;
        this.collectionRadius = 0;
    }

    public BlockPos getWaypoint() {
        return waypoint;
    }

    public boolean hasWaypoint() {
        return waypoint != null;
    }

    public void setAssignedPort(BlockPos portPos) {
        this.assignedPortPos = portPos;
    }

    public BlockPos getAssignedPort() {
        return assignedPortPos;
    }

    public boolean hasAssignedPort() {
        return assignedPortPos != null;
    }

    public void setCollectionTarget(BlockPos targetPos, int radius) {
        this.waypoint = targetPos;
        this.collectionEnabled = true;
        // Raises the radius to at least 1, so 0 becomes 1 and enabled collection always has a
        // positive radius.
        this.collectionRadius = Math.max(1, radius);
    }

    /**
     * Keeps the waypoint, so the drone still has a destination after collection stops.
     */
    public void clearCollectionTarget() {
        this.collectionEnabled = false;
        this.collectionRadius = 0;
    }

    public boolean isCollectionEnabled() {
        return collectionEnabled && waypoint != null && collectionRadius > 0;
    }

    public int getCollectionRadius() {
        return collectionRadius;
    }

    public ItemStack getCarriedItem() {
        return carriedItem;
    }

    public void setCarriedItem(ItemStack stack) {
        // Null becomes EMPTY, so isCarryingItem and the save code never meet a null stack.
        this.carriedItem = stack == null ? ItemStack.EMPTY : stack;
    }

    public boolean isCarryingItem() {
        return !carriedItem.isEmpty();
    }

    public float getCharge() {
        return this.entityData.get(DATA_CHARGE);
    }

    public void setCharge(float charge) {
        // Clamps to 0 to 100, so 100.25 stores 100 and -0.05 stores 0.
        this.entityData.set(DATA_CHARGE, Math.max(0.0f, Math.min(MAX_CHARGE, charge)));
    }

    public float getChargePercent() {
        // A fraction from 0 to 1, not a percentage.
        return getCharge() / MAX_CHARGE;
    }

    public boolean isLowCharge() {
        return getCharge() < LOW_CHARGE_THRESHOLD;
    }

    public boolean hasCharge() {
        return getCharge() > 0.0f;
    }

    public void setScriptExecutor(DroneScriptExecutor executor) {
        this.scriptExecutor = executor;
    }

    public DroneScriptExecutor getScriptExecutor() {
        return scriptExecutor;
    }

    public boolean isMiningInProgress() {
        return miningInProgress;
    }

    public void setMiningInProgress(boolean mining) {
        this.miningInProgress = mining;
    }

    @Override
    public void tick() {
        super.tick();

        // Scripts run only on the server. Once tick returns false the executor is dropped, so a
        // finished script is not ticked again.
        if (!level().isClientSide() && scriptExecutor != null) {
            boolean stillRunning = scriptExecutor.tick();
            if (!stillRunning) {
                scriptExecutor = null;
            }
        }

        // Turns gravity back off if anything else switched it on.
        if (!isNoGravity()) {
            this.setNoGravity(true);
        }
        if (onGround()) {
            // A drone touching the ground gets pushed up 0.2 each tick until it lifts off.
            setDeltaMovement(getDeltaMovement().add(0, 0.2, 0));
        }
        
        // Charge is simulated only on the server, and clients learn the result through
        // DATA_CHARGE.
        if (level() instanceof ServerLevel) {
            handleChargeDrain();
        }
    }

    private void handleChargeDrain() {
        // The port scan runs every tick, whether the drone is charging or draining.
        boolean nearPort = isNearDronePort();
        if (nearPort) {
            setCharge(getCharge() + CHARGE_RECHARGE_RATE);
        } else {
            chargeDrainTicks++;
            // Away from a port charge drops 0.05 every 10 ticks; full to 0 takes 20000 ticks
            // (about 17 minutes). Each drop from above zero also takes the same amount from the
            // owner's resource.
            if (chargeDrainTicks >= 10) {
                float newCharge = getCharge() - CHARGE_DRAIN_RATE;
                setCharge(newCharge);
                chargeDrainTicks = 0;
                
                Player owner = getOwner();
                // newCharge is the unclamped value, so adding the rate back gives the charge
                // before the drop. A charge of 0.03 gives -0.02 + 0.05 > 0 and still costs the
                // owner the full 0.05, while a charge of 0 gives exactly 0 and costs nothing.
                if (owner != null && newCharge + CHARGE_DRAIN_RATE > 0.0f && level() instanceof ServerLevel) {
                    OriginData.PlayerOriginData data = OriginData.get(owner);
                    if (data != null) {
                        data.consumeResource(CHARGE_DRAIN_RATE);
                    }
                }
            }
        }
        
        // This runs every tick while charge is under 20 away from a port. It keeps wiping the
        // waypoint and collection and resetting FOLLOW, so no other mode holds until the drone
        // recharges near a port.
        if (isLowCharge() && !nearPort) {
            clearWaypoint();
            setMode(DroneMode.FOLLOW);
        }
        
        // With no charge left, pathing and targeting are cancelled each tick, but aiStep can still
        // steer the drone directly.
        if (!hasCharge()) {
            this.getNavigation().stop();
            this.setTarget(null);
        }
    }

    /**
     * Scans a 33 by 17 by 33 box, 18513 block states, in x, y, z order and stops at the first
     * beacon or lodestone. Any such block counts as a port, not only the assigned one, and finding
     * one reassigns assignedPortPos.
     */
    private boolean isNearDronePort() {
        BlockPos pos = blockPosition();
        for (int x = -16; x <= 16; x++) {
            for (int y = -8; y <= 8; y++) {
                for (int z = -16; z <= 16; z++) {
                    BlockPos checkPos = pos.offset(x, y, z);
                    BlockState state = level().getBlockState(checkPos);
                    if (state.is(Blocks.BEACON) || state.is(Blocks.LODESTONE)) {
                        assignedPortPos = checkPos.immutable();
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void aiStep() {
        super.aiStep();
        
        Player owner = getOwner();
        if (owner != null && getMode() == DroneMode.FOLLOW && !hasWaypoint()) {
            double distToOwner = distanceTo(owner);
            
            // Circling happens only within 5 blocks of the owner and while no path is running.
            // Farther away, nothing in this method moves the drone toward the owner.
            if (distToOwner < 5.0 && !getNavigation().isInProgress()) {
                circleAroundOwner(owner);
            }
        }
        
        // circleAroundOwner sets a wanted position, which makes hasWanted true, so hover
        // correction skips the ticks the drone is circling.
        if (!getNavigation().isInProgress() && !getMoveControl().hasWanted()) {
            maintainHoverHeight();
        }

        if (!getNavigation().isInProgress()) {
            Vec3 motion = getDeltaMovement();
            // Damps horizontal speed by 15% per tick, so 0.4 falls to 0.34 and then 0.289.
            // Vertical speed is left untouched.
            setDeltaMovement(motion.x * 0.85, motion.y, motion.z * 0.85);
        }
    }

    private void circleAroundOwner(Player owner) {
        circleCenter = owner.position().add(0, HOVER_HEIGHT, 0);
        // Advances 0.02 radians per tick, so one lap takes about 314 ticks.
        circleAngle += 0.02f;
        if (circleAngle > Math.PI * 2) circleAngle -= (float)(Math.PI * 2);
        
        double targetX = circleCenter.x + Math.cos(circleAngle) * CIRCLE_RADIUS;
        double targetZ = circleCenter.z + Math.sin(circleAngle) * CIRCLE_RADIUS;
        double targetY = circleCenter.y;
        
        this.getMoveControl().setWantedPosition(targetX, targetY, targetZ, 1.0);
    }

    private void maintainHoverHeight() {
        BlockPos currentPos = blockPosition();
        BlockPos groundPos = findGroundBelow(currentPos, 20);
        // Aims 3.5 blocks above the ground block's y, so ground at y = 64 gives a target of 67.5.
        double targetY = groundPos.getY() + 1 + HOVER_HEIGHT;
        
        double currentY = getY();
        if (Math.abs(currentY - targetY) > 0.3) {
            double yDiff = targetY - currentY;
            // Speed is 10% of the gap, capped at 0.1 and signed toward the target. A 0.5 gap gives
            // 0.05 and a 3 block gap gives 0.1. Inside the 0.3 dead zone, vertical speed is halved
            // instead.
            double yVel = Math.signum(yDiff) * Math.min(Math.abs(yDiff) * 0.1, 0.1);
            setDeltaMovement(getDeltaMovement().x, yVel, getDeltaMovement().z);
        } else {
            setDeltaMovement(getDeltaMovement().x, getDeltaMovement().y * 0.5, getDeltaMovement().z);
        }
    }

    /**
     * Checks the start block and the 19 below it, returning the first non-empty one. If every
     * block is empty it returns the block 20 below, so the drone settles relative to that depth.
     */
    private BlockPos findGroundBelow(BlockPos start, int maxDepth) {
        for (int i = 0; i < maxDepth; i++) {
            BlockPos check = start.below(i);
            if (!level().isEmptyBlock(check)) {
                return check;
            }
        }
        return start.below(maxDepth);
    }

    /**
     * Left empty, so the drone never takes fall damage.
     */
    @Override
    protected void checkFallDamage(double y, boolean onGround, BlockState state, BlockPos pos) {
    }

    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        // Returning false keeps the drone from despawning however far away players are.
        return false;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag output) {
        super.addAdditionalSaveData(output);
        // Owner, waypoint and port are written only when set, and the read side checks each key
        // before restoring it.
        if (ownerUUID != null) output.putUUID("OwnerUUID", ownerUUID);
        if (waypoint != null) output.putLong("Waypoint", waypoint.asLong());
        if (assignedPortPos != null) output.putLong("AssignedPort", assignedPortPos.asLong());
        output.putBoolean("CollectionEnabled", collectionEnabled);
        output.putInt("CollectionRadius", collectionRadius);
        // The mode is saved as its ordinal, like the synced value.
        output.putInt("Mode", getMode().ordinal());
        output.putFloat("Charge", getCharge());
        if (!carriedItem.isEmpty()) output.put("CarriedItem", carriedItem.save(this.registryAccess()));
    }

    @Override
    public void readAdditionalSaveData(CompoundTag input) {
        super.readAdditionalSaveData(input);
        // Missing collection keys read as false and 0, which leaves collection disabled.
        if (input.hasUUID("OwnerUUID")) ownerUUID = input.getUUID("OwnerUUID");
        if (input.contains("Waypoint")) waypoint = BlockPos.of(input.getLong("Waypoint"));
        if (input.contains("AssignedPort")) assignedPortPos = BlockPos.of(input.getLong("AssignedPort"));
        collectionEnabled = input.getBoolean("CollectionEnabled");
        collectionRadius = input.getInt("CollectionRadius");
        // The raw int is restored as written, and getMode clamps it when read.
        if (input.contains("Mode")) this.entityData.set(DATA_MODE_ID, input.getInt("Mode"));
        if (input.contains("Charge")) setCharge(input.getFloat("Charge"));
        // Falls back to EMPTY whenever the compound yields no stack, including when no CarriedItem
        // was saved.
        carriedItem = ItemStack.parse(this.registryAccess(), input.getCompound("CarriedItem")).orElse(ItemStack.EMPTY);
        if (carriedItem == null) carriedItem = ItemStack.EMPTY;
    }
}

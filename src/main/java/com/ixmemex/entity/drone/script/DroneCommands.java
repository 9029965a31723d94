package com.ixmemex.entity.drone.script;

import com.ixmemex.entity.AbstractDroneEntity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Scriptable commands the drone can execute.
 * Each execute call returns true once the command has finished and false while it is still running.
 */
public class DroneCommands {

    /**
     * MOVE(direction, distance) - walk in a compass direction for a number of blocks, finishing when within 2 blocks of the destination.
     * Max distance: 64 blocks per move command. Programs can chain multiple move commands for longer journeys.
     */
    public static class MoveCommand implements DroneScriptCommand {
        private final Direction direction;
        private final int distance;
        private BlockPos targetPos;

        public MoveCommand(Direction direction, int distance) {
            this.direction = direction;
            // Cap at 64 blocks
            this.distance = Math.min(distance, 64);
        }

        @Override
        public boolean execute(AbstractDroneEntity drone, ScriptContext context) {
            if (targetPos == null) {
                // The target is fixed on the first call relative to where the drone stood then, so
                // later drift along the way does not move the goal until reset clears it.
                targetPos = drone.blockPosition().relative(direction, distance);
            }

            double distSq = drone.distanceToSqr(
                    targetPos.getX() + 0.5, targetPos.getY() + 0.5, targetPos.getZ() + 0.5);
            // Squared distance below 4.0 means within 2 blocks of the block centre, which avoids a
            // square root each tick.
            if (distSq < 4.0) return true;  // arrived
            drone.getNavigation().moveTo(
                    targetPos.getX() + 0.5, targetPos.getY() + 0.5, targetPos.getZ() + 0.5, 1.0);
            return false;
        }

        @Override
        public String getName() { return "move(" + direction.getName() + ", " + distance + ")"; }

        @Override
        public void reset() { targetPos = null; }
    }

    /**
     * GOTO(x, y, z) - walk to an exact coordinate in the world.
     */
    public static class GotoCommand implements DroneScriptCommand {
        private final int x, y, z;

        public GotoCommand(int x, int y, int z) { this.x = x; this.y = y; this.z = z; }

        @Override
        public boolean execute(AbstractDroneEntity drone, ScriptContext context) {
            double distSq = drone.distanceToSqr(x + 0.5, y + 0.5, z + 0.5);
            if (distSq < 4.0) return true;
            drone.getNavigation().moveTo(x + 0.5, y + 0.5, z + 0.5, 1.0);
            return false;
        }

        @Override
        public String getName() { return "goto(" + x + ", " + y + ", " + z + ")"; }
    }

    /**
     * RETURN_HOME() - travel back to the drone port it was assigned to, finishing once it returns home.
     */
    public static class ReturnHomeCommand implements DroneScriptCommand {
        @Override
        public boolean execute(AbstractDroneEntity drone, ScriptContext context) {
            if (!drone.hasAssignedPort()) {
                return true;  // No home port, consider done
            }
            BlockPos portPos = drone.getAssignedPort();
            double distSq = drone.distanceToSqr(portPos.getX() + 0.5, portPos.getY() + 1.5, portPos.getZ() + 0.5);
            // The port target is one block above the port's centre (Y + 1.5) and the 9.0 threshold
            // is 3 blocks squared, a looser finish than move or goto.
            if (distSq < 9.0) return true;  // Within 3 blocks of port
            drone.getNavigation().moveTo(portPos.getX() + 0.5, portPos.getY() + 1.5, portPos.getZ() + 0.5, 1.0);
            return false;
        }

        @Override
        public String getName() { return "return_home()"; }
    }

    /**
     * COLLECT(filter, radius) - pick up a dropped item lying in the radius; the drone carries one at a time.
     * An optional filter restricts which items are picked up.
     * It matches against the registry id or the display name.
     */
    public static class CollectCommand implements DroneScriptCommand {
        private final int radius;
        private final String filter;  // Optional item filter (null = collect any item)
        
        public CollectCommand(int radius) {
            this.radius = Math.min(radius, 16);
            this.filter = null;
        }
        
        public CollectCommand(String filter, int radius) {
            this.radius = Math.min(radius, 16);
            this.filter = filter != null ? filter.toLowerCase().trim() : null;
        }
        
        @Override
        public boolean execute(AbstractDroneEntity drone, ScriptContext context) {
            // A drone that already carries something finishes at once, since it holds only one
            // item.
            if (drone.isCarryingItem()) return true;
            
            // Check for persistent filter in the script context (set by FilterCommand)
            String activeFilter = filter;
            String filterMode = "whitelist";
            
            // The session filter from FilterCommand applies only when this command has no filter
            // of its own; an explicit filter always uses whitelist mode.
            if (activeFilter == null) {
                Object filterValue = context.getVariable("collect_filter");
                Object filterModeValue = context.getVariable("collect_filter_mode");
                if (filterValue instanceof String) {
                    activeFilter = (String) filterValue;
                }
                if (filterModeValue instanceof String) {
                    filterMode = (String) filterModeValue;
                }
            }
            
            AABB searchBox = drone.getBoundingBox().inflate(radius);
            List<ItemEntity> items = drone.level().getEntitiesOfClass(ItemEntity.class, searchBox);

            for (ItemEntity item : items) {
                if (!item.isAlive()) continue;
                if (!matchesFilter(item.getItem(), activeFilter, filterMode)) continue;
                
                double distSq = drone.distanceToSqr(item);
                // The first matching item out of range is walked to and the command reports
                // unfinished, so one tick either moves toward an item or picks one up.
                if (distSq > 4.0) {  // Move towards item
                    drone.getNavigation().moveTo(item, 1.0);
                    return false;  // Not finished yet
                }

                // Pick up item
                if (!item.getItem().isEmpty()) {
                    drone.setCarriedItem(item.getItem().copy());
                    item.discard();
                    if (drone.level() instanceof ServerLevel sl) {
                        sl.sendParticles(ParticleTypes.HAPPY_VILLAGER,
                                drone.getX(), drone.getY() + 0.5, drone.getZ(), 5, 0.3, 0.3, 0.3, 0.01);
                    }
                    return true;
                }
            }

            // Also reached when nothing matches in range, so collect never waits for items to
            // appear.
            return true;  // No more items nearby, consider done
        }
        
        /**
         * Check if the item matches the filter.
         * 
         * Matching Strategy:
         * 1. Checks registry ID: full ID or path contains the filter
         *    e.g. "iron" matches "iron_ingot", "iron_pickaxe", "iron_ore", etc
         * 
         * 2. Checks display name: includes custom item names
         * 
         * @param stack The item stack to check
         * @param filter The filter string (session filter or collect command filter)
         * @param mode "whitelist" (only collect matching) or "blacklist" (collect everything except matching)
         * @return True if item should be kept (whitelist match or blacklist non-match)
         */
        private boolean matchesFilter(ItemStack stack, String filter, String mode) {
            // No filter = collect everything (special case)
            if (filter == null || filter.isEmpty() || filter.equals("items") || filter.equals("*")) {
                // An empty string, "items" or "*" means no filter in either mode, so a blacklist
                // with one of these collects everything; this is what FilterClearCommand relies on
                // by storing "".
                return true;
            }
            
            // Get registry ID as string (e.g., "minecraft:iron_ingot")
            String itemId = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString().toLowerCase();
            // Get item path only (e.g., "iron_ingot")
            String itemPath = BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath().toLowerCase();
            // Get display name (uses custom name if set)
            String itemName = stack.getHoverName().getString().toLowerCase();
            
            // Normalize filter
            String normalizedFilter = filter.toLowerCase().trim();
            
            // Check if filter matches any part of:
            // - Full registry ID (e.g., "minecraft:iron_ingot")
            // - Registry path segment (e.g., "iron_ingot")
            // - Display name (e.g., "Iron Ingot" or custom name)
            boolean matches = itemId.contains(normalizedFilter) || itemPath.contains(normalizedFilter) || itemName.contains(normalizedFilter);
            
            // Apply blacklist logic: if mode is blacklist, invert the match
            if ("blacklist".equalsIgnoreCase(mode)) {
                // Any mode other than "blacklist", in any case, falls through to whitelist.
                return !matches;  // Collect if it does NOT match the filter
            } else {
                // Default to whitelist: only collect if it matches the filter
                return matches;
            }
        }

        @Override
        public String getName() { 
            if (filter != null && !filter.isEmpty()) {
                return "collect(\"" + filter + "\", " + radius + ")";
            }
            return "collect(" + radius + ")";
        }
    }

    /**
     * SCAN(type, radius) - look around for a kind of block (ore/chest/spawner/crop or any block whose name contains the text) and remember the nearest spot.
     * Results go in the scan_count and scan_x/scan_y/scan_z variables for the rest of the script to use.
     * Radius is capped at 32.
     */
    public static class ScanCommand implements DroneScriptCommand {
        private final String scanType;
        private final int radius;

        public ScanCommand(String scanType, int radius) {
            // A null scan type fails here with a NullPointerException.
            this.scanType = scanType.toLowerCase();
            this.radius = Math.min(radius, 32);
        }

        @Override
        public boolean execute(AbstractDroneEntity drone, ScriptContext context) {
            BlockPos center = drone.blockPosition();
            int foundCount = 0;
            BlockPos nearestFound = null;
            double nearestDist = Double.MAX_VALUE;

            int r = radius;
            for (int x = -r; x <= r; x++) {
                // The vertical range is half the horizontal one; with radius 32 this walks 65 x 33
                // x 65 = 139,425 block states in a single tick.
                for (int y = -r/2; y <= r/2; y++) {
                    for (int z = -r; z <= r; z++) {
                        BlockPos checkPos = center.offset(x, y, z);
                        BlockState state = drone.level().getBlockState(checkPos);
                        String blockName = state.getBlock().getName().getString().toLowerCase();

                        boolean match = switch (scanType) {
                            case "ore" -> blockName.contains("ore");
                            case "chest" -> blockName.contains("chest");
                            case "spawner" -> blockName.contains("spawner");
                            case "crop" -> state.getBlock() instanceof CropBlock;
                            // Any other type is matched as a substring of the lowercased block
                            // display name, so "log" matches every block whose name contains it.
                            default -> blockName.contains(scanType);
                        };

                        if (match) {
                            foundCount++;
                            // Distance is measured from the drone's block position, so ties keep
                            // the first position met in x, y, z loop order.
                            double dist = checkPos.distSqr(center);
                            if (dist < nearestDist) {
                                nearestDist = dist;
                                nearestFound = checkPos;
                            }
                        }
                    }
                }
            }

            // Store scan results in context for next command
            context.setVariable("scan_count", foundCount);
            // When nothing is found scan_x/y/z are left unchanged, so they can still hold a
            // previous scan's position while scan_count is 0.
            if (nearestFound != null) {
                context.setVariable("scan_x", nearestFound.getX());
                context.setVariable("scan_y", nearestFound.getY());
                context.setVariable("scan_z", nearestFound.getZ());
            }

            if (drone.level() instanceof ServerLevel sl) {
                sl.sendParticles(ParticleTypes.END_ROD,
                        drone.getX(), drone.getY() + 1.0, drone.getZ(), 10,
                        radius * 0.3, 0.5, radius * 0.3, 0.02);
            }

            return true;
        }

        @Override
        public String getName() { return "scan(\"" + scanType + "\", " + radius + ")"; }
    }

    /**
     * WAIT(ticks) - pause the program for a set number of ticks (20 ticks a second) then continue.
     */
    public static class WaitCommand implements DroneScriptCommand {
        private final int ticks;
        private int remaining = -1;

        /**
         * 6000 ticks at 20 per second is the 5-minute cap; negative input gives an immediate
         * finish.
         */
        public WaitCommand(int ticks) { this.ticks = Math.min(ticks, 6000); } // 5 minutes

        @Override
        public boolean execute(AbstractDroneEntity drone, ScriptContext context) {
            // -1 marks "not started" so the countdown loads lazily on the first call; waiting for
            // N ticks returns false N times and true on call N+1.
            if (remaining < 0) remaining = ticks;
            if (remaining > 0) { remaining--; return false; }
            return true;
        }

        @Override
        public String getName() { return "wait(" + ticks + ")"; }

        @Override
        public void reset() { remaining = -1; }
    }

    /**
     * TIMER(variable, ticks) - count down for a number of ticks, writing the remaining ticks to a variable.
     */
    public static class TimerCommand implements DroneScriptCommand {
        private final String varName;
        private final int ticks;
        private int remaining = -1;

        public TimerCommand(String varName, int ticks) {
            this.varName = varName;
            this.ticks = Math.min(ticks, 6000);
        }

        @Override
        public boolean execute(AbstractDroneEntity drone, ScriptContext context) {
            if (remaining < 0) remaining = ticks;
            if (remaining > 0) {
                remaining--;
                // The variable is written after decrementing, so a 3-tick timer writes 2, 1, 0 and
                // then 0 again on the finishing call.
                context.setVariable(varName, remaining);
                return false;
            }
            context.setVariable(varName, 0);
            return true;
        }

        @Override
        public String getName() { return "timer(" + varName + ", " + ticks + ")"; }

        @Override
        public void reset() { remaining = -1; }
    }

    /**
     * FILTER(mode, filter) - set a whitelist or blacklist item filter used by collect commands that have no filter of their own.
     * Stored as script variables.
     */
    public static class FilterCommand implements DroneScriptCommand {
        private final String mode;      // "whitelist" or "blacklist"
        private final String filter;    // Item name or ID to match

        public FilterCommand(String mode, String filter) { 
            // A null mode defaults to whitelist and a null filter to "", which matchesFilter
            // treats as no filter.
            this.mode = mode != null ? mode.toLowerCase() : "whitelist";
            this.filter = filter != null ? filter.toLowerCase().trim() : "";
        }

        @Override
        public boolean execute(AbstractDroneEntity drone, ScriptContext context) {
            // Store filter in context for CollectCommand to use
            context.setVariable("collect_filter_mode", mode);
            context.setVariable("collect_filter", filter);
            return true;
        }

        @Override
        public String getName() { 
            return "filter(\"" + mode + "\", \"" + filter + "\")"; 
        }
    }

    /**
     * FILTER_CLEAR() - remove any set filter, collect items of any kind
     */
    public static class FilterClearCommand implements DroneScriptCommand {
        @Override
        public boolean execute(AbstractDroneEntity drone, ScriptContext context) {
            // Clear filter from context
            context.setVariable("collect_filter_mode", "whitelist");
            // Writing "" rather than removing the variable works because matchesFilter treats an
            // empty filter as collect-all.
            context.setVariable("collect_filter", "");
            return true;
        }

        @Override
        public String getName() { return "filter_clear()"; }
    }
    
    /**
     * SET(variable, value) - store a value in a script variable
     */
    public static class SetCommand implements DroneScriptCommand {
        private final String varName;
        private final Object value;

        public SetCommand(String varName, Object value) {
            this.varName = varName;
            this.value = value;
        }

        @Override
        public boolean execute(AbstractDroneEntity drone, ScriptContext context) {
            context.setVariable(varName, value);
            return true;
        }

        @Override
        public String getName() { return "set(" + varName + ", " + value + ")"; }
    }

    /**
     * ENERGY_LEVEL(variable) - write the drone's current charge to a named variable for the rest of the program
     */
    public static class EnergyLevelCommand implements DroneScriptCommand {
        private final String varName;

        public EnergyLevelCommand(String varName) { this.varName = varName; }

        @Override
        public boolean execute(AbstractDroneEntity drone, ScriptContext context) {
            context.setVariable(varName, drone.getCharge());
            return true;
        }

        @Override
        public String getName() { return "energy_level(" + varName + ")"; }
    }

    /**
     * INVENTORY_CHECK(variable) - write whether the drone is carrying an item to a named variable (true/false)
     */
    public static class InventoryCheckCommand implements DroneScriptCommand {
        private final String varName;

        public InventoryCheckCommand(String varName) { this.varName = varName; }

        @Override
        public boolean execute(AbstractDroneEntity drone, ScriptContext context) {
            context.setVariable(varName, drone.isCarryingItem());
            return true;
        }

        @Override
        public String getName() { return "inventory_check(" + varName + ")"; }
    }

    /**
     * PRINT(message) - write a message to the console and the script log.
     */
    public static class PrintCommand implements DroneScriptCommand {
        private final String message;

        public PrintCommand(String message) { this.message = message; }

        @Override
        public boolean execute(AbstractDroneEntity drone, ScriptContext context) {
            System.out.println("[DroneScript] " + message);
            context.log(message);
            return true;
        }

        @Override
        public String getName() { return "print(\"" + message + "\")"; }
    }

    /**
     * REPORT(variable) - write the current value of a variable to the script log and the console.
     * If varName is "scan" or empty, reports the scan results (scan_count and the nearest position).
     */
    public static class ReportCommand implements DroneScriptCommand {
        private final String varName;

        public ReportCommand(String varName) {
            this.varName = varName;
        }

        @Override
        public boolean execute(AbstractDroneEntity drone, ScriptContext context) {
            String report;

            if (varName == null || varName.isEmpty() || "scan".equalsIgnoreCase(varName)) {
                Object countValue = context.getVariable("scan_count");
                Object xValue = context.getVariable("scan_x");
                Object yValue = context.getVariable("scan_y");
                Object zValue = context.getVariable("scan_z");

                // A missing count reports 0 and a missing x reports "none"; y and z are shown as
                // stored, possibly null.
                report = "Scan results: count=" + (countValue != null ? countValue : 0)
                        + " nearest=" + (xValue != null ? xValue + "," + yValue + "," + zValue : "none");
            } else {
                Object value = context.getVariable(varName);
                report = "Report " + varName + ": " + (value != null ? value : "null");
            }

            context.log(report);
            System.out.println("[DroneScript] " + report);
            return true;
        }

        @Override
        public String getName() {
            return "report(" + (varName != null ? varName : "") + ")";
        }
    }

    /**
     * SET_MODE("mode") - switch the drone into another mode at runtime.
     */
    public static class SetModeCommand implements DroneScriptCommand {
        private final AbstractDroneEntity.DroneMode mode;

        public SetModeCommand(AbstractDroneEntity.DroneMode mode) { this.mode = mode; }

        @Override
        public boolean execute(AbstractDroneEntity drone, ScriptContext context) {
            drone.setMode(mode);
            return true;
        }

        @Override
        public String getName() { return "mode(\"" + mode.name().toLowerCase() + "\")"; }
    }

    /**
     * ESCORT(ticks) - follow the owner for a number of ticks.
     */
    public static class EscortCommand implements DroneScriptCommand {
        private final int duration;
        private int remaining = -1;

        public EscortCommand(int ticks) { this.duration = Math.min(ticks, 6000); }

        @Override
        public boolean execute(AbstractDroneEntity drone, ScriptContext context) {
            if (remaining < 0) remaining = duration;
            // Zero or negative ticks finish on the first call without moving.
            if (remaining <= 0) return true;
            Player owner = drone.getOwner();
            // With no owner the countdown still runs, so the command ends on time even when it has
            // no one to follow.
            if (owner != null) {
                drone.getNavigation().moveTo(owner, 1.1);
            }
            remaining--;
            // The final tick both moves and finishes, so N ticks issue N move orders and the
            // command ends on call N.
            return remaining <= 0;
        }

        @Override
        public String getName() { return "escort(" + duration + ")"; }

        @Override
        public void reset() { remaining = -1; }
    }

    /**
     * FORMATION(radius, ticks) - stay at a fixed radius from the owner, at an angle derived from the drone's UUID.
     */
    public static class FormationCommand implements DroneScriptCommand {
        private final int radius;
        private final int duration;
        private int remaining = -1;
        /**
         * NaN marks "angle not yet computed" so a real angle of exactly 0.0 is still cached; the
         * angle is fixed on the first tick and reused for the whole run.
         */
        private double angleOffset = Double.NaN;

        public FormationCommand(int radius, int ticks) {
            this.radius = Math.min(radius, 16);
            this.duration = Math.min(ticks, 6000);
        }

        @Override
        public boolean execute(AbstractDroneEntity drone, ScriptContext context) {
            if (remaining < 0) remaining = duration;
            if (remaining <= 0) return true;
            // Deriving the angle from the UUID spreads drones around the owner without shared
            // state; two drones whose hashes agree mod 360 land on the same spot.
            if (Double.isNaN(angleOffset)) {
                int hash = drone.getUUID().hashCode();
                // hashCode() can be negative and Java's % keeps the dividend's sign, so hash % 360
                // ranges over -359..359; a hash of -45 gives -45 degrees, i.e. roughly -0.785
                // radians, which cos/sin treat the same as 315 degrees.
                angleOffset = ((hash % 360) * (Math.PI / 180.0));
            }
            Player owner = drone.getOwner();
            if (owner != null) {
                double targetX = owner.getX() + Math.cos(angleOffset) * radius;
                double targetZ = owner.getZ() + Math.sin(angleOffset) * radius;
                drone.getNavigation().moveTo(targetX, owner.getY() + 1.0, targetZ, 1.0);
            }
            remaining--;
            return remaining <= 0;
        }

        @Override
        public String getName() { return "formation(" + radius + ", " + duration + ")"; }

        @Override
        public void reset() { remaining = -1; }
    }

    /**
     * PATROL - visit a list of waypoints in order, finishing after the last one.
     */
    public static class PatrolCommand implements DroneScriptCommand {
        private final List<BlockPos> waypoints;
        private int currentIndex = 0;

        public PatrolCommand(List<BlockPos> waypoints) {
            this.waypoints = waypoints != null ? waypoints : List.of();
        }

        @Override
        public boolean execute(AbstractDroneEntity drone, ScriptContext context) {
            // An empty or null list finishes immediately; otherwise currentIndex stays below size
            // because reaching the last waypoint ends the command.
            if (waypoints.isEmpty()) return true;
            BlockPos target = waypoints.get(currentIndex);
            double distSq = drone.distanceToSqr(target.getX() + 0.5, target.getY() + 0.5, target.getZ() + 0.5);
            if (distSq < 4.0) {
                // Advancing consumes a tick without issuing a move, so the next waypoint is walked
                // to from the following call.
                currentIndex++;
                return currentIndex >= waypoints.size();
            }
            drone.getNavigation().moveTo(target.getX() + 0.5, target.getY() + 0.5, target.getZ() + 0.5, 1.0);
            return false;
        }

        @Override
        public String getName() { return "patrol(" + waypoints.size() + " waypoints)"; }

        @Override
        public void reset() { currentIndex = 0; }
    }

    /**
     * HOVER(ticks) - stay in place for a number of ticks.
     */
    public static class HoverCommand implements DroneScriptCommand {
        private final int duration;
        private int remaining = -1;

        /**
         * Hover caps at 1200 ticks (one minute) rather than the 6000 used by wait and timer.
         */
        public HoverCommand(int ticks) { this.duration = Math.min(ticks, 1200); }

        @Override
        public boolean execute(AbstractDroneEntity drone, ScriptContext context) {
            if (remaining < 0) remaining = duration;
            // Navigation is stopped and velocity zeroed every tick, including the finishing one,
            // to hold the drone in place.
            drone.getNavigation().stop();
            drone.setDeltaMovement(Vec3.ZERO);
            if (remaining > 0) {
                remaining--;
                return false;
            }
            return true;
        }

        @Override
        public String getName() { return "hover(" + duration + ")"; }

        @Override
        public void reset() { remaining = -1; }
    }

    /**
     * MINE(length, direction) - start a mining run at the current position
     */
    public static class MiningCommand implements DroneScriptCommand {
        private final int length;
        private final Direction direction;
        private boolean started = false;
        private int warmupTicks = 0;

        public MiningCommand(int length, Direction direction) {
            // Length is clamped to 1..64 so the mine controller never sees zero or a negative run.
            this.length = Math.max(1, Math.min(64, length));
            this.direction = direction;
        }

        @Override
        public boolean execute(AbstractDroneEntity drone, ScriptContext context) {
            if (!started) {
                started = true;
                // Ten ticks of grace stop the command from finishing before isMiningInProgress
                // turns true, which would otherwise end it straight away.
                warmupTicks = 10;
                // Parameters go through persistent data and the base waypoint, which the drone's
                // mine mode reads; without a direction no mine_dir key is written.
                drone.getPersistentData().putInt("mine_length", length);
                if (direction != null) {
                    drone.getPersistentData().putInt("mine_dir", direction.ordinal());
                }
                BlockPos base = drone.blockPosition();
                drone.setWaypoint(base);
                // The mode switch comes after the data and waypoint are written so mining starts
                // with them in place.
                drone.setMode(AbstractDroneEntity.DroneMode.MINE);
                return false;
            }
            // Delay finishing to let the entity's mine controller start.
            if (warmupTicks > 0) {
                warmupTicks--;
                return false;
            }
            // Finish once the mining run is no longer in progress.
            return !drone.isMiningInProgress();
        }

        @Override
        public String getName() {
            return "mine(" + length + (direction != null ? ", " + direction.getName() : "") + ")";
        }

        @Override
        public void reset() { started = false; }
    }
}

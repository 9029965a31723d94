/*
 * Holds a named list of parsed commands together with the source they came from, plus a flag that
 * tells the executor whether to loop back after the last command. It can be built from source
 * text, which is parsed at once, or from ready commands. Static templates build patrol, collector,
 * scout and guard scripts as formatted source with repeating set on. createExecutor ties the
 * script to one drone.
 */
package com.ixmemex.entity.drone.script;

import com.ixmemex.entity.AbstractDroneEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a parsed drone automation script
 * 
 * Scripts define a sequence of commands the drone executes each tick.
 * Scripts can be simple (run once) or repeat continuously.
 */
public class DroneScript {
    
    private final String name;
    private final String sourceCode;
    private final List<DroneScriptCommand> commands;
    /**
     * Off by default. Executors read it when they reach the end of the list.
     */
    private boolean repeating = false;
    
    public DroneScript(String name, String sourceCode) throws DroneScriptParser.ScriptParseException {
        this.name = name;
        this.sourceCode = sourceCode;
        // Parsing happens in the constructor, so a bad source throws ScriptParseException and no
        // script is built.
        this.commands = DroneScriptParser.parse(sourceCode);
    }
    
    public DroneScript(String name, List<DroneScriptCommand> commands) {
        this.name = name;
        this.sourceCode = "";
        // The list is copied. The source is left empty because no text exists for commands built
        // this way.
        this.commands = new ArrayList<>(commands);
    }
    
    public String getName() { return name; }
    public String getSourceCode() { return sourceCode; }
    /**
     * Returns the live list. Executors work on these same command objects, so any two executors
     * made from one script share the commands and their progress.
     */
    public List<DroneScriptCommand> getCommands() { return commands; }
    public boolean isRepeating() { return repeating; }
    public DroneScript setRepeating(boolean repeating) {
        this.repeating = repeating;
        return this;
    }
    
    public int getCommandCount() { return commands.size(); }
    
    /**
     * Create an executor for this script
     */
    public DroneScriptExecutor createExecutor(AbstractDroneEntity drone) {
        return new DroneScriptExecutor(this, drone);
    }
    
    // === Pre-built Script Templates ===
    
    /**
     * Patrol between two points
     */
    public static DroneScript createPatrolScript(int x1, int z1, int x2, int z2, int y) {
        // Coordinates are placed as x, y, z. createPatrolScript(0, 0, 10, 10, 64) produces goto(0,
        // 64, 0) and then goto(10, 64, 10).
        String source = String.format("""
            // Patrol between two points
            goto(%d, %d, %d)
            wait(40)
            scan("hostile", 16)
            goto(%d, %d, %d)
            wait(40)
            scan("hostile", 16)
            """, x1, y, z1, x2, y, z2);
        try {
            return new DroneScript("patrol", source).setRepeating(true);
        } catch (DroneScriptParser.ScriptParseException e) {
            // Each template returns null when its source fails to parse.
            return null;
        }
    }
    
    /**
     * Collector script - pick up items and return home
     */
    public static DroneScript createCollectorScript(int radius) {
        String source = String.format("""
            // Collect items and return home
            collect(%d)
            inventory_check("has_items")
            return_home()
            wait(20)
            """, radius);
        try {
            return new DroneScript("collector", source).setRepeating(true);
        } catch (DroneScriptParser.ScriptParseException e) {
            return null;
        }
    }
    
    /**
     * Scout script - explore and scan for ores
     */
    public static DroneScript createScoutScript(int radius) {
        String source = String.format("""
            // Scout for ores
            scan("ore", %d)
            hover(60)
            move("north", 16)
            scan("ore", %d)
            hover(60)
            move("east", 16)
            scan("ore", %d)
            hover(60)
            return_home()
            wait(100)
            """, radius, radius, radius);
        try {
            return new DroneScript("scout", source).setRepeating(true);
        } catch (DroneScriptParser.ScriptParseException e) {
            return null;
        }
    }
    
    /**
     * Guard script - defend a location
     */
    public static DroneScript createGuardScript(int x, int y, int z, int radius) {
        String source = String.format("""
            // Guard a position
            goto(%d, %d, %d)
            scan("hostile", %d)
            hover(40)
            """, x, y, z, radius);
        try {
            return new DroneScript("guard", source).setRepeating(true);
        } catch (DroneScriptParser.ScriptParseException e) {
            return null;
        }
    }
}

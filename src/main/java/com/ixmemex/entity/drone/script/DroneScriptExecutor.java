/*
 * Drives one script on one drone, running at most one command step per call to tick. The executor
 * keeps the index of the top-level command, a ScriptContext that holds variables, the wait
 * counter, the halt flag and the loop budget, and running and completed flags. Each tick passes
 * through the following checks in order: drone alive and charged, pending wait, halt, end of list,
 * charge for the command, and then the step itself. A step that returns true moves the index on.
 * Repeating scripts reset every command and the loop budget when they wrap. pause, resume, stop
 * and reset change the flags from outside.
 */
package com.ixmemex.entity.drone.script;

import com.ixmemex.entity.AbstractDroneEntity;

import java.util.List;

/**
 * Executes a DroneScript on a specific drone entity.
 * Runs each tick and pauses when the drone runs out of charge.
 */
public class DroneScriptExecutor {
    
    private final DroneScript script;
    private final AbstractDroneEntity drone;
    private final DroneScriptCommand.ScriptContext context;
    private final List<DroneScriptCommand> commands;
    
    private int currentCommandIndex = 0;
    private boolean running = true;
    private boolean completed = false;
    private String lastError = null;
    /**
     * Index of the command charged on the previous tick. When it differs from the current index,
     * the startup cost is charged.
     */
    private int lastCommandIndex = -1;
    
    public DroneScriptExecutor(DroneScript script, AbstractDroneEntity drone) {
        this.script = script;
        this.drone = drone;
        this.context = new DroneScriptCommand.ScriptContext(drone.level());
        this.commands = script.getCommands();
    }
    
    /**
     * Execute one tick of the script.
     */
    public boolean tick() {
        // tick returns true only while the script is still active. A false return means it is
        // paused, halted, finished or failed.
        if (!running || completed) {
            return false;
        }
        
        // Battery check
        if (!drone.isAlive() || !drone.hasCharge()) {
            pause();
            return false;
        }
        
        // Handle wait state
        if (context.isWaiting()) {
            return true; // Still running, just waiting
        }
        
        // Handle halt
        if (context.isHalted()) {
            running = false;
            lastError = "Script halted (loop limit or error)";
            return false;
        }
        
        // Check if we've finished
        if (currentCommandIndex >= commands.size()) {
            // A repeating script resets its commands and the safety budget on each pass. The tick
            // that wraps around runs no command.
            if (script.isRepeating()) {
                // Loop back to start
                currentCommandIndex = 0;
                // Resetting to -1 makes the first command of the new pass pay its startup cost
                // again, even in a single-command script.
                lastCommandIndex = -1;
                commands.forEach(DroneScriptCommand::reset);
                context.resetLoopCounter();
                return true;
            } else {
                completed = true;
                running = false;
                return false;
            }
        }
        
        // Execute current command
        try {
            DroneScriptCommand command = commands.get(currentCommandIndex);

            // Only the top-level command is priced. A composite such as an if or a repeat falls to
            // the zero cost, whatever it runs inside.
            applyHybridBatteryCosts(command, currentCommandIndex != lastCommandIndex);
            lastCommandIndex = currentCommandIndex;

            // Charge is checked again after the drain, so a drone that is drained to empty pauses
            // before the command runs.
            if (!drone.hasCharge()) {
                pause();
                return false;
            }

            boolean commandComplete = command.execute(drone, context);
            
            if (commandComplete) {
                currentCommandIndex++;
            }
            
            return true;
            
        } catch (Exception e) {
            // Any exception from a command ends the run and records its message. The index stays
            // on the failing command.
            lastError = "Error executing command: " + e.getMessage();
            running = false;
            return false;
        }
    }
    
    /**
     * Pause the script execution
     */
    public void pause() {
        // Leaves the completed flag alone, so resume can continue from the same command.
        running = false;
    }
    
    /**
     * Resume the script execution
     */
    public void resume() {
        // Has no effect after completion or stop; only reset can restart the script then.
        if (!completed) {
            running = true;
        }
    }
    
    /**
     * Reset the script to run again from the start
     */
    public void reset() {
        currentCommandIndex = 0;
        lastCommandIndex = -1;
        running = true;
        completed = false;
        lastError = null;
        commands.forEach(DroneScriptCommand::reset);
        // Clearing the wait counter and the loop counter also clears any halt. The context's
        // variables and console lines survive a reset.
        context.wait(0);
        context.resetLoopCounter();
    }
    
    /**
     * Stop the script completely
     */
    public void stop() {
        running = false;
        // Marking the script completed is what keeps resume from restarting it.
        completed = true;
    }
    
    public boolean isRunning() { return running; }
    public boolean isCompleted() { return completed; }
    public String getLastError() { return lastError; }
    public int getCurrentCommandIndex() { return currentCommandIndex; }
    public int getTotalCommands() { return commands.size(); }
    
    /**
     * Get the current command name for UI display
     */
    public String getCurrentCommandName() {
        if (currentCommandIndex < commands.size()) {
            return commands.get(currentCommandIndex).getName();
        }
        return "none";
    }
    
    /**
     * Get progress as a fraction (0.0 to 1.0)
     */
    public float getProgress() {
        if (commands.isEmpty()) return 1.0f;
        // With 3 of 4 commands done, progress is 0.75. An empty script reports 1.0.
        return (float) currentCommandIndex / commands.size();
    }
    
    public DroneScript getScript() { return script; }
    public DroneScriptCommand.ScriptContext getContext() { return context; }

    private void applyHybridBatteryCosts(DroneScriptCommand command, boolean isNewCommand) {
        BatteryCost cost = BatteryCost.forCommand(command);
        // A move, for example, drains 0.6 + 0.03 = 0.63 on its first tick and 0.03 on each later
        // tick.
        float drain = cost.perTickCost;
        if (isNewCommand) {
            drain += cost.startupCost;
        }
        // Commands with no cost leave the charge untouched.
        if (drain <= 0.0f) return;
        drone.setCharge(drone.getCharge() - drain);
    }

    private record BatteryCost(float startupCost, float perTickCost) {
        private static BatteryCost forCommand(DroneScriptCommand command) {
            if (command instanceof DroneCommands.MoveCommand
                || command instanceof DroneCommands.GotoCommand
                || command instanceof DroneCommands.ReturnHomeCommand
                || command instanceof DroneCommands.PatrolCommand) {
                return new BatteryCost(0.6f, 0.03f);
            }
            if (command instanceof DroneCommands.EscortCommand
                || command instanceof DroneCommands.FormationCommand) {
                return new BatteryCost(0.7f, 0.04f);
            }
            if (command instanceof DroneCommands.CollectCommand) {
                return new BatteryCost(0.4f, 0.035f);
            }
            if (command instanceof DroneCommands.ScanCommand) {
                return new BatteryCost(1.2f, 0.0f);
            }
            if (command instanceof DroneCommands.WaitCommand
                || command instanceof DroneCommands.TimerCommand
                || command instanceof DroneCommands.HoverCommand) {
                return new BatteryCost(0.1f, 0.01f);
            }
            if (command instanceof DroneCommands.PrintCommand
                || command instanceof DroneCommands.ReportCommand
                || command instanceof DroneCommands.SetCommand
                || command instanceof DroneCommands.SetModeCommand
                || command instanceof DroneCommands.FilterCommand
                || command instanceof DroneCommands.FilterClearCommand) {
                return new BatteryCost(0.05f, 0.0f);
            }
            // Any command type not listed here costs nothing.
            return new BatteryCost(0.0f, 0.0f);
        }
    }
}

package com.ixmemex.entity.drone.script;

import com.ixmemex.entity.AbstractDroneEntity;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.Level;

/**
 * Interface for all drone script commands
 */
public interface DroneScriptCommand {
    
    /**
     * Execute this command. Called each tick by the script executor until it completes.
     * @param drone The drone entity executing this command
     * @param context Script execution context (variables and state)
     * @return true if command completed, false if it needs more ticks
     */
    boolean execute(AbstractDroneEntity drone, ScriptContext context);
    
    /**
     * Get the command name for debugging/UI
     */
    String getName();

    /**
     * Clears the state of a run so the command starts afresh on the next pass of a loop or script.
     */
    default void reset() {}
    
    /**
     * Script execution context - holds variables and state.
     */
    class ScriptContext {
        private final Level level;
        private int waitTicks = 0;
        private boolean halted = false;
        private int loopIterations = 0;
        /**
         * Shared by every loop tick until resetLoopCounter is called, not counted per loop.
         */
        private static final int MAX_LOOP_ITERATIONS = 1000;
        /**
         * The console keeps only the newest 40 lines.
         */
        private static final int MAX_CONSOLE_LINES = 40;
        
        // Variables - persisted across commands
        private final Map<String, Object> variables = new HashMap<>();
        private final ArrayDeque<String> consoleLines = new ArrayDeque<>();
        
        public ScriptContext(Level level) {
            this.level = level;
        }
        
        public Level getLevel() {
            return level;
        }
        
        // === Variable Management ===
        
        public void setVariable(String name, Object value) {
            variables.put(name, value);
        }
        
        public Object getVariable(String name) {
            return variables.get(name);
        }
        
        /**
         * A missing or non-numeric value returns the default. A stored double is truncated.
         */
        public int getInt(String name, int defaultValue) {
            Object val = variables.get(name);
            if (val instanceof Number) {
                return ((Number) val).intValue();
            }
            return defaultValue;
        }
        
        public boolean getBool(String name, boolean defaultValue) {
            Object val = variables.get(name);
            if (val instanceof Boolean) {
                return (Boolean) val;
            }
            return defaultValue;
        }
        
        // === Execution Control ===
        
        public void wait(int ticks) {
            this.waitTicks = ticks;
        }
        
        /**
         * Each call that returns true uses up one tick: wait(3) makes the next three calls return
         * true.
         */
        public boolean isWaiting() {
            if (waitTicks > 0) {
                waitTicks--;
                return true;
            }
            return false;
        }
        
        public void halt() {
            this.halted = true;
        }
        
        public boolean isHalted() {
            return halted;
        }
        
        /**
         * Counts every call. The 1000th call still passes; the 1001st halts. resetLoopCounter also
         * clears the halt.
         */
        public boolean checkLoopSafety() {
            loopIterations++;
            if (loopIterations > MAX_LOOP_ITERATIONS) {
                halt();
                return false;
            }
            return true;
        }
        
        public void resetLoopCounter() {
            loopIterations = 0;
            halted = false;
        }

        public void log(String message) {
            if (message == null || message.isEmpty()) return;
            // Drops the oldest line to make room, so the log behaves like a ring buffer.
            if (consoleLines.size() >= MAX_CONSOLE_LINES) {
                consoleLines.removeFirst();
            }
            consoleLines.addLast(message);
        }

        public List<String> getConsoleLines() {
            // Returns a copy, so callers cannot change the stored log.
            return new ArrayList<>(consoleLines);
        }
    }
}

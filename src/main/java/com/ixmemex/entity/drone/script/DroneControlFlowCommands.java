/*
 * Control-flow commands for drone scripts: conditionals, counted and conditional loops, break,
 * continue, stop, chaining into a stored script, arithmetic and random values. Each command
 * follows the step protocol of DroneScriptCommand. The executor calls execute once per tick, a
 * composite command advances at most one child per call, and it returns true once it has finished.
 * reset rewinds a command for the next pass. Composite commands keep their own child index and
 * spend one unit of the context's shared loop-safety budget on each tick they run a child. Break
 * and continue reach the enclosing loop only through the "__break__" and "__continue__" boolean
 * variables in the shared ScriptContext. Condition tests and operands treat any text that does not
 * parse as a number as the name of a context variable.
 */
package com.ixmemex.entity.drone.script;

import com.ixmemex.entity.AbstractDroneEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Control flow commands for Drone Automation.
 * Supports if/else conditionals and repeat loops.
 */
public class DroneControlFlowCommands {

    /**
     * Evaluates an inline condition (from if commands).
     */
    public static class IfCommand implements DroneScriptCommand {
        private final String conditionType;
        private final String param1;
        private final String operator;
        private final String param2;
        private final List<DroneScriptCommand> thenCommands;
        private final List<DroneScriptCommand> elseCommands;
        
        /**
         * Index into whichever branch was chosen. reset does not clear it; it is set back to 0
         * when the condition is evaluated again on the next pass.
         */
        private int currentIndex = 0;
        /**
         * The result is fixed for the whole pass once evaluated is set, so a condition that
         * changes while the branch runs does not switch branches.
         */
        private boolean conditionResult = false;
        private boolean evaluated = false;
        
        public IfCommand(String conditionType, String param1, String operator, String param2,
                         List<DroneScriptCommand> thenCommands, List<DroneScriptCommand> elseCommands) {
            this.conditionType = conditionType;
            this.param1 = param1;
            this.operator = operator;
            this.param2 = param2;
            // A null branch becomes an empty list, so an if without an else still works. It
            // finishes on the tick the condition picks that empty branch.
            this.thenCommands = thenCommands != null ? thenCommands : new ArrayList<>();
            this.elseCommands = elseCommands != null ? elseCommands : new ArrayList<>();
        }
        
        @Override
        public boolean execute(AbstractDroneEntity drone, ScriptContext context) {
            if (!evaluated) {
                // Evaluate condition once at start
                conditionResult = evaluateCondition(drone, context);
                evaluated = true;
                currentIndex = 0;
            }
            
            List<DroneScriptCommand> commands = conditionResult ? thenCommands : elseCommands;
            
            // An empty chosen branch completes on the same tick the condition is evaluated, and it
            // spends nothing from the safety budget.
            if (commands.isEmpty() || currentIndex >= commands.size()) {
                return true; // Done
            }
            
            // Every tick that runs a child draws one unit from the context's budget, which is
            // shared with every other loop in the pass. Once the budget is exhausted, the context
            // is halted and this if reports itself done.
            if (!context.checkLoopSafety()) {
                return true; // Safety limit hit
            }
            
            DroneScriptCommand cmd = commands.get(currentIndex);
            // A child that needs more ticks returns false and keeps the index in place, so the
            // same child is called again next tick.
            if (cmd.execute(drone, context)) {
                currentIndex++;
            }
            
            // With two children that each finish at once, the first call returns false and the
            // second returns true.
            return currentIndex >= commands.size();
        }
        
        private boolean evaluateCondition(AbstractDroneEntity drone, ScriptContext context) {
            // Only the switch key is lowercased, so "CHARGE" matches the charge case. The default
            // still uses the type exactly as written, as the name of a boolean variable; an absent
            // or non-boolean variable gives false.
            return switch (conditionType.toLowerCase()) {
                case "charge" -> evaluateNumericCondition(drone.getCharge(), operator, parseNumber(param1, context));
                // The charge percent is multiplied by 100 before the comparison, so a value of
                // 0.25 is compared as 25.
                case "energy" -> evaluateNumericCondition(drone.getChargePercent() * 100, operator, parseNumber(param1, context));
                case "carrying" -> drone.isCarryingItem();
                case "not_carrying" -> !drone.isCarryingItem();
                case "has_port" -> drone.hasAssignedPort();
                // Compares the name of the mode constant with param1, ignoring case.
                case "mode" -> drone.getMode().name().equalsIgnoreCase(param1);
                case "var" -> evaluateVariableCondition(context, param1, operator, param2);
                case "distance" -> {
                    if (drone.hasAssignedPort()) {
                        // Straight-line distance in blocks from the drone's block position to its
                        // port. The square root of a squared distance of 100 gives 10, which then
                        // meets the operator against param1. Without a port the test is false
                        // whatever the operator.
                        double dist = Math.sqrt(drone.blockPosition().distSqr(drone.getAssignedPort()));
                        yield evaluateNumericCondition(dist, operator, parseNumber(param1, context));
                    }
                    yield false;
                }
                default -> context.getBool(conditionType, false);
            };
        }
        
        /**
         * Equality allows a tolerance of 0.01, so 24.995 == 25 is true while 24.98 == 25 is false.
         * An unknown operator makes the test false.
         */
        private static boolean evaluateNumericCondition(double value, String op, double target) {
            return switch (op) {
                case ">" -> value > target;
                case "<" -> value < target;
                case "==" -> Math.abs(value - target) < 0.01;
                case ">=" -> value >= target;
                case "<=" -> value <= target;
                case "!=" -> Math.abs(value - target) >= 0.01;
                default -> false;
            };
        }
        
        /**
         * An unset variable fails every test, including "!=". For boolean and text values, any
         * operator other than "==" means not-equal. Boolean.parseBoolean gives true only for
         * "true" in any case, so comparing a true variable with "yes" counts as unequal.
         */
        private static boolean evaluateVariableCondition(ScriptContext context, String var, String op, String value) {
            Object varValue = context.getVariable(var);
            if (varValue == null) return false;
            
            if (varValue instanceof Number num) {
                return evaluateNumericCondition(num.doubleValue(), op, parseNumber(value, context));
            } else if (varValue instanceof Boolean bool) {
                return op.equals("==") ? bool == Boolean.parseBoolean(value) : bool != Boolean.parseBoolean(value);
            } else {
                String strVal = varValue.toString();
                return op.equals("==") ? strVal.equals(value) : !strVal.equals(value);
            }
        }
        
        /**
         * Turns "12.5" into 12.5. A name such as "x" is looked up as a variable and cut to an int,
         * so x holding 2.7 gives 2. An unset or non-numeric variable gives 0.
         */
        private static double parseNumber(String s, ScriptContext context) {
            try {
                return Double.parseDouble(s);
            } catch (NumberFormatException e) {
                return context.getInt(s, 0);
            }
        }
        
        @Override
        public String getName() {
            return "if(" + conditionType + ")";
        }

        @Override
        public void reset() {
            // Children are rewound too, so inner loops and ifs start fresh when this if runs
            // again.
            evaluated = false;
            thenCommands.forEach(DroneScriptCommand::reset);
            elseCommands.forEach(DroneScriptCommand::reset);
        }
    }
    
    /**
     * Repeats commands a fixed number of times.
     */
    public static class RepeatCommand implements DroneScriptCommand {
        private final int times;
        private final List<DroneScriptCommand> commands;
        /**
         * Counts completed passes over the body; currentCommandIndex is the child within the
         * current pass.
         */
        private int currentIteration = 0;
        private int currentCommandIndex = 0;
        
        public RepeatCommand(int times, List<DroneScriptCommand> commands) {
            // repeat(500) runs 100 times. Zero or a negative count finishes on the first call,
            // because the iteration check already passes.
            this.times = Math.min(times, 100); // Safety cap
            this.commands = commands != null ? commands : new ArrayList<>();
        }
        
        @Override
        public boolean execute(AbstractDroneEntity drone, ScriptContext context) {
            if (commands.isEmpty() || currentIteration >= times) {
                return true; // Done
            }
            
            if (!context.checkLoopSafety()) {
                return true; // Safety limit hit
            }
            
            DroneScriptCommand cmd = commands.get(currentCommandIndex);
            if (cmd.execute(drone, context)) {
                currentCommandIndex++;
            }
            // Flags are read after every child call, even when the child has not finished. A break
            // therefore ends the loop on the tick it is set, and the counters keep their values
            // until reset.
            if (takeFlag(context, "__break__")) {
                return true;
            }
            // After the last child or a continue, wraps to the first child, resets the body and
            // counts one full iteration.
            if (takeFlag(context, "__continue__") || currentCommandIndex >= commands.size()) {
                currentCommandIndex = 0;
                currentIteration++;
                commands.forEach(DroneScriptCommand::reset);
            }
            
            // repeat(3) with one child that finishes at once returns true on its third call.
            return currentIteration >= times;
        }
        
        @Override
        public String getName() {
            return "repeat(" + times + ")";
        }

        @Override
        public void reset() {
            currentIteration = 0;
            currentCommandIndex = 0;
            commands.forEach(DroneScriptCommand::reset);
        }
    }
    
    /**
     * Repeats commands while a condition is true.
     */
    public static class WhileCommand implements DroneScriptCommand {
        private final String conditionType;
        private final String param1;
        private final String operator;
        private final String param2;
        private final List<DroneScriptCommand> commands;
        private int currentCommandIndex = 0;
        
        public WhileCommand(String conditionType, String param1, String operator, String param2,
                           List<DroneScriptCommand> commands) {
            this.conditionType = conditionType;
            this.param1 = param1;
            this.operator = operator;
            this.param2 = param2;
            this.commands = commands != null ? commands : new ArrayList<>();
        }
        
        @Override
        public boolean execute(AbstractDroneEntity drone, ScriptContext context) {
            // The budget is drawn before the condition is tested, so even a loop whose condition
            // is already false spends one unit.
            if (!context.checkLoopSafety()) {
                return true; // Safety limit hit
            }
            
            // Evaluate condition
            if (!evaluateCondition(drone, context)) {
                // The condition is tested before every child step, not once per pass. If it turns
                // false while a multi-tick child is running, the loop exits without finishing that
                // child.
                return true; // Condition false, exit loop
            }
            
            if (commands.isEmpty()) {
                return true;
            }
            
            // Because the loop never completes on its own, a loop that stays true for more ticks
            // than the remaining budget halts the whole script.
            DroneScriptCommand cmd = commands.get(currentCommandIndex);
            if (cmd.execute(drone, context)) {
                currentCommandIndex++;
            }
            if (takeFlag(context, "__break__")) {
                return true;
            }
            if (takeFlag(context, "__continue__") || currentCommandIndex >= commands.size()) {
                currentCommandIndex = 0;
                commands.forEach(DroneScriptCommand::reset);
            }
            
            // The only exits are a false condition, an empty body, a break or the safety limit.
            return false; // Never done, continue until condition fails
        }
        
        private boolean evaluateCondition(AbstractDroneEntity drone, ScriptContext context) {
            // Accepts fewer types than the if command. "has_port", "mode" and "distance" fall to
            // the default here and are read as boolean variables with those names.
            return switch (conditionType.toLowerCase()) {
                case "charge" -> evaluateNumericCondition(drone.getCharge(), operator, parseNumber(param1, context));
                case "energy" -> evaluateNumericCondition(drone.getChargePercent() * 100, operator, parseNumber(param1, context));
                case "carrying" -> drone.isCarryingItem();
                case "not_carrying" -> !drone.isCarryingItem();
                case "true" -> true;
                case "false" -> false;
                // The private helper of IfCommand is reachable here because both classes are
                // nested in the same top-level class.
                case "var" -> IfCommand.evaluateVariableCondition(context, param1, operator, param2);
                default -> context.getBool(conditionType, false);
            };
        }
        
        /**
         * Same rules as the if command's comparison, including the 0.01 tolerance for equality.
         */
        private boolean evaluateNumericCondition(double value, String op, double target) {
            return switch (op) {
                case ">" -> value > target;
                case "<" -> value < target;
                case "==" -> Math.abs(value - target) < 0.01;
                case ">=" -> value >= target;
                case "<=" -> value <= target;
                case "!=" -> Math.abs(value - target) >= 0.01;
                default -> false;
            };
        }
        
        /**
         * Resolves names the same way as the if command: a variable's value is cut to an int, and
         * 0 is used when the variable is unset.
         */
        private double parseNumber(String s, ScriptContext context) {
            try {
                return Double.parseDouble(s);
            } catch (NumberFormatException e) {
                return context.getInt(s, 0);
            }
        }
        
        @Override
        public String getName() {
            return "while(" + conditionType + ")";
        }

        @Override
        public void reset() {
            currentCommandIndex = 0;
            commands.forEach(DroneScriptCommand::reset);
        }
    }

    /**
     * Reads and clears a flag that break or continue set for the enclosing loop.
     */
    private static boolean takeFlag(DroneScriptCommand.ScriptContext context, String flag) {
        // Clearing the flag on every check means a break or continue ends only the innermost loop
        // that runs after it. Outer loops then read false. The variable is written even when it
        // was never set, so afterwards it exists with the value false.
        boolean set = context.getBool(flag, false);
        context.setVariable(flag, false);
        return set;
    }

    /**
     * Break the enclosing loop.
     */
    public static class BreakCommand implements DroneScriptCommand {
        @Override
        public boolean execute(AbstractDroneEntity drone, ScriptContext context) {
            // Sets a flag that the enclosing loop reads, and completes at once.
            context.setVariable("__break__", true);
            return true;
        }

        @Override
        public String getName() {
            return "break";
        }
    }

    /**
     * Continue to the next iteration of the enclosing loop.
     */
    public static class ContinueCommand implements DroneScriptCommand {
        @Override
        public boolean execute(AbstractDroneEntity drone, ScriptContext context) {
            // Completes at once. On the same tick the enclosing loop rewinds its body, and a
            // repeat counts the interrupted pass as finished.
            context.setVariable("__continue__", true);
            return true;
        }

        @Override
        public String getName() {
            return "continue";
        }
    }

    /**
     * Stops script execution immediately.
     */
    public static class StopCommand implements DroneScriptCommand {
        @Override
        public boolean execute(AbstractDroneEntity drone, ScriptContext context) {
            // halt only marks the context. The executor ends the script on its next tick, after
            // any pending wait has counted down.
            context.halt();
            return true;
        }

        @Override
        public String getName() {
            return "stop";
        }
    }

    /**
     * Chains execution into another script by name.
     */
    public static class ChainCommand implements DroneScriptCommand {
        private final String scriptName;
        /**
         * Filled by parsing the stored script on the first call of each pass.
         */
        private List<DroneScriptCommand> commands;
        private int currentIndex = 0;
        private boolean initialized = false;
        private boolean failed = false;

        public ChainCommand(String scriptName) {
            this.scriptName = scriptName;
        }

        @Override
        public boolean execute(AbstractDroneEntity drone, ScriptContext context) {
            // Lookup and parse happen once per pass. Either failure logs a message, halts the
            // context and reports done.
            if (!initialized) {
                initialized = true;
                // A null or empty source counts as not found; the chain logs a message, halts the
                // context and completes.
                String scriptCode = DroneScriptStorage.get().getScriptCode(scriptName);
                if (scriptCode == null || scriptCode.isEmpty()) {
                    context.log("Chain failed: script not found -> " + scriptName);
                    context.halt();
                    failed = true;
                    return true;
                }

                try {
                    // The script is looked up and parsed again on every pass after reset, so
                    // changes to the stored code take effect on the next pass.
                    commands = DroneScriptParser.parse(scriptCode);
                } catch (DroneScriptParser.ScriptParseException e) {
                    context.log("Chain parse error (" + scriptName + "): " + e.getMessage());
                    context.halt();
                    failed = true;
                    return true;
                }
            }

            // A script that parses to no commands completes at once, and so do later calls after a
            // failure.
            if (failed || commands == null || commands.isEmpty()) {
                return true;
            }

            if (!context.checkLoopSafety()) {
                return true;
            }

            // Runs the chained commands one step per tick, drawing on the same loop budget as the
            // calling script.
            DroneScriptCommand cmd = commands.get(currentIndex);
            if (cmd.execute(drone, context)) {
                currentIndex++;
            }

            return currentIndex >= commands.size();
        }

        @Override
        public String getName() {
            return "chain(\"" + scriptName + "\")";
        }

        @Override
        public void reset() {
            currentIndex = 0;
            // Clearing initialized forces the lookup and parse again on the next pass.
            initialized = false;
            failed = false;
            if (commands != null) commands.forEach(DroneScriptCommand::reset);
        }
    }
    
    /**
     * Performs a math operation between two values.
     */
    public static class MathCommand implements DroneScriptCommand {
        private final String targetVar;
        private final String operation;
        private final String operand1;
        private final String operand2;
        
        public MathCommand(String targetVar, String operation, String operand1, String operand2) {
            this.targetVar = targetVar;
            this.operation = operation;
            this.operand1 = operand1;
            this.operand2 = operand2;
        }
        
        @Override
        public boolean execute(AbstractDroneEntity drone, ScriptContext context) {
            // Each operand is a literal number or a variable name. A variable is cut to an int,
            // and an unset one becomes 0.
            double val1 = getNumber(operand1, context);
            double val2 = getNumber(operand2, context);

            double result = switch (operation) {
                case "+" -> val1 + val2;
                case "-" -> val1 - val2;
                case "*" -> val1 * val2;
                // Division or remainder by zero gives 0 instead of infinity or NaN.
                case "/" -> val2 != 0 ? val1 / val2 : 0;
                case "%" -> val2 != 0 ? val1 % val2 : 0;
                case "min" -> Math.min(val1, val2);
                case "max" -> Math.max(val1, val2);
                // An unknown operation copies the first operand into the target.
                default -> val1;
            };
            
            // The result is stored as a Double. For example, "7 / 2" stores 3.5, and a later
            // getInt read of that variable gives 3.
            context.setVariable(targetVar, result);
            return true;
        }
        
        private double getNumber(String s, ScriptContext context) {
            try {
                return Double.parseDouble(s);
            } catch (NumberFormatException e) {
                return context.getInt(s, 0);
            }
        }
        
        @Override
        public String getName() {
            return "math(" + targetVar + " = " + operand1 + " " + operation + " " + operand2 + ")";
        }
    }
    
    /**
     * Generates a random number in a range.
     */
    public static class RandomCommand implements DroneScriptCommand {
        private final String varName;
        private final int min;
        private final int max;
        
        public RandomCommand(String varName, int min, int max) {
            this.varName = varName;
            this.min = min;
            this.max = max;
        }
        
        @Override
        public boolean execute(AbstractDroneEntity drone, ScriptContext context) {
            // Inclusive on both ends. With min 1 and max 6, Math.random()*6 ranges over 0 to just
            // under 6, the cast gives 0 to 5, and the result is 1 to 6.
            int value = min + (int)(Math.random() * (max - min + 1));
            context.setVariable(varName, value);
            return true;
        }
        
        @Override
        public String getName() {
            return "random(" + varName + ", " + min + ", " + max + ")";
        }
    }
}

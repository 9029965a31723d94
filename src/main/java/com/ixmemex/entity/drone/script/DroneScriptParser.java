/*
 * Turns drone script text into a tree of DroneScriptCommand objects in a single top-down pass.
 * parse splits the text into lines and hands them to parseBlock, which reads through a shared
 * ParseContext cursor and recurses through the if, repeat and while helpers for each braced body,
 * so every nested call moves the same cursor forward. Plain command lines go through parseLine,
 * parseArgs and createCommand, which map a name and its argument strings to a concrete command. A
 * closing-brace line that mentions else sets a flag in the context, and parseIfBlock reads and
 * clears it once the body returns. Helpers report errors with line number 0, and parseBlock fills
 * in the real line.
 */
package com.ixmemex.entity.drone.script;

import com.ixmemex.entity.AbstractDroneEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

/**
 * Parses drone automation scripts into executable commands.
 * 
 * Syntax examples:
 *   move(north, 10);
 *   mine(16);
 *   if(fuel < 50) {
 *       goto(1000, 64, 1000);
 *       return_home();
 *   } else {
 *       continue;
 *   }
 *   repeat(5) {
 *       move(forward, 3);
 *       collect(8);
 *   }
 */
public class DroneScriptParser {
    /**
     * Matches name(args) with an optional trailing opening brace: group 1 is the name, group 2
     * everything up to the last ")" because .* is greedy, and group 3 the brace.
     */
    private static final Pattern COMMAND_PATTERN = Pattern.compile("^\\s*(\\w+)\\s*\\((.*)\\)\\s*(\\{)?\\s*$");
    /**
     * Matches a header line that starts with if, else, repeat or while and ends in an opening
     * brace, capturing the keyword and the text in between.
     */
    private static final Pattern BLOCK_START = Pattern.compile("^\\s*(if|else|repeat|while)\\s*(.*)\\s*\\{\\s*$");
    /**
     * Matches a closing brace, either alone or followed by "else {".
     */
    private static final Pattern BLOCK_END = Pattern.compile("^\\s*\\}\\s*(else\\s*\\{)?\\s*$");
    /**
     * Captures a parenthesized left operand, a comparison operator and a right operand.
     */
    private static final Pattern CONDITION_PATTERN = Pattern.compile("\\((.+?)\\s*(>|>=|<|<=|==|!=)\\s*(.+?)\\)");

    /**
     * Parse a drone script into a list of commands.
     * 
     * @param script Multi-line script text
     * @return List of parsed commands
     * @throws ScriptParseException If syntax is invalid
     */
    public static List<DroneScriptCommand> parse(String script) throws ScriptParseException {
        // Splits only on "\n"; a trailing "\r" from Windows line endings survives here but is
        // removed by the trim in parseBlock.
        String[] lines = script.split("\n");
        ParseContext ctx = new ParseContext(lines);
        // Depth 0 marks the top level, where a "}" is an error and running out of lines is the
        // normal end.
        return parseBlock(ctx, 0);
    }
    
    /**
     * Parse a block of commands until a closing brace or end of input.
     * 
     * @param ctx Parse context with line tracking
     * @param depth Nesting depth (0 = top level)
     * @return List of parsed commands
     */
    private static List<DroneScriptCommand> parseBlock(ParseContext ctx, int depth) throws ScriptParseException {
        List<DroneScriptCommand> commands = new ArrayList<>();
        
        // Each nested body is read by a recursive call that shares ctx, so when that call returns
        // the cursor sits on the line after the body's closing brace.
        while (ctx.hasNext()) {
            // The line is only peeked here, so a stray top-level "}" can still be reported with
            // its own 1-based number.
            String line = ctx.peek().trim();
            
            // Skip empty lines and comments
            if (line.isEmpty() || line.startsWith("//") || line.startsWith("#")) {
                ctx.next();
                continue;
            }
            
            // Check for block end
            if (line.equals("}") || line.startsWith("}")) {
                // Only depth is compared with zero, so passing 1 for every nesting level is
                // enough.
                if (depth > 0) {
                    ctx.next(); // consume the closing brace
                    // Check for else on same line
                    if (line.contains("else")) {
                        // The flag tells the parseIfBlock that called for this body that an else
                        // branch follows, so a "} else {" line both closes the then-body and opens
                        // the else-body.
                        ctx.setHasElse(true);
                    }
                    return commands;
                } else {
                    // lineNumber still points at the unconsumed brace line, so adding 1 gives its
                    // 1-based number.
                    throw new ScriptParseException("Unexpected '}'", ctx.lineNumber + 1);
                }
            }
            
            // After this step ctx.lineNumber equals the 1-based number of this line, and each
            // block helper starts reading at the first body line.
            ctx.next(); // consume the line
            
            try {
                // Check for control flow blocks
                if (line.startsWith("if")) {
                    // Dispatch is by prefix, and the header need not end in "{" because the body
                    // is always read from the next line on.
                    commands.add(parseIfBlock(line, ctx));
                } else if (line.startsWith("repeat")) {
                    commands.add(parseRepeatBlock(line, ctx));
                } else if (line.startsWith("while")) {
                    commands.add(parseWhileBlock(line, ctx));
                } else if (line.equals("break") || line.equals("break;")) {
                    commands.add(new DroneControlFlowCommands.BreakCommand());
                } else if (line.equals("continue") || line.equals("continue;")) {
                    commands.add(new DroneControlFlowCommands.ContinueCommand());
                } else if (line.equals("stop") || line.equals("stop;")) {
                    commands.add(new DroneControlFlowCommands.StopCommand());
                } else {
                    // Regular command
                    DroneScriptCommand cmd = parseLine(line);
                    // parseLine returns null for a lone "{", and that line is dropped here.
                    if (cmd != null) {
                        commands.add(cmd);
                    }
                }
            } catch (ScriptParseException e) {
                // Helper methods throw with line number 0. This rewraps the error with
                // ctx.lineNumber, which has already been advanced past the consumed line. That
                // makes it the 1-based number of the header or command line that failed. An error
                // from a nested body already has its line and passes through as is.
                if (e.getLineNumber() > 0) throw e;
                throw new ScriptParseException("Line " + ctx.lineNumber + ": " + e.getMessage(), ctx.lineNumber);
            }
        }
        
        // Input ran out inside a body; lineNumber equals the line count here, so the error points
        // at the last line.
        if (depth > 0) {
            throw new ScriptParseException("Unclosed block - missing '}'", ctx.lineNumber);
        }
        
        return commands;
    }
    
    /**
     * Parse an if block and its optional else block.
     * 
     * Format: if(condition) { ... } else { ... }
     */
    private static DroneScriptCommand parseIfBlock(String header, ParseContext ctx) throws ScriptParseException {
        // Extract condition
        String condStr = extractParenContent(header);
        // Example: "if(fuel < 50) {" gives condStr "fuel < 50" and parts ("var", "fuel", "<",
        // "50").
        ConditionParts cond = parseCondition(condStr);
        
        // Parse if body
        List<DroneScriptCommand> thenCommands = parseBlock(ctx, 1);
        
        // Check for else block
        List<DroneScriptCommand> elseCommands = new ArrayList<>();
        // Checked right after the then-body returns, so the flag belongs to the brace that closed
        // this body; clearing it before parsing the else branch keeps an enclosing or later if,
        // whose body closes with a plain brace, from seeing it again.
        if (ctx.hasElse()) {
            ctx.clearElse();
            // On a "} else if(...) {" line the rest after "else" heads an if that is the whole
            // else branch.
            String rest = ctx.lines[ctx.lineNumber - 1].replaceFirst("^\\s*\\}\\s*else\\s*", "");
            // The chained if reads its own body and any further else from the shared cursor, so
            // each "} else if" adds one more nested single-command else branch.
            elseCommands = rest.startsWith("if") ? List.of(parseIfBlock(rest, ctx)) : parseBlock(ctx, 1);
        }
        
        // An if without else gets an empty list, not null.
        return new DroneControlFlowCommands.IfCommand(
            cond.type, cond.param1, cond.operator, cond.param2,
            thenCommands, elseCommands
        );
    }
    
    /**
     * Parse a repeat block.
     * 
     * Format: repeat(5) { ... }
     */
    private static DroneScriptCommand parseRepeatBlock(String header, ParseContext ctx) throws ScriptParseException {
        // For "repeat(5) {" this is "5"; the parsed value goes to the command without a range
        // check.
        String countStr = extractParenContent(header);
        int count;
        try {
            count = Integer.parseInt(countStr.trim());
        } catch (NumberFormatException e) {
            throw new ScriptParseException("Invalid repeat count: " + countStr, 0);
        }
        
        // The body is read only after the count parsed, so a bad count fails before any body line
        // is consumed.
        List<DroneScriptCommand> bodyCommands = parseBlock(ctx, 1);
        return new DroneControlFlowCommands.RepeatCommand(count, bodyCommands);
    }
    
    /**
     * Parse a while block.
     * 
     * Format: while(condition) { ... }
     */
    private static DroneScriptCommand parseWhileBlock(String header, ParseContext ctx) throws ScriptParseException {
        String condStr = extractParenContent(header);
        // Same condition rules as if: "while(charge > 10) {" gives ("charge", "10", ">", "").
        ConditionParts cond = parseCondition(condStr);
        
        List<DroneScriptCommand> bodyCommands = parseBlock(ctx, 1);
        return new DroneControlFlowCommands.WhileCommand(
            cond.type, cond.param1, cond.operator, cond.param2, bodyCommands
        );
    }
    
    /**
     * Extract content between first ( and last ) in a string.
     */
    private static String extractParenContent(String s) throws ScriptParseException {
        // Taking the first "(" and the last ")" keeps inner parentheses: "if((a) > 1) {" gives
        // "(a) > 1".
        int start = s.indexOf('(');
        int end = s.lastIndexOf(')');
        // end <= start also covers text such as ")(" where the only ")" comes before the "(".
        if (start < 0 || end < 0 || end <= start) {
            throw new ScriptParseException("Missing parentheses in: " + s, 0);
        }
        return s.substring(start + 1, end);
    }
    
    /**
     * Parse a condition string into its type and comparison parts.
     * 
     * Supports:
     *   variable op value   (op is one of >=, <=, !=, ==, >, <)
     *   condition_name      (no operator, used as the condition type)
     */
    private static ConditionParts parseCondition(String condStr) {
        condStr = condStr.trim();
        
        // Check for comparison operators
        // Order matters: check longer operators first
        String[] operators = {">=", "<=", "!=", "==", ">", "<"};
        
        // The first operator in the list that occurs wins, not the leftmost one in the string; if
        // ">" came first, "a >= 5" would split into "a" and "= 5".
        for (String op : operators) {
            int idx = condStr.indexOf(op);
            // idx > 0 skips an operator at position 0, as in "<5", which has no left side; the
            // loop then tries the remaining operators.
            if (idx > 0) {
                String left = condStr.substring(0, idx).trim();
                String right = condStr.substring(idx + op.length()).trim();
                // charge, energy and distance are the commands' own conditions, compared with the
                // right side; any other left side names a variable.
                if (List.of("charge", "energy", "distance").contains(left.toLowerCase())) {
                    return new ConditionParts(left, right, op, "");
                }
                return new ConditionParts("var", left, op, right);
            }
        }
        
        // No operator found - treat as boolean/simple condition
        return new ConditionParts(condStr, "", "", "");
    }
    
    /**
     * The meaning of the fields depends on the case: a variable comparison has type "var", param1
     * the name and param2 the value; charge, energy or distance keep the value in param1 and leave
     * param2 empty; with no operator only type is set.
     */
    private record ConditionParts(String type, String param1, String operator, String param2) {}
    
    /**
     * Helper class to track parsing state.
     */
    private static class ParseContext {
        /**
         * Raw, untrimmed lines; parseIfBlock reads them directly to find what follows "else".
         */
        private final String[] lines;
        /**
         * Index of the next line to read, which also equals the number of lines consumed;
         * parseBlock and parseIfBlock read it for error numbers and to look back at the closing
         * line.
         */
        int lineNumber = 0;
        /**
         * Set by parseBlock when it consumes a closing line that contains "else", then read and
         * cleared by parseIfBlock; this carries the else from the inner call back to its caller.
         */
        private boolean hasElse = false;
        
        ParseContext(String[] lines) {
            this.lines = lines;
        }
        
        boolean hasNext() {
            // peek and next assume this was checked first; past the end they index outside the
            // array.
            return lineNumber < lines.length;
        }
        
        String peek() {
            return lines[lineNumber];
        }
        
        String next() {
            return lines[lineNumber++];
        }
        
        void setHasElse(boolean hasElse) {
            this.hasElse = hasElse;
        }
        
        boolean hasElse() {
            return hasElse;
        }
        
        void clearElse() {
            hasElse = false;
        }
    }

    /**
     * Parse a single non-block line into a command.
     * 
     * Format: commandName(arg1, arg2, ...);
     */
    private static DroneScriptCommand parseLine(String line) throws ScriptParseException {
        // Remove trailing semicolon
        if (line.endsWith(";")) {
            // The caller has trimmed the line, so a written semicolon is the last character.
            line = line.substring(0, line.length() - 1).trim();
        }
        
        // Match command pattern:  name(args)
        Matcher matcher = Pattern.compile("^\\s*(\\w+)\\s*\\((.*)\\)\\s*$").matcher(line);
        // This pattern has no brace group, so a command line ending in "{" fails here;
        // "move(north, 10)" yields name "move" and args "north, 10", and the greedy group keeps
        // nested parentheses whole.
        if (!matcher.matches()) {
            // A lone "{" after a block header is ignored; any other unmatched line is rejected
            if (line.equals("{")) {
                // parseBlock drops a null result, which covers a brace written on its own line
                // below a header.
                return null;
            }
            throw new ScriptParseException("Invalid command syntax: " + line, 0);
        }
        
        // Lowercasing makes command names case-insensitive, so "MOVE(north, 1)" reaches the same
        // case as "move(north, 1)".
        String commandName = matcher.group(1).toLowerCase();
        String argsStr = matcher.group(2).trim();
        
        // Parse arguments
        String[] args = parseArgs(argsStr);
        
        return createCommand(commandName, args);
    }

    /**
     * Parse comma-separated arguments, handling quoted strings and nested parentheses.
     */
    private static String[] parseArgs(String argsStr) {
        // Empty parentheses give zero arguments rather than one empty argument.
        if (argsStr.isEmpty()) {
            return new String[0];
        }
        
        List<String> args = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        boolean inString = false;
        int parenDepth = 0;
        
        for (int i = 0; i < argsStr.length(); i++) {
            char c = argsStr.charAt(i);
            
            // Quotes stay in the argument text so parseString can later tell quoted values from
            // bare ones; there is no escape, so every quote flips the state.
            if (c == '"') {
                inString = !inString;
                current.append(c);
            } else if (c == '(' && !inString) {
                parenDepth++;
                current.append(c);
            } else if (c == ')' && !inString) {
                parenDepth--;
                current.append(c);
            } else if (c == ',' && !inString && parenDepth == 0) {
                args.add(current.toString().trim());
                current = new StringBuilder();
            } else {
                current.append(c);
            }
        }
        
        // A trailing comma leaves current empty, so "1, 2," gives two arguments, while "1,,2"
        // gives three with an empty middle one.
        if (current.length() > 0) {
            args.add(current.toString().trim());
        }
        
        return args.toArray(new String[0]);
    }

    /**
     * Create a command instance from name and arguments. 
     */
    private static DroneScriptCommand createCommand(String name, String[] args) throws ScriptParseException {
        // requireArgs checks only a minimum, so each case reads fixed positions and ignores extra
        // arguments, except patrol, which also requires a multiple of three.
        switch (name) {
            // ======== MOVEMENT COMMANDS ========
            case "move":
                requireArgs(name, args, 2);
                // Relative names map to fixed axes in parseDirection, so here "forward" becomes
                // NORTH whichever way the drone faces.
                Direction dir = parseDirection(args[0]);
                int distance = parseInt(args[1]);
                return new DroneCommands.MoveCommand(dir, distance);

            case "goto":
                requireArgs(name, args, 3);
                return new DroneCommands.GotoCommand(
                    parseInt(args[0]), parseInt(args[1]), parseInt(args[2]));

            case "return_home": 
                return new DroneCommands.ReturnHomeCommand();

            // ======== GATHERING COMMANDS ========
            case "collect": 
                // Without arguments the radius defaults to 8.
                if (args.length == 0) {
                    return new DroneCommands.CollectCommand(8);
                } else if (args.length == 1) {
                    // Could be radius or filter
                    try {
                        // A single argument is tried first as a radius: collect(12) gives radius
                        // 12, while collect(iron) or collect("5") fail parseInt because of the
                        // letters or quotes and become a filter with radius 8.
                        return new DroneCommands.CollectCommand(parseInt(args[0]));
                    } catch (ScriptParseException e) {
                        return new DroneCommands.CollectCommand(parseString(args[0]), 8);
                    }
                } else {
                    return new DroneCommands.CollectCommand(parseString(args[0]), parseInt(args[1]));
                }

            case "mine": 
            case "strip_mine":
                // mine and strip_mine build the same command; the length defaults to 16 and the
                // direction stays null when omitted.
                int length = args.length > 0 ? parseInt(args[0]) : 16;
                Direction mineDir = args.length > 1 ? parseDirection(args[1]) : null;
                return new DroneCommands.MiningCommand(length, mineDir);

            case "scan":
                requireArgs(name, args, 1);
                String scanType = parseString(args[0]);
                // The scan type is required; the radius defaults to 16.
                int radius = args.length > 1 ? parseInt(args[1]) :  16;
                return new DroneCommands.ScanCommand(scanType, radius);

            // wait, delay and sleep are aliases for one WaitCommand.
            case "wait": 
            case "delay":
            case "sleep":
                requireArgs(name, args, 1);
                return new DroneCommands.WaitCommand(parseInt(args[0]));

            case "timer":
                requireArgs(name, args, 2);
                String timerVar = parseString(args[0]);
                return new DroneCommands.TimerCommand(timerVar, parseInt(args[1]));
                
            // ======== VARIABLE COMMANDS ========
            case "set":
                requireArgs(name, args, 2);
                // Every quote is removed from the name, not only the outer pair as parseString
                // does.
                String varName = args[0].replaceAll("\"", "");
                // set(x, 3.5) stores Double 3.5, set(x, 7) Integer 7, and set(x, "7") the String
                // 7, because the quotes make parseInt fail.
                Object value = parseValue(args[1]);
                return new DroneCommands.SetCommand(varName, value);

            // ======== FILTER COMMANDS ========
            case "filter":
                requireArgs(name, args, 1);
                // A single argument becomes a whitelist entry; with two, the first names the
                // filter kind.
                if (args.length == 1) {
                    return new DroneCommands.FilterCommand("whitelist", parseString(args[0]));
                }
                return new DroneCommands.FilterCommand(parseString(args[0]), parseString(args[1]));

            case "filter_clear":
                return new DroneCommands.FilterClearCommand();

            case "hover":
                // Hover defaults to 60 and escort to 200 when no duration is given.
                int hoverDur = args.length > 0 ? parseInt(args[0]) : 60;
                return new DroneCommands.HoverCommand(hoverDur);

            case "escort":
                int escortDur = args.length > 0 ? parseInt(args[0]) : 200;
                return new DroneCommands.EscortCommand(escortDur);

            case "formation": 
                requireArgs(name, args, 2);
                return new DroneCommands.FormationCommand(parseInt(args[0]), parseInt(args[1]));

            case "patrol":
                requireArgs(name, args, 3);
                // Six numbers give two points; four numbers pass requireArgs but fail this check.
                if (args.length % 3 != 0) {
                    throw new ScriptParseException("patrol requires coordinates in sets of 3", 0);
                }
                List<BlockPos> points = new ArrayList<>();
                for (int i = 0; i < args.length; i += 3) {
                    points.add(new BlockPos(
                        parseInt(args[i]),
                        parseInt(args[i + 1]),
                        parseInt(args[i + 2])
                    ));
                }
                return new DroneCommands.PatrolCommand(points);

            // ======== CONDITIONAL COMMANDS ========
            case "energy_level":
                requireArgs(name, args, 1);
                return new DroneCommands.EnergyLevelCommand(parseString(args[0]));

            case "inventory_check": 
                requireArgs(name, args, 1);
                return new DroneCommands.InventoryCheckCommand(parseString(args[0]));

            // ======== DEBUG/OUTPUT COMMANDS ========
            case "print":
                requireArgs(name, args, 1);
                return new DroneCommands.PrintCommand(parseString(args[0]));

            case "report":
                if (args.length == 0) {
                    // With no argument the report type defaults to "scan".
                    return new DroneCommands.ReportCommand("scan");
                }
                return new DroneCommands.ReportCommand(parseString(args[0]));

            // ======== MODE COMMANDS ========
            case "mode":
            case "set_mode":
                requireArgs(name, args, 1);
                // Quotes and case are dropped in parseMode before the DroneMode lookup.
                return new DroneCommands.SetModeCommand(parseMode(args[0]));

            // ======== CHAIN COMMANDS ========
            case "chain":
                requireArgs(name, args, 1);
                return new DroneControlFlowCommands.ChainCommand(parseString(args[0]));

            // ======== MATH COMMANDS ========
            case "math":
                requireArgs(name, args, 4);
                // The last two arguments are passed as written, only trimmed and with any quotes
                // kept.
                return new DroneControlFlowCommands.MathCommand(
                    parseString(args[0]), parseString(args[1]), args[2], args[3]);

            // ======== RANDOM COMMANDS ========
            case "random": 
                requireArgs(name, args, 3);
                return new DroneControlFlowCommands.RandomCommand(
                    parseString(args[0]), parseInt(args[1]), parseInt(args[2]));

            default:
                throw new ScriptParseException("Unknown command: " + name, 0);
        }
    }

    // ============================================================
    // HELPER METHODS
    // ============================================================

    private static void requireArgs(String name, String[] args, int count) throws ScriptParseException {
        // Only a lower bound, with messages such as "goto requires 3 arguments, got 2".
        if (args.length < count) {
            throw new ScriptParseException(name + " requires " + count + " arguments, got " + args.length, 0);
        }
    }

    private static int parseInt(String s) throws ScriptParseException {
        try {
            // The trim allows spaces around numbers; decimals such as 1.5 and quoted numbers are
            // rejected.
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            throw new ScriptParseException("Invalid number: " + s, 0);
        }
    }

    private static String parseString(String s) {
        s = s.trim();
        // Strips one pair of surrounding double quotes and passes unquoted text through trimmed,
        // so quoting is optional for string arguments.
        if (s.startsWith("\"") && s.endsWith("\"")) {
            return s.substring(1, s.length() - 1);
        }
        return s;
    }

    private static Object parseValue(String s) {
        s = s.trim();
        
        // Boolean
        if (s.equalsIgnoreCase("true")) return true;
        // TRUE, True and true all become Boolean true, and the same holds for false.
        if (s.equalsIgnoreCase("false")) return false;
        
        // Number
        try {
            // A dot selects Double, so 2.0 stays a Double, while 1.2.3 fails to parse and is kept
            // as the String 1.2.3.
            if (s.contains(".")) {
                return Double.parseDouble(s);
            }
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            // String
            return parseString(s);
        }
    }

    private static Direction parseDirection(String s) throws ScriptParseException {
        // Quotes are stripped first, so quoted and bare names both work, in any case.
        s = parseString(s).toLowerCase();
        return switch (s) {
            case "up" -> Direction.UP;
            case "down" -> Direction.DOWN;
            case "north" -> Direction.NORTH;
            case "south" -> Direction.SOUTH;
            case "east" -> Direction.EAST;
            case "west" -> Direction.WEST;
            // Relative names are fixed aliases: forward and back are north and south, left and
            // right are west and east.
            case "forward" -> Direction.NORTH;
            case "back" -> Direction.SOUTH;
            case "left" -> Direction.WEST;
            case "right" -> Direction.EAST;
            default -> throw new ScriptParseException("Invalid direction: " + s, 0);
        };
    }

    private static AbstractDroneEntity.DroneMode parseMode(String s) throws ScriptParseException {
        // Quotes, spaces and case are removed before valueOf, so a constant name written in any
        // case matches.
        String modeName = parseString(s).trim().toUpperCase();
        try {
            return AbstractDroneEntity.DroneMode.valueOf(modeName);
        } catch (IllegalArgumentException e) {
            // The message shows the argument as written, before quotes and case were changed.
            throw new ScriptParseException("Invalid mode: " + s, 0);
        }
    }

    /**
     * Exception for script parsing errors.
     */
    public static class ScriptParseException extends Exception {
        /**
         * Zero means the error is not yet tied to a line; parseBlock rewraps such errors with a
         * 1-based number and a "Line N: " prefix, and positive values pass through unchanged.
         */
        private final int lineNumber;

        public ScriptParseException(String message, int lineNumber) {
            super(message);
            this.lineNumber = lineNumber;
        }

        public int getLineNumber() {
            return lineNumber;
        }
    }
}

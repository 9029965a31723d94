// Stand-in for Brigadier: a command line that matches no runnable node.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    /**
     * Brigadier's takes an exception type and message, not a string.
     */
    public CommandSyntaxException(String message) {
        super(message);
    }
}

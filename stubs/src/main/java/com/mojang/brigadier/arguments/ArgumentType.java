// Stand-in for Brigadier's ArgumentType: turns one word of a command line into an argument value.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    /** parse: here a single space-separated word */
    T parse(String word) throws CommandSyntaxException;
}

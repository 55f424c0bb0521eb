// Stand-in for Minecraft's EntityArgument: a players argument given as one word, a player's name or
// @s / @p (the source's player) or @a (everyone online).
package net.minecraft.commands.arguments;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<String> {
    private EntityArgument() {}

    /** players */
    public static EntityArgument m_91470_() {
        return new EntityArgument();
    }

    @Override
    public String parse(String word) throws CommandSyntaxException {
        if (word.startsWith("@") ? !List.of("@s", "@p", "@a").contains(word) : !word.matches("[A-Za-z0-9_]{1,16}")) {
            throw new CommandSyntaxException("Invalid name or selector: " + word);
        }
        return word;
    }

    /** getPlayers(context, name): the online players the argument names; fails when there are none */
    public static Collection<ServerPlayer> m_91477_(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        String selector = context.getArgument(name, String.class);
        CommandSourceStack source = context.getSource();
        List<ServerPlayer> found = new ArrayList<>();
        if (selector.equals("@s") || selector.equals("@p")) {
            found.add(source.m_81375_());
        } else {
            for (ServerPlayer p : source.m_81377_().m_6846_().m_11314_()) {
                if (selector.equals("@a") || p.m_36316_().getName().equalsIgnoreCase(selector)) found.add(p);
            }
        }
        if (found.isEmpty()) throw new CommandSyntaxException("No player was found");
        return found;
    }
}

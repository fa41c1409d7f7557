// Stand-in for Brigadier's CommandDispatcher: holds the command tree, runs commands and suggests completions.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    public static final String UNKNOWN = "Unknown or incomplete command, see below for error";

    private final CommandNode<S> root = new CommandNode<>("", null, null);

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /** Runs a command given as space-separated tokens (no leading slash). */
    public int execute(String input, S source) throws CommandSyntaxException {
        // Input is split on single spaces, so no argument can span a space or be quoted, unlike
        // Brigadier, which reads the input with a StringReader and lets each argument type consume
        // as many characters as it needs.
        String[] tokens = input.split(" ", -1);
        Map<String, Object> args = new LinkedHashMap<>();
        CommandNode<S> node = walk(input, tokens, tokens.length, source, args);
        if (node == root || node.getCommand() == null) {
            throw new CommandSyntaxException(UNKNOWN + ": " + input + "<--[HERE]");
        }
        return node.getCommand().run(new CommandContext<>(source, input, args));
    }

    /** Completions for the last (possibly empty) token of the input. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) {
        String[] tokens = input.split(" ", -1);
        String partial = tokens[tokens.length - 1];
        int start = input.length() - partial.length();
        Map<String, Object> args = new LinkedHashMap<>();
        CommandNode<S> node;
        try {
            node = walk(input, tokens, tokens.length - 1, source, args);
        } catch (CommandSyntaxException e) {
            return Suggestions.empty();
        }
        CommandContext<S> context = new CommandContext<>(source, input, args);
        String lower = partial.toLowerCase(Locale.ROOT);
        List<String> literals = new ArrayList<>();
        List<CompletableFuture<Suggestions>> futures = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) continue;
            if (child instanceof LiteralCommandNode<S> lit) {
                if (lit.getLiteral().toLowerCase(Locale.ROOT).startsWith(lower)) literals.add(lit.getLiteral());
            } else if (child instanceof ArgumentCommandNode<S, ?> arg && arg.getCustomSuggestions() != null) {
                try {
                    futures.add(arg.getCustomSuggestions().getSuggestions(context, new SuggestionsBuilder(input, start)));
                } catch (CommandSyntaxException e) {
                    // a failing provider just contributes nothing
                }
            }
        }
        futures.add(CompletableFuture.completedFuture(new Suggestions(start, literals)));
        return CompletableFuture.allOf(futures.toArray(new CompletableFuture[0])).thenApply(v -> {
            List<Suggestions> all = new ArrayList<>();
            for (CompletableFuture<Suggestions> f : futures) all.add(f.join());
            return Suggestions.merge(input, all);
        });
    }

    /** Follows the first {@code count} tokens from the root, filling {@code args}; returns the node reached. */
    private CommandNode<S> walk(String input, String[] tokens, int count, S source, Map<String, Object> args)
            throws CommandSyntaxException {
        CommandNode<S> node = root;
        int pos = 0;
        for (int i = 0; i < count; i++) {
            String token = tokens[i];
            CommandNode<S> next = null;
            CommandSyntaxException argError = null;
            for (CommandNode<S> child : node.getChildren()) {
                if (child instanceof LiteralCommandNode<S> && child.canUse(source) && child.getName().equals(token)) {
                    next = child;
                    break;
                }
            }
            // The first argument child whose type accepts the token is taken, and later siblings
            // are never tried even if the rest of the input then fails; Brigadier parses every
            // such branch and keeps the best one.
            if (next == null) {
                for (CommandNode<S> child : node.getChildren()) {
                    if (!(child instanceof ArgumentCommandNode<S, ?> arg) || !child.canUse(source)) continue;
                    try {
                        args.put(arg.getName(), arg.getType().parse(token));
                        next = child;
                        break;
                    } catch (CommandSyntaxException e) {
                        if (argError == null) argError = e;
                    }
                }
            }
            if (next == null) {
                String where = input.substring(0, Math.min(input.length(), pos + token.length())) + "<--[HERE]";
                if (argError != null) throw new CommandSyntaxException(argError.getMessage() + ": " + where);
                throw new CommandSyntaxException(UNKNOWN + ": " + where);
            }
            node = next;
            pos += token.length() + 1;
        }
        return node;
    }
}

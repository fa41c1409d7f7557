// Stand-in for Brigadier's Suggestions: the sorted, distinct completion texts for one token.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.CompletableFuture;

public class Suggestions {
    private static final Suggestions EMPTY = new Suggestions(0, List.of());

    private final int start;
    private final List<String> list;

    public Suggestions(int start, Collection<String> texts) {
        this.start = start;
        // TreeSet orders the texts case-sensitively; Brigadier's Suggestions sorts them ignoring
        // case.
        this.list = List.copyOf(new TreeSet<>(texts));
    }

    public List<String> getList() {
        return list;
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }

    public static CompletableFuture<Suggestions> empty() {
        return CompletableFuture.completedFuture(EMPTY);
    }

    public static Suggestions merge(String input, Collection<Suggestions> all) {
        List<String> texts = new ArrayList<>();
        int start = input.length();
        for (Suggestions s : all) {
            if (s.isEmpty()) continue;
            texts.addAll(s.list);
            start = Math.min(start, s.start);
        }
        return texts.isEmpty() ? EMPTY : new Suggestions(start, texts);
    }
}

/*
 * Turns a Plan into a finished Blueprint and memoises recent results. get() looks the plan up
 * under a lock and inserts a FutureTask for it if absent. Only the inserting thread runs the
 * build, and any other caller with an equal plan blocks on the same task. build() creates a Gen,
 * dispatches on the layout, runs Decorator and then slices the blueprint.
 */
package net.valreren.bettertrailruins.gen;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import net.minecraft.core.BlockPos;
import net.valreren.bettertrailruins.gen.layout.DigSite;
import net.valreren.bettertrailruins.gen.layout.Hamlet;
import net.valreren.bettertrailruins.gen.layout.Temple;
import net.valreren.bettertrailruins.gen.layout.Watchtower;

/**
 * Turns a {@link Plan} into a {@link Blueprint}, caching recent results. One plan always gives one ruin.
 */
public final class Planner {
    private Planner() {}

    /** Everything a ruin is built from; also the cache key. */
    public record Plan(
        long seed,
        Layout layout,
        Style style,
        BlockPos origin,
        Terrain terrain,
        double decay,
        double digs,
        double chests,
        double burial) {}

    /** How many recently planned blueprints stay cached. */
    private static final int CACHE_SIZE = 8;

    /**
     * With access order, removeEldestEntry evicts the least recently used plan once there are more
     * than eight; keys match by the record's equality over all its components.
     */
    private static final Map<Plan, FutureTask<Blueprint>> CACHE =
        new LinkedHashMap<>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<Plan, FutureTask<Blueprint>> eldest) {
                return size() > CACHE_SIZE;
            }
        };

    public static Blueprint get(Plan plan) {
        FutureTask<Blueprint> task;
        boolean mine = false;
        synchronized (CACHE) {
            task = CACHE.get(plan);
            if (task == null) {
                task = new FutureTask<>(() -> build(plan));
                CACHE.put(plan, task);
                mine = true;
            }
        }
        // Runs outside the lock so concurrent callers wait on task.get() rather than on the whole
        // cache.
        if (mine) task.run();
        try {
            return task.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        } catch (ExecutionException e) {
            // A failed task is removed so a later call retries the build instead of rethrowing the
            // cached failure.
            synchronized (CACHE) {
                CACHE.remove(plan);
            }
            throw new IllegalStateException(
                "Better Trail Ruins failed to plan a ruin at " + plan.origin(), e.getCause());
        }
    }

    /** Build from scratch. Everything here derives from {@code plan}. */
    public static Blueprint build(Plan plan) {
        Gen g = new Gen(plan);
        switch (plan.layout()) {
            case WATCHTOWER -> Watchtower.build(g);
            case TEMPLE -> Temple.build(g);
            case DIG_SITE -> DigSite.build(g);
            // Any layout not listed above builds a Hamlet.
            default -> Hamlet.build(g);
        }
        Decorator.run(g);
        g.bp.slices();
        return g.bp;
    }
}

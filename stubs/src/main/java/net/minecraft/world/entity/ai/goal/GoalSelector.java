// Stand-in for Minecraft: runs a mob's goals each tick. Running goals that cannot continue stop; then, by priority
// (lower first), goals whose flags are free, or held by an interruptable goal of lower priority, start if they can
// be used (stopping that holder); then every running goal ticks.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class GoalSelector {
    private final List<WrappedGoal> goals = new ArrayList<>();
    private final Map<Goal.Flag, WrappedGoal> locks = new EnumMap<>(Goal.Flag.class);

    public void addGoal(int priority, Goal goal) {
        goals.add(new WrappedGoal(priority, goal));
        goals.sort(Comparator.comparingInt(WrappedGoal::getPriority));
    }

    public void removeAllGoals(Predicate<Goal> filter) {
        for (WrappedGoal w : new ArrayList<>(goals)) {
            if (filter.test(w.getGoal())) {
                if (w.running) stop(w);
                goals.remove(w);
            }
        }
    }

    private void stop(WrappedGoal w) {
        w.running = false;
        w.getGoal().stop();
        locks.values().removeIf(h -> h == w);
    }

    private boolean flagsFree(WrappedGoal w) {
        for (Goal.Flag flag : w.getGoal().getFlags()) {
            WrappedGoal holder = locks.get(flag);
            if (holder != null && !(holder.getPriority() > w.getPriority() && holder.getGoal().isInterruptable())) {
                return false;
            }
        }
        return true;
    }

    /**
     * No flag can be disabled here, unlike Minecraft.
     */
    public void tick() {
        for (WrappedGoal w : new ArrayList<>(goals)) {
            if (w.running && !w.getGoal().canContinueToUse()) stop(w);
        }
        for (WrappedGoal w : new ArrayList<>(goals)) {
            if (!w.running && flagsFree(w) && w.getGoal().canUse()) {
                for (Goal.Flag flag : w.getGoal().getFlags()) {
                    WrappedGoal holder = locks.get(flag);
                    if (holder != null) stop(holder);
                    locks.put(flag, w);
                }
                w.running = true;
                w.getGoal().start();
            }
        }
        for (WrappedGoal w : new ArrayList<>(goals)) {
            if (w.running) w.getGoal().tick();
        }
    }
}

// Stand-in for the Baidu map SDK, written from the app's calls.
package com.baidu.mapapi.search.route;

import java.util.List;

/**
 * One way to walk from start to end, as a list of steps.
 */
public class WalkingRouteLine {

    public static class WalkingStep {

        private final String instructions;

        WalkingStep(String instructions) {
            this.instructions = instructions;
        }

        public String getInstructions() {
            return instructions;
        }
    }

    private final List<WalkingStep> steps;
    private final int distance;

    WalkingRouteLine(List<WalkingStep> steps, int distance) {
        this.steps = steps;
        this.distance = distance;
    }

    public List<WalkingStep> getAllStep() {
        return steps;
    }

    /** Length in metres. */
    public int getDistance() {
        return distance;
    }
}

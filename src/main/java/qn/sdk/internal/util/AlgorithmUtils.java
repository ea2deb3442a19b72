/*
 * Picks the body-composition algorithm code from a user's shape and goal, and folds the athlete
 * mode into that code for user-managed scales.
 */
package qn.sdk.internal.util;

import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;

/**
 * Chooses the body-composition algorithm for a user.
 */
public class AlgorithmUtils {
    /**
     * No shape and no goal gives 0 (none). A shape with a goal gives 10 (the device default,
     * which the scale adjusts for them). A shape without a goal, or a goal without a shape, gives
     * -1 (no match).
     */
    public static int matchAlgorithm(UserShape userShape, UserGoal userGoal) {
        // Enum values compare by identity, so a null shape or goal counts as present.
        boolean hasShape = userShape != UserShape.SHAPE_NONE;
        boolean hasGoal = userGoal != UserGoal.GOAL_NONE;
        if (!hasShape && !hasGoal) {
            return 0;
        } else if (hasShape && hasGoal) {
            return 10;
        } else {
            return -1;
        }
    }

    /**
     * A user-managed scale takes the athlete mode in its algorithm code: athletes (athleteType 1)
     * get the algorithm plus 100, other users the algorithm itself.
     */
    public static int toWspAlgorithm(int athleteType, int algorithm) {
        // For example, athleteType 1 with algorithm 10 gives 110; athleteType 0, or any value
        // other than 1, gives 10 unchanged.
        if (athleteType == 1) {
            return algorithm + 100;
        }
        return algorithm;
    }
}

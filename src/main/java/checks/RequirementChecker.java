package checks;

import core.ServiceToggler;

public abstract class RequirementChecker {

    /**
     * True when su can be run and grants the shell (it exits 0). False when there is no su or it
     * refuses.
     */
    public static boolean isRooted() {
        return ServiceToggler.runAsRoot("id");
    }
}

package checks;

import android.util.Log;

import java.io.DataOutputStream;

public abstract class RequirementChecker {

    /**
     * True when su can be run and grants the shell (it exits 0). False when there is no su or it
     * refuses.
     */
    public static boolean isRooted() {
        try {
            Process su = Runtime.getRuntime().exec("su");
            DataOutputStream outputStream = new DataOutputStream(su.getOutputStream());
            outputStream.writeBytes("exit\n");
            outputStream.flush();
            outputStream.close();
            return su.waitFor() == 0;
        } catch (Exception ex) {
            Log.e("RequirementChecker", "Exception", ex);
            return false;
        }
    }
}

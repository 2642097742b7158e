/*
 * Serializable pair of two strings, a reason and a solution, with plain getters and setters; both
 * stay null until set.
 */
package hoyo.com.hoyo_xutils.bean;

import java.io.Serializable;

public class ReasonSolution implements Serializable {
    private String Reason;
    private String Solution;

    public String getReason() {
        return Reason;
    }

    public void setReason(String reason) {
        Reason = reason;
    }

    public String getSolution() {
        return Solution;
    }

    public void setSolution(String solution) {
        Solution = solution;
    }
}

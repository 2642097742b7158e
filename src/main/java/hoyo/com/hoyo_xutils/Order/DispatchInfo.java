/*
 * Holds an engineer id and a growing list of CRMID strings. The list is created lazily on the
 * first setCRMIDS call.
 */
package hoyo.com.hoyo_xutils.Order;

import java.util.ArrayList;
import java.util.List;

public class DispatchInfo {
    private int EngineerId;

    public void setEngineerId(int engineerId) {
        EngineerId = engineerId;
    }

    public int getEngineerId() {
        return EngineerId;
    }

    public List<String> getCRMIDS() {
        return CRMIDS;
    }

    /**
     * This appends rather than replaces, so two calls with one id each leave two ids. A null
     * argument makes addAll throw a NullPointerException.
     */
    public void setCRMIDS(List<String> CRMIDS) {
        if(this.CRMIDS == null){
            this.CRMIDS = new ArrayList<>();
            this.CRMIDS.addAll(CRMIDS);
        }else {
            this.CRMIDS.addAll(CRMIDS);
        }
    }

    /**
     * This stays null until setCRMIDS is first called, so getCRMIDS returns null before then.
     */
    private List<String> CRMIDS;
}

/*
 * Pairs a margin string with a list of strings. The list is stored and returned by reference, so
 * changes made through either side are shared.
 */
package hoyo.com.hoyo_xutils.bean;

import java.util.List;

public class TroubleItem {
    private String margin;
    private List<String> subres;

    public void setMargin(String margin){
        this.margin=margin;
    }

    public String getMargin(){
        return this.margin;
    }

    public void setSubres(List<String> subres){
        this.subres=subres;
    }

    public List<String> getSubres(){
        return this.subres;
    }

}

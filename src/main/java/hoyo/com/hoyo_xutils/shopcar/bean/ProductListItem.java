/*
 * Serializable data record for one product row, with a getter and setter for each field. The
 * adapter uses its ID as the key into the selection map, and shows its name, PjNo and PJPrice in
 * each row. Being Serializable lets an instance go into an Intent extra or a Bundle. Strings
 * default to null and numbers to 0 until set.
 */
package hoyo.com.hoyo_xutils.shopcar.bean;

import java.io.Serializable;

public class ProductListItem implements Serializable {

    /**
     * Key used to look up the product's selected count.
     */
    private int ID;
    private String PJCode;
    private String Name;
    private String DW;
    /**
     * Stored as a double and shown with a currency sign, with no rounding.
     */
    private double PJPrice;
    private String ProductsID;
    private String PjNo;
    private String K3Pj;
    private String imageId;

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getPJCode() {
        return PJCode;
    }

    public void setPJCode(String PJCode) {
        this.PJCode = PJCode;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getDW() {
        return DW;
    }

    public void setDW(String DW) {
        this.DW = DW;
    }

    public double getPJPrice() {
        return PJPrice;
    }

    public void setPJPrice(double PJPrice) {
        this.PJPrice = PJPrice;
    }

    public String getProductsID() {
        return ProductsID;
    }

    public void setProductsID(String ProductsID) {
        this.ProductsID = ProductsID;
    }

    public String getPjNo() {
        return PjNo;
    }

    public void setPjNo(String PjNo) {
        this.PjNo = PjNo;
    }

    public String getK3Pj() {
        return K3Pj;
    }

    public void setK3Pj(String K3Pj) {
        this.K3Pj = K3Pj;
    }
}

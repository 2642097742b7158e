/*
 * Serializable bean for one product line: an identifier, a price, a quantity and a company name,
 * held in plain getter/setter pairs with no validation or derived values.
 */
package hoyo.com.hoyo_xutils.bean;

import java.io.Serializable;

public class ProductItem implements Serializable {
    private String ProductID; //产品编号
    /**
     * Price is a double, so any total a caller computes from Price and ProductNum is subject to
     * binary floating-point rounding.
     */
    private double Price; //产品价格
    private int ProductNum; //产品数量
    private String CompanyName; //勾选维修公司

    public String getProductID() {
        return ProductID;
    }

    public void setProductID(String productID) {
        ProductID = productID;
    }

    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        Price = price;
    }

    public int getProductNum() {
        return ProductNum;
    }

    public void setProductNum(int productNum) {
        ProductNum = productNum;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }
}

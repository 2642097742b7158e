/*
 * Serializable bean describing one product: company id and name, product number, model, name, kind
 * and an image string. Each field has a plain getter/setter pair with no checks, so strings read
 * null and CompanyID reads 0 until set.
 */
package hoyo.com.hoyo_xutils.bean;

import java.io.Serializable;

/**
 * OrganizationOrdersItem holds this type in its productinfo field, so it must stay Serializable.
 * Otherwise serializing an order with a product attached fails with NotSerializableException.
 */
public class Productinfo implements Serializable {
    private int CompanyID;
    private String CompanyName;
    private String ProductNumber;
    private String ProductModel;
    private String ProductName;
    private String Image;
    private String ProductKind;

    public int getCompanyID() {
        return CompanyID;
    }

    public void setCompanyID(int companyID) {
        CompanyID = companyID;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }

    public String getProductNumber() {
        return ProductNumber;
    }

    public void setProductNumber(String productNumber) {
        ProductNumber = productNumber;
    }

    public String getProductModel() {
        return ProductModel;
    }

    public void setProductModel(String productModel) {
        ProductModel = productModel;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    public String getProductKind() {
        return ProductKind;
    }

    public void setProductKind(String productKind) {
        ProductKind = productKind;
    }
}

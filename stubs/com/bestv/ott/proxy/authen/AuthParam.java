package com.bestv.ott.proxy.authen;

/**
 * Stand-in for the set-top-box SDK's AuthParam, which no registry serves: what an auth or
 * order call asks about. The AuthenProxy stand-in answers unpaid whatever it holds.
 */
public class AuthParam {
    private String categoryCode;
    private int itemType;
    private String itemCode;
    private String clipCode;
    private String serviceCodes;
    private String productCode;

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public void setClipCode(String clipCode) {
        this.clipCode = clipCode;
    }

    public void setServiceCodes(String serviceCodes) {
        this.serviceCodes = serviceCodes;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }
}

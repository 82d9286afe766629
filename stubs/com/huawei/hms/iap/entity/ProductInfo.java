/*
 * Stand-in for Huawei HMS In-App Purchases (no registry serves HMS here): the members the app and its IapHelper
 * call. Nothing is ever paid: product and owned-purchase queries answer empty, a purchase intent fails with
 * IapApiException (HMS Core not available).
 */
package com.huawei.hms.iap.entity;

public class ProductInfo {
    private String productId;
    private int priceType;
    private String price;
    private long microsPrice;
    private String originalLocalPrice;
    private String currency;
    private String productName;
    private String productDesc;
    private String subPeriod;
    private String subSpecialPrice;
    private long subSpecialPriceMicros;
    private String subSpecialPeriod;
    private int subSpecialPeriodCycles;
    private String subFreeTrialPeriod;
    private String subGroupId;
    private String subGroupTitle;
    private int subProductLevel;

    /**
     * The description and subscription fields are never set here, so their getters read null or
     * zero, unlike products HMS fills in.
     */
    public ProductInfo(String productId, int priceType, String price, long microsPrice, String currency, String productName) {
        this.productId = productId;
        this.priceType = priceType;
        this.price = price;
        this.microsPrice = microsPrice;
        this.originalLocalPrice = price;
        this.currency = currency;
        this.productName = productName;
    }

    public String getProductId() {
        return productId;
    }

    public int getPriceType() {
        return priceType;
    }

    public String getPrice() {
        return price;
    }

    public long getMicrosPrice() {
        return microsPrice;
    }

    public String getOriginalLocalPrice() {
        return originalLocalPrice;
    }

    public String getCurrency() {
        return currency;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getSubPeriod() {
        return subPeriod;
    }

    public String getSubSpecialPrice() {
        return subSpecialPrice;
    }

    public long getSubSpecialPriceMicros() {
        return subSpecialPriceMicros;
    }

    public String getSubSpecialPeriod() {
        return subSpecialPeriod;
    }

    public int getSubSpecialPeriodCycles() {
        return subSpecialPeriodCycles;
    }

    public String getSubFreeTrialPeriod() {
        return subFreeTrialPeriod;
    }

    public String getSubGroupId() {
        return subGroupId;
    }

    public String getSubGroupTitle() {
        return subGroupTitle;
    }

    public int getSubProductLevel() {
        return subProductLevel;
    }
}

// Stand-in for the QuickSDK channel SDK's order info (the real SDK is not available here).
package com.quicksdk.entity;

/**
 * Mutable order holder: unset fields stay null, 0 or 0.0, setters store values unchecked, and
 * amount is stored apart from price and count, never computed from them.
 */
public class OrderInfo {

    private String cpOrderID;
    private String goodsName;
    private int count;
    private float amount;
    private String goodsID;
    private String goodsDesc;
    private float price;
    private String extrasParams;

    public String getCpOrderID() {
        return cpOrderID;
    }

    public void setCpOrderID(String cpOrderID) {
        this.cpOrderID = cpOrderID;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public String getGoodsID() {
        return goodsID;
    }

    public void setGoodsID(String goodsID) {
        this.goodsID = goodsID;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getExtrasParams() {
        return extrasParams;
    }

    public void setExtrasParams(String extrasParams) {
        this.extrasParams = extrasParams;
    }

    @Override
    public String toString() {
        return "OrderInfo(cpOrderID=" + cpOrderID + ", goodsName=" + goodsName + ", count=" + count + ", amount=" + amount
                + ", goodsID=" + goodsID + ", goodsDesc=" + goodsDesc + ", price=" + price + ", extrasParams=" + extrasParams + ")";
    }
}

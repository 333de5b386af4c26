package com.common.base;

/**
 * An order from the game's scripts, six fields joined by "||":
 * orderId||productName||price||productId||productDesc||extendStr
 * price is in cents (a number, e.g. "600" for 6.00); extendStr is the rest of the string and may
 * itself hold "||" or be empty. Example: "o1001||60 Diamonds||600||diamond_60||60 diamonds||server=1".
 */
public class PayBeans {

    private static final int FIELD_COUNT = 6;

    private String orderId;
    private String productName;
    private double price;
    private String productId;
    private String productDesc;
    private String extendStr;

    /**
     * Returns null for a null string, fewer than six fields, or a price that is not a finite number.
     */
    public static PayBeans resolveSplit(String param) {
        if (param == null) {
            return null;
        }
        String[] fields = param.split("\\|\\|", FIELD_COUNT);
        if (fields.length < FIELD_COUNT) {
            return null;
        }
        PayBeans beans = new PayBeans();
        try {
            beans.price = Double.parseDouble(fields[2].trim());
        } catch (NumberFormatException e) {
            return null;
        }
        if (Double.isNaN(beans.price) || Double.isInfinite(beans.price)) {
            return null;
        }
        beans.orderId = fields[0];
        beans.productName = fields[1];
        beans.productId = fields[3];
        beans.productDesc = fields[4];
        beans.extendStr = fields[5];
        return beans;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductName() {
        return productName;
    }

    /**
     * In cents.
     */
    public double getPrice() {
        return price;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getExtendStr() {
        return extendStr;
    }
}

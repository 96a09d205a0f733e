/*
 * One choice in a recharge list. The product details are fixed by the constructor; the selected
 * flag is the only state that changes after creation.
 */
package com.telbelix.bean;

public class RechargeBean {
    private String productId;
    private String name;
    /**
     * amount and shell are strings here, while originShell and gift are ints, so convert them
     * before doing any arithmetic.
     */
    private String amount;
    private String shell;
    private boolean isSelected;
    private int originShell;
    private int gift;

    public RechargeBean(String productId, String name, String amount, String shell, boolean isSelected, int originShell, int gift) {
        this.productId = productId;
        this.name = name;
        this.amount = amount;
        this.shell = shell;
        this.isSelected = isSelected;
        this.originShell = originShell;
        this.gift = gift;
    }

    public String getProductId() {
        return productId;
    }

    public String getName() {
        return name;
    }

    public String getAmount() {
        return amount;
    }

    public String getShell() {
        return shell;
    }

    public int getGift() {
        return gift;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Changes only this row's flag. Nothing here clears the other rows, so callers that want a
     * single selected row must clear the others themselves.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}

/*
 * A read-only product entry: two names, a double amount and three integer counts (shell,
 * origin_shell, gift). Each is 0 or null when unset.
 */
package com.telbelix.bean;

public class ProductsResp {
    private String product_name;
    private String chinese_name;
    /**
     * amount is a double, so sums of prices can carry binary rounding error.
     */
    private double amount;
    private int shell;
    private int origin_shell;
    private int gift;

    public String getProduct_name() {
        return product_name;
    }

    public String getChinese_name() {
        return chinese_name;
    }

    public double getAmount() {
        return amount;
    }

    public int getShell() {
        return shell;
    }

    public int getOrigin_shell() {
        return origin_shell;
    }

    public int getGift() {
        return gift;
    }
}

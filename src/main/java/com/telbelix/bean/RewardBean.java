/*
 * A Serializable, read-only pair of integer rewards, one for first registration and one for new
 * customers, each 0 when unset.
 */
package com.telbelix.bean;

import java.io.Serializable;

public class RewardBean implements Serializable {
    private int first_register_reward;
    private int new_customer_reward;

    public int getFirst_register_reward() {
        return first_register_reward;
    }

    public int getNew_customer_reward() {
        return new_customer_reward;
    }
}

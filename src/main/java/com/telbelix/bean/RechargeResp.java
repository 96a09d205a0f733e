/*
 * A read-only page of purchase records. It holds a list of ListDTO entries, each with a price,
 * product name, shell count and timestamps, plus a nested PayInfoDTO that holds only a country.
 */
package com.telbelix.bean;

import java.util.List;

public class RechargeResp {
    private List<ListDTO> list;

    public List<ListDTO> getList() {
        return list;
    }

    public static class ListDTO {
        private double price;
        private PayInfoDTO pay_info;
        private String identifier;
        private int id;
        /**
         * purchased_at is a long while created_at is a string, so the two times need different
         * handling.
         */
        private long purchased_at;
        private int shell;
        private int user_id;
        /**
         * provider is an int in this response but a String in RechargeDetailListEntity.DataDTO, so
         * copying it across needs a conversion.
         */
        private int provider;
        private String product_name;
        private String created_at;

        public double getPrice() {
            return price;
        }

        /**
         * Null unless it was filled, so check it before calling getCountry.
         */
        public PayInfoDTO getPay_info() {
            return pay_info;
        }

        public String getIdentifier() {
            return identifier;
        }

        public int getId() {
            return id;
        }

        public long getPurchased_at() {
            return purchased_at;
        }

        public int getShell() {
            return shell;
        }

        public int getUser_id() {
            return user_id;
        }

        public int getProvider() {
            return provider;
        }

        public String getProduct_name() {
            return product_name;
        }

        public String getCreated_at() {
            return created_at;
        }
    }

    public static class PayInfoDTO {
        private String country;

        public String getCountry() {
            return country;
        }
    }
}

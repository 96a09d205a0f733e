/*
 * Pairs an item type with a DataDTO, so a multi-type adapter can choose a row layout from
 * getItemType. DataDTO has two constructors, and each fills a different subset of one shared set
 * of fields. The other fields keep their Java defaults, so which getters return meaningful values
 * depends on the constructor that built the row.
 */
package com.telbelix.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Adapter row for the records screen: item type 0 is a recharge, 1 a consumption.
 */
public class RechargeDetailListEntity implements MultiItemEntity {

    /**
     * Returned unchanged by getItemType; nothing here checks that it matches the constructor used
     * for data.
     */
    private int itemType;
    private DataDTO data;

    public RechargeDetailListEntity(int itemType, DataDTO data) {
        this.itemType = itemType;
        this.data = data;
    }

    public DataDTO getData() {
        return data;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public static class DataDTO {
        private double price;
        private String country;
        private String identifier;
        private int id;
        private String purchased_at;
        private int shell;
        private int user_id;
        private String provider;
        private String product_name;
        private String created_at;
        private String chat_id;
        private String random;
        private String chat_type;
        private String updated_at;

        /**
         * Recharge form.
         */
        public DataDTO(double price, String country, String identifier, int id, String purchased_at, int shell, int user_id, String provider, String product_name, String created_at) {
            // In this form the chat fields (chat_id, random, chat_type and updated_at) stay null.
            this.price = price;
            this.country = country;
            this.identifier = identifier;
            this.id = id;
            this.purchased_at = purchased_at;
            this.shell = shell;
            this.user_id = user_id;
            this.provider = provider;
            this.product_name = product_name;
            this.created_at = created_at;
        }

        /**
         * Consumption form.
         */
        public DataDTO(int shell, String chat_id, int id, int user_id, String random, String chat_type, String created_at, String updated_at) {
            // This form leaves price at 0.0 and leaves product_name, provider, country, identifier
            // and purchased_at null. For example, getPrice on such a row returns 0.0 and
            // getProduct_name returns null.
            this.shell = shell;
            this.chat_id = chat_id;
            this.id = id;
            this.user_id = user_id;
            this.random = random;
            this.chat_type = chat_type;
            this.created_at = created_at;
            this.updated_at = updated_at;
        }

        public double getPrice() {
            return price;
        }

        public int getShell() {
            return shell;
        }

        public String getProduct_name() {
            return product_name;
        }

        public String getCreated_at() {
            return created_at;
        }

        /**
         * Returns null for rows built with the first constructor, because that constructor never
         * sets chat_type.
         */
        public String getChat_type() {
            return chat_type;
        }
    }
}

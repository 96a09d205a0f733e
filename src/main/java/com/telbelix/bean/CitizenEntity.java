/*
 * Wraps a list of DataDTO records. Each record holds country_id, country_code, country_name_en,
 * country_name_cn, an ab string and a sort string. The outer class only exposes the list, which
 * stays null until setData is called. DataDTO's only constructor takes sort, so every other field
 * starts at 0 or null and must be filled through setters.
 */
package com.telbelix.bean;

import java.io.Serializable;
import java.util.List;

public class CitizenEntity implements Serializable {

    private List<DataDTO> data;

    public List<DataDTO> getData() {
        return data;
    }

    public void setData(List<DataDTO> data) {
        this.data = data;
    }

    /**
     * The list's own toString prints each DataDTO through the nested class's toString.
     */
    @Override
    public String toString() {
        return "CitizenEntity{" +
                "data=" + data +
                '}';
    }

    /**
     * Static nested type that also implements Serializable, since the outer Serializable class
     * holds these records in its list.
     */
    public static class DataDTO implements Serializable {

        private int country_id;
        private int country_code;
        private String country_name_en;
        private String country_name_cn;
        private String ab;
        /**
         * Unlike every other field, sort is public, so it can be read or written directly as well
         * as through getSort and setSort.
         */
        public String sort;

        /**
         * Sets only sort, and there is no no-arg constructor, so building a DataDTO always needs a
         * sort value. For example, new DataDTO("A") leaves country_id and country_code at 0 and ab
         * and both names null.
         */
        public DataDTO(String sort) {
            this.sort = sort;
        }

        public String getAb() {
            return ab;
        }

        public int getCountry_code() {
            return country_code;
        }

        public int getCountry_id() {
            return country_id;
        }

        public String getCountry_name_cn() {
            return country_name_cn;
        }

        public String getCountry_name_en() {
            return country_name_en;
        }

        public String getSort() {
            return sort;
        }

        public void setAb(String ab) {
            this.ab = ab;
        }

        public void setCountry_code(int country_code) {
            this.country_code = country_code;
        }

        public void setCountry_id(int country_id) {
            this.country_id = country_id;
        }

        public void setCountry_name_cn(String country_name_cn) {
            this.country_name_cn = country_name_cn;
        }

        public void setCountry_name_en(String country_name_en) {
            this.country_name_en = country_name_en;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }

        @Override
        public String toString() {
            return "DataDTO{" +
                    "country_id=" + country_id +
                    ", country_code=" + country_code +
                    ", country_name_en='" + country_name_en + '\'' +
                    ", country_name_cn='" + country_name_cn + '\'' +
                    ", ab='" + ab + '\'' +
                    ", sort='" + sort + '\'' +
                    '}';
        }
    }
}

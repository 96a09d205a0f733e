package com.telbelix.bean;

public class ImageOcrResp {
    private int id;

    public int getId() {
        return id;
    }
}

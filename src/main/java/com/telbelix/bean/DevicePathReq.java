/*
 * Request naming a device path by id and device name; device_path is the only field read back.
 */
package com.telbelix.bean;

public class DevicePathReq {
    private int id;
    private String device_name;
    private String device_path;

    public DevicePathReq(int id, String device_name, String device_path) {
        this.id = id;
        this.device_name = device_name;
        this.device_path = device_path;
    }

    public String getDevice_path() {
        return device_path;
    }
}

package com.telbelix.bean;

public class SrtUrlResponse {
}

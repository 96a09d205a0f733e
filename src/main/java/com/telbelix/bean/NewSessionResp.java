package com.telbelix.bean;

public class NewSessionResp {
}

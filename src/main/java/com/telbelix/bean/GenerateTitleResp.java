package com.telbelix.bean;

public class GenerateTitleResp {
}

package com.telbelix.bean;

import java.io.Serializable;

public class VideoInfoBean implements Serializable {
}

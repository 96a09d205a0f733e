/*
 * An empty class: with no fields, an instance carries no data.
 */
package com.telbelix.bean;

public class SubtitleUploadedResp {
}

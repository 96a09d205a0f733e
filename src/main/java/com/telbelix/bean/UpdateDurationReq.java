/*
 * Declares no fields or methods, so an instance holds no data.
 */
package com.telbelix.bean;

public class UpdateDurationReq {
}

/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.telbelix.bean;

public class NikeNameResp {
}

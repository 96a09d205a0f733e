/*
 * Has no fields, so a reply typed by it carries nothing to read.
 */
package com.telbelix.bean;

public class ConsumpResp {
}

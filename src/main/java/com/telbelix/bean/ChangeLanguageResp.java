/*
 * Has no fields, so a reply typed by it carries no data to read.
 */
package com.telbelix.bean;

public class ChangeLanguageResp {
}

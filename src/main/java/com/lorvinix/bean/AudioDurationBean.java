/*
 * An empty bean with no fields or methods.
 */
package com.lorvinix.bean;

public class AudioDurationBean {
}

/*
 * Declares an empty class holding no fields, constructors or methods of its own.
 */
package com.talviro.translator.mvp.bean;

public class RemoveTitleResp {
}

/*
 * Holds the two intent action strings that tell a picker whether one or several images may be
 * chosen.
 */
package com.android.picselect;

public class Action {
    // 指一次只能选择一张图片
    public static final String ACTION_PICK = "luminous.ACTION_PICK";
    // 用来接收可以选择多张图片
    public static final String ACTION_MULTIPLE_PICK = "luminous.ACTION_MULTIPLE_PICK";
}

/*
 * Holds shared constants: a version string and a default group name.
 */
package com.quanovio.utils.documentmaker.utils;

public class Consts {

    /**同一项目共享属性*/
    public final static String VER = "1.0.0";

    /** 默认分组信息 **/
    public final static String GROUP = "doc-maker";

}

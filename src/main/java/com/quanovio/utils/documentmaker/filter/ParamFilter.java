package com.quanovio.utils.documentmaker.filter;

import java.util.List;
import java.util.Map;

/**
 * 在文档生成时处理原始参数，并提供相应的方式供用户使用
 * 主要用于处理字段对应的枚举值，日期等字段的格式化
 */
public interface ParamFilter {
    /**
     * 配置中使用此方法名
     *
     * @return 方法名称
     */
    String name();

    /**
     * 过滤被处理后的值
     *
     * @param input 当前正在处理的参数值
     * @param args 对应的模板参数
     * @param allParams 所有参数
     * @return 处理结果
     */
    Object filter(Object input, List<String> args, Map<String, String> allParams);
}

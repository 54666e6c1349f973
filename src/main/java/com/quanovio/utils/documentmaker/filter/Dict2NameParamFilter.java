/*
 * Maps coded values to display names through a two-level JSON dictionary that is parsed once, at
 * construction. The single filter argument picks a type code, whose inner object maps each raw
 * value to its name; any value that cannot be looked up is returned unchanged.
 */
package com.quanovio.utils.documentmaker.filter;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Dict2NameParamFilter implements ParamFilter {
    private Logger logger = LoggerFactory.getLogger(Dict2NameParamFilter.class);
    private JSONObject dict = null;

    public Dict2NameParamFilter(String jsonStr) {
        this.dict = JSONObject.parseObject(jsonStr);
    }

    @Override
    public String name() {
        return "dict";
    }

    @Override
    public Object filter(Object input, List<String> args, Map<String, String> allParams) {
        if (args.size() != 1 || StringUtils.isBlank(input.toString())) {
            logger.error("无效的方法参数 {},{}", input, args);
            return input;
        }
        String typeCode = args.get(0);
        if (!dict.containsKey(typeCode)) {
            return input;
        }
        JSONObject innerDict = dict.getJSONObject(typeCode);
        // For example, with the dictionary {"sex":{"1":"male"}}, args [sex] and input "1" give
        // "male", while input "2" stays "2".
        return innerDict.containsKey(input)
                ? innerDict.getString(input.toString())
                : input;
    }
}

/*
 * Parses the input as a JSON array and joins the string form of every element, using the first
 * argument as the separator, or a comma when none is given.
 */
package com.quanovio.utils.documentmaker.filter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class JsonArrayJoinParamFilter implements ParamFilter {
    private static final String JOIN_STR = ",";

    @Override
    public String name() {
        return "jsonArrayJoin";
    }

    @Override
    public Object filter(Object input, List<String> args, Map<String, String> allParams) {
        String joinStr = (args.size() > 0) ? args.get(0) : JOIN_STR;
        List<String> valList = new ArrayList<>();
        JSONArray jsonArray = JSONObject.parseArray(input.toString());
        for(int i = 0; i < jsonArray.size(); i++) {
            // For example, [1,"b"] with args [" / "] gives "1 / b".
            valList.add(jsonArray.getString(i));
        }
        return StringUtils.join(valList, joinStr);
    }
}

/*
 * Parses the input as a JSON array of objects, takes one named field from each object and joins
 * the values into a string. The first argument names the field, and an optional second argument
 * replaces the comma separator.
 */
package com.quanovio.utils.documentmaker.filter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class JsonArrayAppendParamFilter implements ParamFilter {
    private static final String JOIN_STR = ",";

    @Override
    public String name() {
        return "jsonArrayPick";
    }

    @Override
    public Object filter(Object input, List<String> args, Map<String, String> allParams) {
        String pickupName = args.get(0);
        String joinStr = args.size() > 1 ? args.get(1) : JOIN_STR;
        List<String> valList = new ArrayList<>();
        JSONArray jsonArray = JSONObject.parseArray(input.toString());
        for(int i = 0; i < jsonArray.size(); i++) {
            JSONObject jsonObj = jsonArray.getJSONObject(i);
            // Objects without the field are skipped, so [{"a":"x"},{"b":"y"},{"a":"z"}] with args
            // [a] gives "x,z".
            if(!jsonObj.containsKey(pickupName)) {
                continue;
            }
            valList.add(jsonObj.getString(pickupName));
        }
        return StringUtils.join(valList, joinStr);
    }
}

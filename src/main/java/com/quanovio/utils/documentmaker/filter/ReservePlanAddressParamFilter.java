/*
 * Picks the reservePlanAddress field from each object of a JSON array and puts one value per line.
 * Any template arguments are ignored, and fixed ones are passed to the parent.
 */
package com.quanovio.utils.documentmaker.filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReservePlanAddressParamFilter extends JsonArrayAppendParamFilter {
    @Override
    public String name() {
        return "reservePlanAddress";
    }

    @Override
    public Object filter(Object input, List<String> args, Map<String, String> allParams) {
        List<String> myArgs = new ArrayList<>();
        myArgs.add("reservePlanAddress");
        myArgs.add("\n");
        return super.filter(input, myArgs, allParams);
    }
}

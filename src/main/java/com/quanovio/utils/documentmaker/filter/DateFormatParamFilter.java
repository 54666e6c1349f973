package com.quanovio.utils.documentmaker.filter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DateFormatParamFilter implements ParamFilter {
    private Logger logger = LoggerFactory.getLogger(DateFormatParamFilter.class);
    /**
     * Input values must be text in this pattern, or parsing fails.
     */
    public static final SimpleDateFormat INPUT_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static final SimpleDateFormat CHS_FORMAT = new SimpleDateFormat("yyyy年MM月dd日");

    @Override
    public String name() {
        return "date";
    }

    @Override
    public Object filter(Object input, List<String> args, Map<String, String> allParams) {
        // A first argument, when given, is a SimpleDateFormat output pattern. Otherwise the
        // Chinese year-month-day form is used. SimpleDateFormat is not thread-safe and convertWord
        // runs filters in parallel, so each call works on its own copy.
        SimpleDateFormat sdf = (args.size() > 0) ? new SimpleDateFormat(args.get(0)) : (SimpleDateFormat) CHS_FORMAT.clone();
        try {
            return sdf.format(((SimpleDateFormat) INPUT_FORMAT.clone()).parse(input.toString()));
        } catch (ParseException e) {
            logger.error("解析日期错误:{}「{}」", input, sdf.toPattern(), e);
            return input;
        }
    }
}

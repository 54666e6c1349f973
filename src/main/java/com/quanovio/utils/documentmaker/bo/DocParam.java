/*
 * Parses one template placeholder into its raw inner text, a trimmed parameter name and an
 * optional filter; the value starts empty and is set later. Example: "{{signed|date:dd/MM/yyyy}}"
 * gives key "signed|date:dd/MM/yyyy", name "signed", filter "date" and args ["dd/MM/yyyy"].
 */
package com.quanovio.utils.documentmaker.bo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 模板参数，写法为 {{name}} 或 {{name|filter:arg1,arg2}}
 */
public class DocParam {
    /**
     * One placeholder {{...}} with no braces inside.
     */
    public static final Pattern pattern = Pattern.compile("\\{\\{[^{}]*\\}\\}");

    /**
     * The text between the braces as written; easypoi fills the placeholder from key.trim().
     */
    private String key;
    /**
     * Text before the first "|", trimmed, so "{{ projName }}" and "{{projName}}" share the name
     * "projName".
     */
    private String paramName;
    /**
     * Null when the key has no "|".
     */
    private Filter filter;
    /**
     * A parameter that the values lack is filled with nothing.
     */
    private Object value = "";

    /**
     * @param placeholder 模板中的完整占位符，包括大括号
     */
    public DocParam(String placeholder) {
        // Cuts exactly two characters from each end, so the argument must be a whole match of
        // pattern; "{{}}" gives an empty key.
        this.key = placeholder.substring(2, placeholder.length() - 2);
        // Only the first "|" splits; any later "|" stays in the filter text.
        int filterStart = key.indexOf('|');
        if (filterStart < 0) {
            this.paramName = key.trim();
        } else {
            this.paramName = key.substring(0, filterStart).trim();
            this.filter = new Filter(key.substring(filterStart + 1));
        }
    }

    public String getKey() {
        return key;
    }

    public String getParamName() {
        return paramName;
    }

    public Filter getFilter() {
        return filter;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    /**
     * 参数使用的过滤器：名称对应 ParamFilter.name()，参数以逗号分隔
     */
    public static class Filter {
        private String name;
        /**
         * Stays an empty list when the filter text has no ":".
         */
        private List<String> args = new ArrayList<>();

        public Filter(String text) {
            int argsStart = text.indexOf(':');
            if (argsStart < 0) {
                this.name = text.trim();
            } else {
                this.name = text.substring(0, argsStart).trim();
                // Split on every comma without trimming, so ":a, b" gives "a" and " b";
                // Arrays.asList makes a fixed-size list.
                this.args = Arrays.asList(text.substring(argsStart + 1).split(","));
            }
        }

        public String getName() {
            return name;
        }

        public List<String> getArgs() {
            return args;
        }
    }
}

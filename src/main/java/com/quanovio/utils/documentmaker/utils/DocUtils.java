/*
 * Fills placeholder parameters in a Word document and can render a document to PDF. findParams
 * creates one DocParam per match of DocParam.pattern across headers, footers, body paragraphs and
 * tables, in that order, and keeps duplicates. convertWord then gives each parameter its value
 * from the caller's map. Parameters that carry a filter are passed through each ParamFilter whose
 * name equals the filter's name. The results are folded into a key-to-value map, and easypoi's
 * exportWord07 writes the values into the same document. exportPDF converts a document to PDF on a
 * caller-supplied stream.
 */
package com.quanovio.utils.documentmaker.utils;

import cn.afterturn.easypoi.word.WordExportUtil;

import com.quanovio.utils.documentmaker.bo.DocParam;
import com.quanovio.utils.documentmaker.filter.ParamFilter;

import fr.opensagres.poi.xwpf.converter.pdf.PdfConverter;
import fr.opensagres.poi.xwpf.converter.pdf.PdfOptions;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.stream.Collectors;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFFooter;
import org.apache.poi.xwpf.usermodel.XWPFHeader;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFTable;

/**
 * POI实现文档操作
 */
public class DocUtils {

    /**
     * 在段落中获取参数
     *
     * @param ph 段落数据
     * @return 段落中的所有参数
     */
    private static List<DocParam> findParamFromPh(XWPFParagraph ph) {
        List<DocParam> paramsList = new ArrayList<>();
        // Matching runs on the paragraph's joined text, so a placeholder split across several runs
        // is still found; the whole match text is handed to the DocParam constructor.
        Matcher matcher = DocParam.pattern.matcher(ph.getText());
        while (matcher.find()) {
            paramsList.add(new DocParam(matcher.group()));
        }
        return paramsList;
    }

    /**
     * 从文档提取所有参数
     *
     * @param doc 文档对象
     * @return 所有的参数提取
     */
    public static List<DocParam> findParams(XWPFDocument doc) {
        List<DocParam> paramsList = new ArrayList<>();
        for (XWPFHeader header : doc.getHeaderList()) {
            for (XWPFParagraph ph : header.getParagraphs()) {
                paramsList.addAll(findParamFromPh(ph));
            }
        }
        for (XWPFFooter footer : doc.getFooterList()) {
            for (XWPFParagraph ph : footer.getParagraphs()) {
                paramsList.addAll(findParamFromPh(ph));
            }
        }
        for (XWPFParagraph paragraph : doc.getParagraphs()) {
            paramsList.addAll(findParamFromPh(paragraph));
        }
        // Tables are matched on their whole text rather than paragraph by paragraph, so
        // placeholders from every cell of the table are collected here.
        for (XWPFTable table : doc.getTables()) {
            Matcher matcher = DocParam.pattern.matcher(table.getText());
            while (matcher.find()) {
                paramsList.add(new DocParam(matcher.group()));
            }
        }
        return paramsList;
    }

    /**
     * 搜索转换参数
     * 1.获取所有参数
     * 2.为参数赋值
     * 3.并行转换所有参数
     * 4.存入map并转换参数
     * 5.完成数据插入
     *
     * @param input           原文档
     * @param paramValues     参数map
     * @param paramFilterList 过滤器执行列表
     */
    public static void convertWord(XWPFDocument input, Map<String, String> paramValues, List<ParamFilter> paramFilterList) throws Exception {
        // Scan order decides which duplicate wins later: header matches come first and table
        // matches come last.
        List<DocParam> params = findParams(input);
        // 2.调用此次获取对象的set赋值方法
        for (DocParam param : params) {
            // Parameters whose name is absent from the map keep whatever value the DocParam
            // constructor gave them, and the filters below then see that value.
            if (paramValues.containsKey(param.getParamName())) {
                param.setValue(paramValues.get(param.getParamName()));
            }
        }
        // 3.并行调用过滤器
        params.parallelStream()
                .filter(param -> param.getFilter() != null)
                .forEach(docParam ->
                        paramFilterList.parallelStream()
                                .filter(filterService -> filterService.name().equals(docParam.getFilter().getName()))
                                .forEach(filterService -> docParam.setValue(filterService.filter(docParam.getValue(), docParam.getFilter().getArgs(), paramValues)))
                );
        // Keys are trimmed. On a duplicate key the merge keeps the first value in scan order,
        // because toMap on an ordered stream merges in encounter order even in parallel; e.g. the
        // same key in a header and a table takes the header's value. A null value here makes toMap
        // throw NullPointerException.
        Map<String, Object> filtedMap = params.parallelStream().collect(Collectors.toMap(param -> param.getKey().trim(), DocParam::getValue, (p1, p2) -> p1));
        // The document passed in is changed in place; nothing is returned.
        WordExportUtil.exportWord07(input, filtedMap);
    }

    /**
     * word转pdf
     *
     * @param doc        WORD文件
     * @param fos        输出流
     * @param pdfOptions 转换设置
     * @throws IOException 数据异常
     */
    public static void exportPDF(XWPFDocument doc, OutputStream fos, PdfOptions pdfOptions) throws IOException {
        // The stream is written to but not closed here, so the caller must close it.
        PdfConverter.getInstance().convert(doc, fos, pdfOptions);
    }

}

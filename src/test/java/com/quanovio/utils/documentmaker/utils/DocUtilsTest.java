/*
 * Tests DocUtils on template.docx from the test resources and supplies a filled fixture that
 * PdfServiceImplTest also uses. findParams is checked to report every key from header, footer,
 * body and table, in that order, with spaces and filter text kept. convertWord is checked to fill
 * each of those parts through the five filters, using values.json and dict.json. template() reads
 * a fresh copy on every call, so one test's filling never reaches another test.
 */
package com.quanovio.utils.documentmaker.utils;

import cn.afterturn.easypoi.word.entity.MyXWPFDocument;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.quanovio.utils.documentmaker.bo.DocParam;
import com.quanovio.utils.documentmaker.filter.DateFormatParamFilter;
import com.quanovio.utils.documentmaker.filter.Dict2NameParamFilter;
import com.quanovio.utils.documentmaker.filter.JsonArrayAppendParamFilter;
import com.quanovio.utils.documentmaker.filter.JsonArrayJoinParamFilter;
import com.quanovio.utils.documentmaker.filter.ReservePlanAddressParamFilter;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

public class DocUtilsTest {

    /**
     * Reads a resource from the classpath root as UTF-8; a missing resource gives a null stream
     * and a NullPointerException.
     */
    static String resource(String name) throws IOException {
        try (InputStream is = DocUtilsTest.class.getResourceAsStream("/" + name)) {
            return new String(is.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static MyXWPFDocument template() throws Exception {
        try (InputStream is = DocUtilsTest.class.getResourceAsStream("/template.docx")) {
            return new MyXWPFDocument(is);
        }
    }

    /**
     * The fixture filled from values.json and dict.json through the five filters.
     */
    public static MyXWPFDocument filledTemplate() throws Exception {
        // A fresh document each time, so callers may change or convert it freely.
        MyXWPFDocument doc = template();
        Map<String, String> values = JSON.parseObject(resource("values.json"), new TypeReference<Map<String, String>>() {
        });
        // The same five filters as the example program.
        DocUtils.convertWord(doc, values, List.of(new DateFormatParamFilter(),
                new Dict2NameParamFilter(resource("dict.json")), new JsonArrayAppendParamFilter(),
                new JsonArrayJoinParamFilter(), new ReservePlanAddressParamFilter()));
        return doc;
    }

    @Test
    void findParamsReadsHeaderFooterBodyAndTable() throws Exception {
        List<String> keys = DocUtils.findParams(template()).stream().map(DocParam::getKey).collect(Collectors.toList());
        // Keys are kept as written: " projName " keeps its spaces, and filter text stays in the
        // key. Header keys come first, then the footer, the body and the table.
        assertEquals(List.of("projName", "status|dict:projStatus", "signed|date:dd/MM/yyyy", " projName ", "remark",
                "created|date", "tags|jsonArrayJoin", "members|jsonArrayPick:name", "plans|reservePlanAddress"), keys);
    }

    @Test
    void convertWordFillsEveryPartThroughTheFilters() throws Exception {
        MyXWPFDocument doc = filledTemplate();
        // trim removes the whitespace around the text of the header paragraph.
        assertEquals("Project Harbour Bridge (Approved)", doc.getHeaderList().get(0).getText().trim());
        assertEquals("Signed 15/09/2026", doc.getFooterList().get(0).getText().trim());
        // A key with spaces is filled, and a parameter without a value becomes empty.
        assertEquals(List.of("Name: Harbour Bridge", "Created: 2026年08月01日", "Tags: steel,paint", ""),
                doc.getParagraphs().stream().map(XWPFParagraph::getText).collect(Collectors.toList()));
        // Row 0, cell 1 holds the members; row 1, cell 1 holds the plan addresses.
        XWPFTable table = doc.getTables().get(0);
        // The member without a name adds no entry.
        assertEquals("Ann,Bob", table.getRow(0).getCell(1).getText());
        // reservePlanAddress puts each address on its own line.
        assertEquals("1 Quay Street\n2 Dock Road", table.getRow(1).getCell(1).getText());
    }
}

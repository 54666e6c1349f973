/*
 * Checks that PDFUtil.PDFToBytes returns a file's bytes unchanged whatever the file type (here a
 * .docx), and null for a file that doesn't exist.
 */
package com.quanovio.utils.documentmaker.utils;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class PDFUtilTest {

    @Test
    void pdfToBytesReadsTheFileOrGivesNull() throws Exception {
        // The relative path means the test must run from the project root.
        File file = new File("src/test/resources/template.docx");
        assertArrayEquals(Files.readAllBytes(file.toPath()), PDFUtil.PDFToBytes(file));
        assertNull(PDFUtil.PDFToBytes(new File("target/missing.pdf")));
    }
}

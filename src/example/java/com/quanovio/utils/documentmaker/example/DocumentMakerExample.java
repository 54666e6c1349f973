/*
 * Fills one Word template and writes it out as PDF in three ways, for trying the library from the
 * command line. It reads the template and prints its placeholder keys. It then fills them from a
 * JSON map of values through five parameter filters. The same filled document object goes to
 * pdfService.buildPDF (with a QR stamp), to DocUtils.exportPDF and to the Office conversion
 * service, saved as built.pdf, exported.pdf and office.pdf. Filling has to finish before any of
 * these conversions runs.
 */
package com.quanovio.utils.documentmaker.example;

import cn.afterturn.easypoi.word.entity.MyXWPFDocument;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.quanovio.utils.documentmaker.bo.DocParam;
import com.quanovio.utils.documentmaker.config.DocumentMakerConfig;
import com.quanovio.utils.documentmaker.filter.DateFormatParamFilter;
import com.quanovio.utils.documentmaker.filter.Dict2NameParamFilter;
import com.quanovio.utils.documentmaker.filter.JsonArrayAppendParamFilter;
import com.quanovio.utils.documentmaker.filter.JsonArrayJoinParamFilter;
import com.quanovio.utils.documentmaker.filter.ReservePlanAddressParamFilter;
import com.quanovio.utils.documentmaker.service.impl.PdfServiceImpl;
import com.quanovio.utils.documentmaker.utils.DocUtils;
import com.quanovio.utils.documentmaker.utils.PDFUtil;

import fr.opensagres.poi.xwpf.converter.pdf.PdfOptions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Import;

/**
 * 示例：填充模板并生成PDF
 * Arguments: template.docx values.json dict.json projId outputFolder
 */
@SpringBootApplication
@Import(DocumentMakerConfig.class)
public class DocumentMakerExample implements CommandLineRunner {
    @Autowired
    private PdfServiceImpl pdfService;
    @Autowired
    private PdfOptions pdfOptions;

    /**
     * SpringApplication.exit closes the context only after run has returned, and its exit code
     * becomes the JVM's exit status.
     */
    public static void main(String[] args) {
        // Closing the context ends the remote converter's worker threads.
        System.exit(SpringApplication.exit(SpringApplication.run(DocumentMakerExample.class, args)));
    }

    @Override
    public void run(String... args) throws Exception {
        // args[4] is read first, so fewer than five arguments fail with
        // ArrayIndexOutOfBoundsException before any file is opened.
        File outFolder = new File(args[4]);
        // The result of mkdirs is not checked, so a folder that cannot be made shows up later as
        // an IOException from the first write.
        outFolder.mkdirs();
        MyXWPFDocument doc = new MyXWPFDocument(new FileInputStream(args[0]));
        System.out.println("Parameters: " + DocUtils.findParams(doc).stream().map(DocParam::getKey).collect(Collectors.toList()));

        // values.json must be one JSON object that maps each parameter name to its raw text before
        // filtering.
        Map<String, String> values = JSON.parseObject(Files.readString(Path.of(args[1])), new TypeReference<Map<String, String>>() {
        });
        // These are the filters a template may name after "|"; dict.json goes to
        // Dict2NameParamFilter as raw text.
        DocUtils.convertWord(doc, values, List.of(new DateFormatParamFilter(),
                new Dict2NameParamFilter(Files.readString(Path.of(args[2]))), new JsonArrayAppendParamFilter(),
                new JsonArrayJoinParamFilter(), new ReservePlanAddressParamFilter()));

        File built = new File(outFolder, "built.pdf");
        // Rendered first, then the URL is built from the project id, then the QR image is stamped
        // on page 1 at the position set in QrCodeImgProps.
        Files.write(built.toPath(), pdfService.addQrCodeImg(pdfService.getQrCodeUrl(args[3]), pdfService.buildPDF(doc)));
        try (FileOutputStream fos = new FileOutputStream(new File(outFolder, "exported.pdf"))) {
            // Uses the shared PdfOptions bean; try-with-resources closes the file even when the
            // conversion throws.
            DocUtils.exportPDF(doc, fos, pdfOptions);
        }
        // Needs the service at office.url; when it is unreachable the tests expect
        // IllegalStateException, which ends the run after the first two files.
        Files.write(new File(outFolder, "office.pdf").toPath(), pdfService.convertPDFUseOffice(doc));
        // Reads built.pdf back from disk to show the file was written.
        System.out.println("PDFToBytes read " + PDFUtil.PDFToBytes(built).length + " bytes of " + built);
    }
}

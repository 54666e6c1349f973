/*
 * Integration tests of PdfServiceImpl in a Spring context built from DocumentMakerConfig. A local
 * HTTP conversion server from OfficeConversionServer starts before the context, so office.url can
 * point at its port, and stops after all tests. Filled output is checked by extracting page-1
 * text, and the QR stamp by decoding page 1's image. Two tests build their own contexts to cover
 * failures: an unreachable service and a closed context.
 */
package com.quanovio.utils.documentmaker.service.impl;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lowagie.text.pdf.PRStream;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.quanovio.utils.documentmaker.bo.QrCodeImgProps;
import com.quanovio.utils.documentmaker.config.DocumentMakerConfig;
import com.quanovio.utils.documentmaker.utils.DocUtils;
import com.quanovio.utils.documentmaker.utils.DocUtilsTest;
import com.sun.net.httpserver.HttpServer;

import fr.opensagres.poi.xwpf.converter.pdf.PdfOptions;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.ServerSocket;

import officeserver.OfficeConversionServer;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * PdfServiceImpl as an application gets it from DocumentMakerConfig, with the example's settings
 * and office.url pointed at the Office conversion stand-in.
 */
@SpringBootTest(classes = DocumentMakerConfig.class)
class PdfServiceImplTest {
    private static HttpServer officeServer;

    @Autowired
    private PdfServiceImpl pdfService;
    @Autowired
    private QrCodeImgProps qrCodeImgProps;
    @Autowired
    private PdfOptions pdfOptions;

    @DynamicPropertySource
    static void officeUrl(DynamicPropertyRegistry registry) throws IOException {
        // Port 0 lets the OS choose a free port, which is read back through getAddress.
        officeServer = OfficeConversionServer.start(0);
        registry.add("office.url", () -> "http://localhost:" + officeServer.getAddress().getPort());
    }

    @AfterAll
    static void stopOfficeServer() {
        officeServer.stop(0);
    }

    /**
     * The expected strings come from the header, body, table and footer of the filled fixture, so
     * a part left unrendered fails the check.
     */
    private static void assertFilledPdf(byte[] pdf) throws IOException {
        String text = new PdfTextExtractor(new PdfReader(pdf)).getTextFromPage(1);
        for (String value : new String[]{"Project Harbour Bridge (Approved)", "Name: Harbour Bridge",
                "Tags: steel,paint", "Ann,Bob", "2 Dock Road", "Signed 15/09/2026"}) {
            assertTrue(text.contains(value), value + " in " + text);
        }
    }

    /**
     * Decodes the one image on page 1, a 1-bit QR code.
     */
    private static String pageOneQrCode(byte[] pdf) throws Exception {
        PdfReader reader = new PdfReader(pdf);
        PdfDictionary xObjects = reader.getPageN(1).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT);
        // Takes the first XObject on the page, so page 1 must hold exactly one image, the QR code.
        PRStream image = (PRStream) PdfReader.getPdfObject(xObjects.get((PdfName) xObjects.getKeys().iterator().next()));
        int width = image.getAsNumber(PdfName.WIDTH).intValue();
        int height = image.getAsNumber(PdfName.HEIGHT).intValue();
        // TYPE_BYTE_BINARY packs one bit per pixel with each row padded to whole bytes, the same
        // layout as a 1-bit PDF image stream, so the decoded bytes are copied straight in.
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_BINARY);
        byte[] bits = PdfReader.getStreamBytes(image);
        System.arraycopy(bits, 0, ((DataBufferByte) img.getRaster().getDataBuffer()).getData(), 0, bits.length);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new BufferedImageLuminanceSource(img)))).getText();
    }

    @Test
    void buildPDFConvertsTheFilledTemplateOrGivesNull() throws Exception {
        assertFilledPdf(pdfService.buildPDF(DocUtilsTest.filledTemplate()));
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        DocUtils.exportPDF(DocUtilsTest.filledTemplate(), os, pdfOptions);
        assertFilledPdf(os.toByteArray());
        // An empty document is expected to give null, not an exception.
        assertNull(pdfService.buildPDF(new XWPFDocument()));
    }

    @Test
    void convertPDFUseOfficeGetsThePdfFromTheOfficeService() throws Exception {
        assertFilledPdf(pdfService.convertPDFUseOffice(DocUtilsTest.filledTemplate()));
    }

    private static ConfigurableApplicationContext contextWithOfficeService(int port) {
        // A separate context with its own office.url; the caller must close it.
        return new SpringApplicationBuilder(DocumentMakerConfig.class).properties("office.url=http://localhost:" + port).run();
    }

    @Test
    void convertPDFUseOfficeThrowsWhenTheOfficeServiceIsUnreachable() throws Exception {
        int closedPort;
        // Binds a free port and closes the socket at once, leaving a port where nothing listens.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        XWPFDocument doc = DocUtilsTest.filledTemplate();
        try (ConfigurableApplicationContext context = contextWithOfficeService(closedPort)) {
            // An unreachable service is expected to surface as IllegalStateException.
            assertThrows(IllegalStateException.class, () -> context.getBean(PdfServiceImpl.class).convertPDFUseOffice(doc));
        }
    }

    @Test
    void closingTheContextShutsTheOfficeConverterDown() throws Exception {
        PdfServiceImpl service;
        // The bean is taken out and the context is closed at the end of the try block, before the
        // service is used.
        try (ConfigurableApplicationContext context = contextWithOfficeService(officeServer.getAddress().getPort())) {
            service = context.getBean(PdfServiceImpl.class);
        }
        XWPFDocument doc = DocUtilsTest.filledTemplate();
        // A converter that is shut down takes no more jobs.
        assertThrows(IllegalStateException.class, () -> service.convertPDFUseOffice(doc));
    }

    @Test
    void addQrCodeImgStampsPageOneOrKeepsInputThatIsNoPdf() throws Exception {
        byte[] pdf = pdfService.addQrCodeImg(pdfService.getQrCodeUrl("P-1001"), pdfService.buildPDF(DocUtilsTest.filledTemplate()));
        assertEquals(pdfService.getQrCodeUrl("P-1001"), pageOneQrCode(pdf));
        byte[] notPdf = "not a pdf".getBytes();
        // A non-PDF input is expected back as the very same array; assertSame checks identity, not
        // content.
        assertSame(notPdf, pdfService.addQrCodeImg("P-1001", notPdf));
    }

    @Test
    void getQrCodeUrlAddsAQuestionMarkOnlyWhenTheBaseUrlHasNone() {
        // qrcode.base-url of the example's settings has no "?".
        assertEquals("https://example.com/project?projId=7", pdfService.getQrCodeUrl("7"));
        // qrCodeImgProps is the bean the service reads, so changing it changes the next URL. The
        // last line restores the base URL for other tests in the same context.
        qrCodeImgProps.setBaseUrl("https://example.com/view?");
        assertEquals("https://example.com/view?projId=7", pdfService.getQrCodeUrl("7"));
        qrCodeImgProps.setBaseUrl("https://example.com/project");
    }
}

/*
 * Turns Word documents into PDF bytes in two ways: locally through PdfConverter with the injected
 * options, which gives null on failure, or through a remote Office service, which throws
 * IllegalStateException on failure. addQrCodeImg then stamps a QR code onto the first page, and
 * getQrCodeUrl can build the text to encode. Spring calls afterPropertiesSet after injection to
 * build the remote converter, and destroy to shut it down. convertPDFUseOffice depends on that
 * converter, so it only works between those two calls.
 */
package com.quanovio.utils.documentmaker.service.impl;

import com.documents4j.api.DocumentType;
import com.documents4j.api.IConverter;
import com.documents4j.job.RemoteConverter;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lowagie.text.Image;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;
import com.quanovio.utils.documentmaker.bo.QrCodeImgProps;
import com.quanovio.utils.documentmaker.config.OfficeServiceConfig;

import fr.opensagres.poi.xwpf.converter.pdf.PdfConverter;
import fr.opensagres.poi.xwpf.converter.pdf.PdfOptions;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import javax.ws.rs.ProcessingException;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;

public class PdfServiceImpl implements InitializingBean, DisposableBean {
    @Autowired
    private OfficeServiceConfig officeServiceConfig;
    private Logger logger = LoggerFactory.getLogger(PdfServiceImpl.class);

    /**
     * Supplies the QR base URL, the image size in pixels and the stamp position.
     */
    @Autowired
    private QrCodeImgProps qrCodeImgProps;
    /**
     * One encoder instance is shared by every addQrCodeImg call.
     */
    private QRCodeWriter qrCodeWriter = new QRCodeWriter();
    @Autowired
    private PdfOptions pdfOptions;
    /**
     * Stays null until afterPropertiesSet runs; it is then shared by all remote conversions.
     */
    private IConverter converter;

    /**
     * A "?" is added when the base URL has none, e.g. a base without a query gets
     * "?projId=<id>", and a "&" when its query does not end in "?" or "&".
     */
    public String getQrCodeUrl(String projId) {
        StringWriter sw = new StringWriter();
        sw.write(qrCodeImgProps.getBaseUrl());
        if (!qrCodeImgProps.getBaseUrl().contains("?")) {
            sw.write("?");
        } else if (!qrCodeImgProps.getBaseUrl().endsWith("?") && !qrCodeImgProps.getBaseUrl().endsWith("&")) {
            sw.write("&");
        }
        sw.write("projId=" + projId);
        return sw.toString();
    }

    /**
     * 生成PDF
     *
     * @param docx Word文档
     * @return PDF内容，转换失败时为null
     */
    public byte[] buildPDF(XWPFDocument docx) {
        byte[] pdfBytes = null;
        try {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            PdfConverter.getInstance().convert(docx, os, pdfOptions);
            pdfBytes = os.toByteArray();
            os.close();
        } catch (Exception e) {
            logger.error("转换PDF 失败 {}", e);
        }
        return pdfBytes;
    }

    /**
     * 在pdf文件里增加二维码图片
     *
     * @param qrCodeInfo 二维码内容
     * @param pdfBytes 转换生成的pdf文件
     * @return 添加二维码后的文件
     */
    public byte[] addQrCodeImg(String qrCodeInfo, byte[] pdfBytes) {
        PdfReader reader = null;
        PdfStamper stamper = null;
        try {
            // The reader parses the given PDF, and the stamper writes a changed copy of it into
            // os.
            reader = new PdfReader(pdfBytes);
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            stamper = new PdfStamper(reader, os);
            // The matrix is square, so a pixel setting of 200 gives a 200×200 code.
            BitMatrix bitMatrix = qrCodeWriter.encode(qrCodeInfo, BarcodeFormat.QR_CODE
                    , qrCodeImgProps.getPixel(), qrCodeImgProps.getPixel());
            ByteArrayOutputStream qrCodeOs = new ByteArrayOutputStream();
            MatrixToImageWriter.writeToStream(bitMatrix, "PNG", qrCodeOs);
            Image qrCodeImg = Image.getInstance(qrCodeOs.toByteArray());
            // Coordinates are PDF user-space units measured from the bottom-left corner of the
            // page.
            qrCodeImg.setAbsolutePosition(qrCodeImgProps.getPosition().getX(), qrCodeImgProps.getPosition().getY());
            // Only page 1 gets the code, drawn over the content already on that page.
            stamper.getOverContent(1).addImage(qrCodeImg);
            // Closing the stamper writes out the finished PDF, so os must not be read before this
            // call.
            stamper.close();
            return os.toByteArray();
        } catch (Exception e) {
            logger.error("添加二维码失败", e);
        } finally {
            if (reader != null) {
                // The reader is closed whether stamping succeeded or failed.
                reader.close();
            }
        }
        // Reached only after an exception, so the caller still gets the unstamped PDF.
        return pdfBytes;
    }

    /**
     * 使用 Office Converter 方式完成的转换
     *
     * @param docx Word文档
     * @return PDF内容
     */
    public byte[] convertPDFUseOffice(XWPFDocument docx) {
        byte[] pdfBytes = null;
        try (ByteArrayOutputStream os = new ByteArrayOutputStream()) {
            // The document is first written out as DOCX bytes, because the converter reads from an
            // input stream.
            docx.write(os);
            // os.toByteArray() returns a copy, so the reset below leaves these input bytes intact.
            try (ByteArrayInputStream is = new ByteArrayInputStream(os.toByteArray())) {
                // 复用同一输出流接收PDF结果
                os.reset();
                try {
                    // Both formats are fixed: DOCX in, PDF out. The call waits for the remote
                    // service, bounded by the request timeout set in afterPropertiesSet.
                    converter.convert(is).as(DocumentType.DOCX).to(os).as(DocumentType.PDF).execute();
                } catch (ProcessingException e) {
                    // A network failure leaves no whole PDF in os.
                    logger.error("WORD转换PDF失败", e);
                    throw new IllegalStateException("WORD转换PDF失败", e);
                }
                // Because of the reset, os now holds only the PDF and none of the DOCX bytes.
                pdfBytes = os.toByteArray();
            }
        } catch (IOException e) {
            logger.error("WORD转换PDF失败", e);
            // Write or close failures are wrapped in the same unchecked exception as remote
            // failures, so callers handle a single type.
            throw new IllegalStateException("WORD转换PDF失败", e);
        }
        return pdfBytes;
    }

    /**
     * Builds the remote converter once officeServiceConfig has been injected. The core and maximum
     * pool sizes and the keep-alive (in seconds) size its worker threads, /tmp is the base folder,
     * and the timeout bounds each request.
     */
    @Override
    public void afterPropertiesSet() throws Exception {
        // 连接远程Office转换服务
        this.converter = RemoteConverter.builder()
                .baseFolder(Paths.get("/tmp").toFile())
                .workerPool(officeServiceConfig.getCorePool(), officeServiceConfig.getMaxPool(),
                        officeServiceConfig.getKeepAlive(), TimeUnit.SECONDS)
                .requestTimeout(officeServiceConfig.getRequestTimeout(), TimeUnit.SECONDS)
                .baseUri(officeServiceConfig.getUrl()).build();
    }

    /**
     * Runs when the context closes: the converter's worker threads would otherwise keep the JVM
     * running.
     */
    @Override
    public void destroy() {
        converter.shutDown();
    }
}

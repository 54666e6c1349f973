/*
 * Spring configuration that an application imports to get four beans: office.* and qrcode.*
 * settings, a default PdfOptions and a PdfServiceImpl. @EnableConfigurationProperties makes the
 * @ConfigurationProperties on the bean methods bind, so properties such as office.url reach these
 * objects.
 */
package com.quanovio.utils.documentmaker.config;

import com.quanovio.utils.documentmaker.bo.QrCodeImgProps;
import com.quanovio.utils.documentmaker.service.impl.PdfServiceImpl;

import fr.opensagres.poi.xwpf.converter.pdf.PdfOptions;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 文档生成的Spring配置，应用通过 @Import 引入
 */
@Configuration
@EnableConfigurationProperties
public class DocumentMakerConfig {

    /**
     * Bound from office.* properties, such as the office.url that the tests set.
     */
    @Bean
    @ConfigurationProperties(prefix = "office")
    public OfficeServiceConfig officeServiceConfig() {
        return new OfficeServiceConfig();
    }

    @Bean
    @ConfigurationProperties(prefix = "qrcode")
    public QrCodeImgProps qrCodeImgProps() {
        return new QrCodeImgProps();
    }

    /**
     * One shared instance, injected by the example and the tests for DocUtils.exportPDF.
     */
    @Bean
    public PdfOptions pdfOptions() {
        return PdfOptions.create();
    }

    @Bean
    public PdfServiceImpl pdfService() {
        return new PdfServiceImpl();
    }
}

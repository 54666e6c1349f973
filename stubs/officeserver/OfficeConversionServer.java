package officeserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import fr.opensagres.poi.xwpf.converter.pdf.PdfConverter;
import fr.opensagres.poi.xwpf.converter.pdf.PdfOptions;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.zip.GZIPInputStream;

import org.apache.poi.xwpf.usermodel.XWPFDocument;

/**
 * Stand-in for the remote Office conversion server that PdfServiceImpl.convertPDFUseOffice calls
 * through documents4j's RemoteConverter; the real one runs Microsoft Word on Windows. It listens
 * on localhost and answers a POST of a gzip-compressed .docx with 200 and the PDF that
 * xdocreport's PdfConverter makes, or 422 (input error) when the document cannot be converted.
 * Usage: OfficeConversionServer port
 */
public class OfficeConversionServer {

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", OfficeConversionServer::convert);
        server.start();
        return server;
    }

    private static void convert(HttpExchange exchange) throws IOException {
        InputStream body = exchange.getRequestBody();
        if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            body = new GZIPInputStream(body);
        }
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        try (XWPFDocument docx = new XWPFDocument(body)) {
            PdfConverter.getInstance().convert(docx, pdf, PdfOptions.create());
        } catch (Exception e) {
            exchange.sendResponseHeaders(422, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/pdf");
        exchange.sendResponseHeaders(200, pdf.size());
        pdf.writeTo(exchange.getResponseBody());
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("Office conversion stand-in on http://localhost:" + server.getAddress().getPort());
    }
}

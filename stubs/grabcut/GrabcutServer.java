// Stand-in for the background-removal service (the DexNewGrabcut upload of Drip and Spiral): takes the multipart
// "file" upload and answers a PNG mask of the same size, opaque where a pixel differs clearly from the image's
// border colour and transparent elsewhere. Plain JDK; listens on 127.0.0.1 only.
// Run: java -cp <classes> grabcut.GrabcutServer <port>, then set the app's "grabcut_url" preference to
// http://127.0.0.1:<port>/DexNewGrabcut
package grabcut;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

public class GrabcutServer {

    // summed RGB distance from the border colour above which a pixel counts as subject
    private static final int THRESHOLD = 96;

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/DexNewGrabcut", GrabcutServer::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("http://127.0.0.1:" + server.getAddress().getPort() + "/DexNewGrabcut");
    }

    private static void handle(HttpExchange exchange) throws IOException {
        byte[] answer = null;
        try {
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] body = exchange.getRequestBody().readAllBytes();
            if ("POST".equals(exchange.getRequestMethod()) && contentType != null) {
                byte[] file = filePart(body, contentType);
                BufferedImage image = file == null ? null : ImageIO.read(new ByteArrayInputStream(file));
                if (image != null) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    ImageIO.write(mask(image), "png", out);
                    answer = out.toByteArray();
                }
            }
        } catch (IOException | RuntimeException e) {
            answer = null;
        }
        if (answer == null) {
            answer = "bad upload".getBytes(StandardCharsets.US_ASCII);
            exchange.sendResponseHeaders(400, answer.length);
        } else {
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, answer.length);
        }
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    // the bytes of the multipart part named "file", or null
    private static byte[] filePart(byte[] body, String contentType) {
        int at = contentType.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        String boundary = contentType.substring(at + 9).split(";")[0].trim().replace("\"", "");
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length;
            int dataStart = indexOf(body, headerEnd, headersStart);
            if (dataStart < 0) {
                return null;
            }
            String headers = new String(body, headersStart, dataStart - headersStart, StandardCharsets.ISO_8859_1);
            dataStart += headerEnd.length;
            int next = indexOf(body, delimiter, dataStart);
            if (next < 0) {
                return null;
            }
            if (headers.contains("name=\"file\"")) {
                // the part ends with CRLF before the next delimiter
                byte[] data = new byte[next - 2 - dataStart];
                System.arraycopy(body, dataStart, data, 0, data.length);
                return data;
            }
            start = next;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // border colour = mean of the outermost pixels
    private static BufferedImage mask(BufferedImage image) {
        int width = image.getWidth(), height = image.getHeight();
        long r = 0, g = 0, b = 0, count = 0;
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                if (x == 0 || y == 0 || x == width - 1 || y == height - 1) {
                    int rgb = image.getRGB(x, y);
                    r += (rgb >> 16) & 255;
                    g += (rgb >> 8) & 255;
                    b += rgb & 255;
                    count++;
                }
            }
        }
        int br = (int) (r / count), bg = (int) (g / count), bb = (int) (b / count);
        BufferedImage mask = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                int rgb = image.getRGB(x, y);
                int distance = Math.abs(((rgb >> 16) & 255) - br) + Math.abs(((rgb >> 8) & 255) - bg) + Math.abs((rgb & 255) - bb);
                mask.setRGB(x, y, distance > THRESHOLD ? 0xFFFFFFFF : 0);
            }
        }
        return mask;
    }
}

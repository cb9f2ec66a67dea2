/*
 * Stand-in server for the app's back end: the image APIs (labels imageAPI, imageTeams and
 * mediaAPI, whose urls ImageHelper builds on). Any path answers a small solid-colour PNG; the
 * colour follows the path, and the size the "WxH" part of the path or the width query.
 */
package stubs.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import stubs.server.BackendServer.Reply;
import stubs.server.BackendServer.Request;

final class ImagesApi {

    private static final int MAX_SIZE = 1024;
    private static final Pattern SIZE = Pattern.compile("(\\d+)x(\\d+)");

    private ImagesApi() {
    }

    static void register(BackendServer server) {
        for (String label : Arrays.asList("imageAPI", "imageTeams", "mediaAPI")) {
            server.route("GET", label, "/{path*}", ImagesApi::image);
        }
    }

    private static Reply image(Request request) throws IOException {
        int width = 64;
        int height = 64;
        Matcher size = SIZE.matcher(request.path);
        if (size.find()) {
            width = Integer.parseInt(size.group(1));
            height = Integer.parseInt(size.group(2));
        } else if (request.query.containsKey("width")) {
            width = request.queryInt("width", width);
            height = width * 9 / 16;
        }
        width = Math.max(1, Math.min(width, MAX_SIZE));
        height = Math.max(1, Math.min(height, MAX_SIZE));
        return Reply.png(png(width, height, 0x404040 | (request.path.hashCode() & 0x7f7f7f)));
    }

    /** A PNG of one colour (0xRRGGBB). */
    static byte[] png(int width, int height, int rgb) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int[] row = new int[width];
        Arrays.fill(row, rgb);
        for (int y = 0; y < height; y++) {
            image.setRGB(0, y, width, 1, row, 0, width);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}

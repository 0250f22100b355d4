/*
 * Images for the app's image loaders (ad creatives, comic covers): GET /img/cover.png is a PNG of
 * one colour, made on each request. Params: w and h in pixels (default 32, at most 1024) and color
 * as hex rrggbb (default 3f7fbf).
 */
package stubserver;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.concurrent.atomic.AtomicInteger;

public class MediaApi {

    /** Images served, so a test can see whether a load went to the network or came from a cache. */
    public final AtomicInteger served = new AtomicInteger();

    public MediaApi(StubServer server) {
        server.route("/img/cover.png", request -> {
            int w = Math.max(1, Math.min(1024, request.intParam("w", 32)));
            int h = Math.max(1, Math.min(1024, request.intParam("h", 32)));
            String color = request.param("color");
            BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new Color(Integer.parseInt(color == null ? "3f7fbf" : color, 16)));
            g.fillRect(0, 0, w, h);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            served.incrementAndGet();
            return out.toByteArray();
        });
    }
}

// Stand-in for the campus API server that can't be had: the pictures its answers name (profile,
// news, event, location, interior plan, webview, category, social) are plain placeholder PNGs, one
// solid shape on a light background, drawn with java.awt in headless mode.
package campusapi;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class PlaceholderPng {

    /** Width, height and shape of each kind of picture. */
    private record Kind(int width, int height, String shape) {}

    private static final Map<String, Kind> KINDS = Map.of(
            "profile", new Kind(256, 256, "circle"),
            "news", new Kind(800, 450, "rectangle"),
            "event", new Kind(800, 450, "diamond"),
            "location", new Kind(800, 450, "triangle"),
            "plan", new Kind(1200, 800, "rectangle"),
            "webview", new Kind(600, 400, "ellipse"),
            "category", new Kind(400, 400, "diamond"),
            "social", new Kind(600, 600, "circle"));

    private static final Map<String, byte[]> CACHE = new ConcurrentHashMap<>();

    private PlaceholderPng() {}

    /** The PNG for "kind/name.png", or null when the kind is unknown or the name malformed. */
    static byte[] get(String path) {
        String[] parts = path.split("/");
        if (parts.length != 2 || !KINDS.containsKey(parts[0]) || !parts[1].matches("[A-Za-z0-9_-]+\\.png")) return null;
        return CACHE.computeIfAbsent(path, p -> draw(KINDS.get(parts[0]), parts[1]));
    }

    private static byte[] draw(Kind kind, String name) {
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
        int w = kind.width(), h = kind.height();
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(0xF1F1F1));
        g.fillRect(0, 0, w, h);
        // The colour follows the name, so each picture keeps its own colour.
        g.setColor(Color.getHSBColor((name.hashCode() & 0xFFFF) / 65535f, 0.55f, 0.80f));
        int x = w / 5, y = h / 5, sw = w * 3 / 5, sh = h * 3 / 5;
        switch (kind.shape()) {
            case "circle" -> { int d = Math.min(sw, sh); g.fillOval((w - d) / 2, (h - d) / 2, d, d); }
            case "ellipse" -> g.fillOval(x, y, sw, sh);
            case "triangle" -> g.fillPolygon(new Polygon(new int[]{w / 2, x + sw, x}, new int[]{y, y + sh, y + sh}, 3));
            case "diamond" -> g.fillPolygon(new Polygon(new int[]{w / 2, x + sw, w / 2, x}, new int[]{y, h / 2, y + sh, h / 2}, 4));
            default -> g.fillRect(x, y, sw, sh);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}

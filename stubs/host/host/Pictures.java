// Part of the backend stand-in (BackendServer): stands in for image recognition (colour names)
// and draws the solid-colour PNGs it serves.
package host;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

public class Pictures {

    /** The colour names recognition can give, with the colour drawn for each. */
    public static final Map<String, Color> COLOURS = new LinkedHashMap<>();

    static {
        String[] names = {"红色", "橙色", "黄色", "绿色", "青色", "蓝色", "紫色", "粉色", "棕色", "白色", "灰色", "黑色"};
        int[] rgbs = {0xdc2828, 0xf08c1e, 0xf0dc28, 0x32aa3c, 0x28bec8, 0x2850d2, 0x8c3cbe, 0xf082b4, 0x825028,
                0xf5f5f5, 0x808080, 0x141414};
        for (int i = 0; i < names.length; i++) {
            COLOURS.put(names[i], new Color(rgbs[i]));
        }
    }

    /** Decodes an image file, or null when it is not a picture ImageIO can read. */
    public static BufferedImage decode(byte[] bytes) {
        try {
            return bytes == null ? null : ImageIO.read(new ByteArrayInputStream(bytes));
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** The colour names covering at least minShare of the picture, most frequent first (at least one). */
    public static List<String> dominantColours(BufferedImage image, double minShare) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        int step = Math.max(1, (int) Math.sqrt((double) image.getWidth() * image.getHeight() / 10000));
        int total = 0;
        for (int y = 0; y < image.getHeight(); y += step) {
            for (int x = 0; x < image.getWidth(); x += step, total++) {
                counts.merge(colourName(image.getRGB(x, y)), 1, Integer::sum);
            }
        }
        List<Map.Entry<String, Integer>> entries = new ArrayList<>(counts.entrySet());
        entries.sort((a, b) -> b.getValue() - a.getValue());
        List<String> names = new ArrayList<>();
        for (Map.Entry<String, Integer> e : entries) {
            if (names.isEmpty() || e.getValue() >= minShare * total) {
                names.add(e.getKey());
            }
        }
        return names;
    }

    /** Names one pixel's colour by its hue, saturation and brightness. */
    public static String colourName(int rgb) {
        float[] hsb = Color.RGBtoHSB((rgb >> 16) & 0xff, (rgb >> 8) & 0xff, rgb & 0xff, null);
        float h = hsb[0] * 360, s = hsb[1], b = hsb[2];
        if (b < 0.2f) return "黑色";
        if (s < 0.15f) return b > 0.85f ? "白色" : "灰色";
        if (h < 15 || h >= 330) return s < 0.5f && b > 0.7f ? "粉色" : "红色";
        if (h < 45) return b < 0.6f ? "棕色" : "橙色";
        if (h < 70) return "黄色";
        if (h < 165) return "绿色";
        if (h < 200) return "青色";
        if (h < 260) return "蓝色";
        return h < 300 ? "紫色" : "粉色";
    }

    /** The colour drawn for a label: the named colour for a colour name, else one from its hash. */
    public static Color colourFor(String label) {
        Color named = COLOURS.get(label);
        int hash = label.hashCode();
        return named != null ? named
                : Color.getHSBColor((hash & 0xffff) / 65536f, 0.6f, 0.5f + ((hash >>> 16) & 0xff) / 512f);
    }

    static String hex(Color c) {
        return String.format("%06x", c.getRGB() & 0xffffff);
    }

    /** A PNG of the given size filled with one colour (rrggbb hex). */
    static byte[] solidPng(int width, int height, String rrggbb) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[width * height];
        Arrays.fill(pixels, Integer.parseInt(rrggbb, 16));
        image.setRGB(0, 0, width, height, pixels, 0, width);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** The file extension for an image's bytes, from its signature: png, gif, jpg or bin. */
    static String extension(byte[] b) {
        String head = new String(b, 0, Math.min(4, b.length), java.nio.charset.StandardCharsets.ISO_8859_1);
        return head.startsWith("\u0089PNG") ? "png" : head.startsWith("GIF") ? "gif"
                : head.startsWith("\u00ff\u00d8") ? "jpg" : "bin";
    }

    static String mimeType(String extension) {
        return extension.equals("bin") ? "application/octet-stream"
                : "image/" + (extension.equals("jpg") ? "jpeg" : extension);
    }
}

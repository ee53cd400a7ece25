package okcut.backend;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Part of the stand-in for the app's back end (see BackendServer): the files its catalogue lists
 * that are not kept under data/files, made from their names, and the cut-out of the detection
 * call.
 * <p>
 * Names: lut_* is a 512x512 identity colour lookup (8 x 8 tiles of 64 x 64: red across a tile,
 * green down it, blue from tile to tile), frame_* a frame around a clear middle, sticker_* and
 * cut_* a shape on a clear ground, *.zip a picture-in-picture material (resource/make.xml, as
 * BlendParseByXMl reads it, and the frame texture it names), any other a plain picture (a shape on
 * a ground). A name ending _WxH (before its extension) is W x H pixels, else 240 x 240; .jpg and
 * .jpeg are JPEG, others PNG. Colours come from the name, so each file looks its own and the same
 * every time.
 */
final class Pictures {

    private static final Pattern SIZE = Pattern.compile("_(\\d{1,4})x(\\d{1,4})\\.[A-Za-z]+$");

    /** The largest difference in any channel between a ground pixel and its ground colour. */
    private static final int TOLERANCE = 32;
    /** The share of the border a colour bin needs to count as ground. */
    private static final float GROUND_SHARE = 0.1f;

    private Pictures() {
    }

    /** The bytes of the file at path (under files/), or null when its kind is not made here. */
    static byte[] make(String path) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1);
        String lower = name.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".zip")) {
            return pipZip(name.substring(0, name.length() - 4));
        }
        boolean jpeg = lower.endsWith(".jpg") || lower.endsWith(".jpeg");
        if (!jpeg && !lower.endsWith(".png")) {
            return null;
        }
        BufferedImage image;
        if (lower.startsWith("lut_")) {
            image = identityLut();
        } else {
            int width = 240;
            int height = 240;
            Matcher m = SIZE.matcher(name);
            if (m.find()) {
                width = Math.max(1, Integer.parseInt(m.group(1)));
                height = Math.max(1, Integer.parseInt(m.group(2)));
            }
            int hash = name.hashCode();
            if (lower.startsWith("frame_")) {
                image = frame(width, height, hash);
            } else {
                image = picture(width, height, hash, !jpeg && (lower.startsWith("sticker_") || lower.startsWith("cut_")));
            }
        }
        return encode(image, jpeg ? "jpg" : "png");
    }

    static String contentType(String path) {
        String lower = path.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".png")) {
            return "image/png";
        }
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (lower.endsWith(".zip")) {
            return "application/zip";
        }
        if (lower.endsWith(".ttf")) {
            return "font/ttf";
        }
        if (lower.endsWith(".otf")) {
            return "font/otf";
        }
        return "application/octet-stream";
    }

    static byte[] encode(BufferedImage image, String format) throws IOException {
        BufferedImage out = image;
        if (format.equals("jpg") && image.getType() != BufferedImage.TYPE_INT_RGB) {
            out = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = out.createGraphics();
            g.drawImage(image, 0, 0, null);
            g.dispose();
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (!ImageIO.write(out, format, bytes)) {
            throw new IOException("no writer for " + format);
        }
        return bytes.toByteArray();
    }

    private static Color colour(int hash, float saturation, float brightness) {
        return Color.getHSBColor((hash & 0xffff) / 65536f, saturation, brightness);
    }

    /**
     * A ground with a round shape a little off its middle; on a clear ground for stickers and
     * cut-outs.
     */
    private static BufferedImage picture(int width, int height, int hash, boolean clearGround) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        if (!clearGround) {
            g.setColor(colour(hash, 0.25f, 0.95f));
            g.fillRect(0, 0, width, height);
        }
        int size = Math.min(width, height) * 3 / 5;
        int x = (width - size) / 2 + ((hash >> 16) & 7) - 4;
        int y = (height - size) / 2 + ((hash >> 20) & 7) - 4;
        g.setColor(colour(hash >> 8, 0.8f, 0.75f));
        g.fill(new Ellipse2D.Float(x, y, size, size));
        g.setColor(colour(hash >> 4, 0.6f, 0.45f));
        g.fill(new Ellipse2D.Float(x + size / 4f, y + size / 4f, size / 2f, size / 2f));
        g.dispose();
        return image;
    }

    /** A border a tenth of the shorter side wide, with a line inside it, around a clear middle. */
    private static BufferedImage frame(int width, int height, int hash) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        int border = Math.max(1, Math.min(width, height) / 10);
        g.setColor(colour(hash, 0.7f, 0.8f));
        g.fillRect(0, 0, width, border);
        g.fillRect(0, height - border, width, border);
        g.fillRect(0, 0, border, height);
        g.fillRect(width - border, 0, border, height);
        g.setColor(colour(hash >> 8, 0.5f, 0.5f));
        g.setStroke(new BasicStroke(Math.max(1, border / 4)));
        g.drawRect(border / 2, border / 2, width - border, height - border);
        g.dispose();
        return image;
    }

    /** The identity lookup: each colour maps to itself. */
    static BufferedImage identityLut() {
        BufferedImage image = new BufferedImage(512, 512, BufferedImage.TYPE_INT_RGB);
        for (int blue = 0; blue < 64; blue++) {
            int tileX = (blue % 8) * 64;
            int tileY = (blue / 8) * 64;
            for (int green = 0; green < 64; green++) {
                for (int red = 0; red < 64; red++) {
                    int rgb = (red * 255 / 63) << 16 | (green * 255 / 63) << 8 | (blue * 255 / 63);
                    image.setRGB(tileX + red, tileY + green, rgb);
                }
            }
        }
        return image;
    }

    /**
     * A picture-in-picture material: the photo blurred as the ground, a sharp copy placed in the
     * middle, and the frame texture over it.
     */
    private static byte[] pipZip(String name) throws IOException {
        int width = 600;
        int height = 800;
        String texture = "frame.png";
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<Make>\n"
                + "  <Property>\n"
                + "    <Name>" + name + "</Name>\n"
                + "    <Width>" + width + "</Width>\n"
                + "    <Height>" + height + "</Height>\n"
                + "    <ClientVersion>1</ClientVersion>\n"
                + "    <MaximumInput>1</MaximumInput>\n"
                + "    <Direction>0</Direction>\n"
                + "    <NeedFaceInfo>false</NeedFaceInfo>\n"
                + "    <SupportRealtimePreview>true</SupportRealtimePreview>\n"
                + "  </Property>\n"
                + "  <TextureResource>\n"
                + "    <FUNNY_TEXTURE_INDEX_1>" + texture + "</FUNNY_TEXTURE_INDEX_1>\n"
                + "  </TextureResource>\n"
                + "  <Operate type=\"Filter_Blur\">\n"
                + "    <Step>1</Step>\n"
                + "    <OperatingParam>BlurType=lerp; Intensity=6</OperatingParam>\n"
                + "  </Operate>\n"
                + "  <Operate type=\"Filter_KeepSelf\">\n"
                + "    <Step>2</Step>\n"
                + "    <OperatingParam>Keep</OperatingParam>\n"
                + "  </Operate>\n"
                + "  <Operate type=\"Filter_TransformPos\">\n"
                + "    <Step>3</Step>\n"
                + "    <OperatingParam>Pos=150,200,450,200,450,600,150,600</OperatingParam>\n"
                + "  </Operate>\n"
                + "  <Operate type=\"Filter_Blend\">\n"
                + "    <Step>4</Step>\n"
                + "    <OperatingParam>BlendType=mix; BlendTarget=FUNNY_TEXTURE_INDEX_1; "
                + "BlendTargetType=TextureResource; Intensity=100</OperatingParam>\n"
                + "  </Operate>\n"
                + "</Make>\n";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry("resource/"));
        zip.closeEntry();
        zip.putNextEntry(new ZipEntry("resource/make.xml"));
        zip.write(xml.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
        zip.putNextEntry(new ZipEntry("resource/" + texture));
        zip.write(encode(pipFrame(width, height, name.hashCode()), "png"));
        zip.closeEntry();
        zip.close();
        return bytes.toByteArray();
    }

    /** The texture of the material: a tinted veil with a clear window where the photo shows. */
    private static BufferedImage pipFrame(int width, int height, int hash) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        Color tint = colour(hash, 0.5f, 0.9f);
        g.setColor(new Color(tint.getRed(), tint.getGreen(), tint.getBlue(), 96));
        g.fillRect(0, 0, width, height);
        g.setComposite(java.awt.AlphaComposite.Clear);
        g.fillRect(150, 200, 300, 400);
        g.setComposite(java.awt.AlphaComposite.SrcOver);
        g.setColor(Color.WHITE);
        g.setStroke(new BasicStroke(8));
        g.drawRect(150, 200, 300, 400);
        g.dispose();
        return image;
    }

    // ---- the detection ----

    /**
     * The subject of image cut out by the segmenter stand-in's rule (stubs/java/org/wysaid/b/
     * a_2.java): the border pixels are grouped into coarse colour bins (3 bits a channel), the
     * mean colour of each bin holding at least a tenth of them (at least the fullest bin) is a
     * ground colour, and a pixel within the tolerance of a ground colour is ground; the rest is
     * the subject. Ground pixels come out clear, subject pixels as they are.
     *
     * @return the cut-out, the size of image, or null when no pixel is subject
     */
    static BufferedImage cutOut(BufferedImage image) {
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);

        int[] counts = new int[512];
        long[][] sums = new long[512][3];
        int borderCount = 0;
        for (int y = 0; y < height; y++) {
            boolean edgeRow = y == 0 || y == height - 1;
            for (int x = 0; x < width; x += edgeRow || x == width - 1 ? 1 : Math.max(1, width - 1)) {
                int p = pixels[y * width + x];
                int r = (p >> 16) & 0xff;
                int g = (p >> 8) & 0xff;
                int b = p & 0xff;
                int bin = ((r >> 5) << 6) | ((g >> 5) << 3) | (b >> 5);
                counts[bin]++;
                sums[bin][0] += r;
                sums[bin][1] += g;
                sums[bin][2] += b;
                borderCount++;
            }
        }
        int fullest = 0;
        int groundCount = 0;
        int[] ground = new int[512];
        for (int bin = 0; bin < counts.length; bin++) {
            if (counts[bin] > counts[fullest]) {
                fullest = bin;
            }
            if (counts[bin] > 0 && counts[bin] >= borderCount * GROUND_SHARE) {
                ground[groundCount++] = bin;
            }
        }
        if (groundCount == 0) {
            ground[groundCount++] = fullest;
        }
        int[][] groundColours = new int[groundCount][3];
        for (int k = 0; k < groundCount; k++) {
            int bin = ground[k];
            for (int c = 0; c < 3; c++) {
                groundColours[k][c] = (int) (sums[bin][c] / counts[bin]);
            }
        }

        int[] out = new int[pixels.length];
        boolean anySubject = false;
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int r = (p >> 16) & 0xff;
            int g = (p >> 8) & 0xff;
            int b = p & 0xff;
            boolean subject = true;
            for (int[] colour : groundColours) {
                if (Math.abs(r - colour[0]) <= TOLERANCE && Math.abs(g - colour[1]) <= TOLERANCE
                        && Math.abs(b - colour[2]) <= TOLERANCE) {
                    subject = false;
                    break;
                }
            }
            if (subject) {
                out[i] = p;
                anySubject = true;
            }
        }
        if (!anySubject) {
            return null;
        }
        BufferedImage cut = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        cut.setRGB(0, 0, width, height, out, 0, width);
        return cut;
    }
}

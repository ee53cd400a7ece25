package okcut.backend;

import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;

/**
 * Part of the stand-in for the app's back end (see BackendServer): a reader for the WebP images
 * the app uploads for detection. The app writes them with Bitmap.compress(WEBP, 100), which gives
 * lossless WebP (a "VP8L" chunk, alone or in a "VP8X" container); javax.imageio reads no WebP, so
 * this decodes the lossless format (RFC 9649: prefix codes, LZ77 backward references, the colour
 * cache and the four transforms). Lossy WebP ("VP8 ") is not read: read gives null for it.
 */
final class WebpLossless {

    private static final int NUM_LITERAL_CODES = 256;
    private static final int NUM_LENGTH_CODES = 24;
    private static final int NUM_DISTANCE_CODES = 40;
    private static final int CODE_LENGTH_CODES = 19;
    private static final int[] CODE_LENGTH_ORDER = {
            17, 18, 0, 1, 2, 3, 4, 5, 16, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15};

    /** (x, y) offsets of the 120 short distance codes, x then y. */
    private static final int[] DISTANCE_MAP = {
            0, 1, 1, 0, 1, 1, -1, 1, 0, 2, 2, 0, 1, 2, -1, 2,
            2, 1, -2, 1, 2, 2, -2, 2, 0, 3, 3, 0, 1, 3, -1, 3,
            3, 1, -3, 1, 2, 3, -2, 3, 3, 2, -3, 2, 0, 4, 4, 0,
            1, 4, -1, 4, 4, 1, -4, 1, 3, 3, -3, 3, 2, 4, -2, 4,
            4, 2, -4, 2, 0, 5, 3, 4, -3, 4, 4, 3, -4, 3, 5, 0,
            1, 5, -1, 5, 5, 1, -5, 1, 2, 5, -2, 5, 5, 2, -5, 2,
            4, 4, -4, 4, 3, 5, -3, 5, 5, 3, -5, 3, 0, 6, 6, 0,
            1, 6, -1, 6, 6, 1, -6, 1, 2, 6, -2, 6, 6, 2, -6, 2,
            4, 5, -4, 5, 5, 4, -5, 4, 3, 6, -3, 6, 6, 3, -6, 3,
            0, 7, 7, 0, 1, 7, -1, 7, 5, 5, -5, 5, 7, 1, -7, 1,
            4, 6, -4, 6, 6, 4, -6, 4, 2, 7, -2, 7, 7, 2, -7, 2,
            3, 7, -3, 7, 7, 3, -7, 3, 5, 6, -5, 6, 6, 5, -6, 5,
            8, 0, 4, 7, -4, 7, 7, 4, -7, 4, 8, 1, 8, 2, 6, 6,
            -6, 6, 8, 3, 5, 7, -5, 7, 7, 5, -7, 5, 8, 4, 6, 7,
            -6, 7, 7, 6, -7, 6, 8, 5, 7, 7, -7, 7, 8, 6, 8, 7};

    private final byte[] data;
    private final int end;
    private int bytePos;
    private long bitBuffer;
    private int bitCount;

    private WebpLossless(byte[] data, int start, int end) {
        this.data = data;
        this.bytePos = start;
        this.end = end;
    }

    /**
     * The image in a WebP file, or null when bytes are not a WebP file or hold a lossy image.
     *
     * @throws IllegalArgumentException when the lossless stream is broken
     */
    static BufferedImage read(byte[] bytes) {
        if (bytes.length < 12 || !ascii(bytes, 0, "RIFF") || !ascii(bytes, 8, "WEBP")) {
            return null;
        }
        int pos = 12;
        // Only top-level chunks are searched, so an animated file, whose frames sit inside ANMF
        // chunks, gives null; chunks such as ICCP and EXIF are skipped, so no colour profile is
        // applied to the pixels.
        while (pos + 8 <= bytes.length) {
            int size = (bytes[pos + 4] & 0xff) | (bytes[pos + 5] & 0xff) << 8
                    | (bytes[pos + 6] & 0xff) << 16 | (bytes[pos + 7] & 0xff) << 24;
            int dataStart = pos + 8;
            if (size < 0 || dataStart + size > bytes.length) {
                throw new IllegalArgumentException("WebP chunk runs past the file");
            }
            if (ascii(bytes, pos, "VP8L")) {
                return new WebpLossless(bytes, dataStart, dataStart + size).decode();
            }
            if (ascii(bytes, pos, "VP8 ")) {
                return null;
            }
            pos = dataStart + size + (size & 1);
        }
        return null;
    }

    private static boolean ascii(byte[] bytes, int pos, String s) {
        return new String(bytes, pos, 4, StandardCharsets.ISO_8859_1).equals(s);
    }

    // ---- bits ----

    private int readBits(int n) {
        if (n == 0) {
            return 0;
        }
        while (bitCount < n) {
            if (bytePos >= end) {
                throw new IllegalArgumentException("VP8L stream ends early");
            }
            bitBuffer |= (long) (data[bytePos++] & 0xff) << bitCount;
            bitCount += 8;
        }
        int value = (int) (bitBuffer & ((1L << n) - 1));
        bitBuffer >>>= n;
        bitCount -= n;
        return value;
    }

    // ---- the image ----

    private BufferedImage decode() {
        if (readBits(8) != 0x2f) {
            throw new IllegalArgumentException("not a VP8L stream");
        }
        // Width and height come from the VP8L header alone; the canvas size in a VP8X chunk is
        // never read or checked against them.
        int width = readBits(14) + 1;
        int height = readBits(14) + 1;
        readBits(1); // alpha_is_used: a hint only
        if (readBits(3) != 0) {
            throw new IllegalArgumentException("unknown VP8L version");
        }

        // Transforms, in the order read; they are undone in the reverse order.
        int[] types = new int[4];
        int[][] transformData = new int[4][];
        int[] transformBits = new int[4];
        int[] transformXsize = new int[4];
        int count = 0;
        int usedTypes = 0;
        int xsize = width;
        while (readBits(1) == 1) {
            int type = readBits(2);
            if ((usedTypes & (1 << type)) != 0) {
                throw new IllegalArgumentException("VP8L transform used twice");
            }
            usedTypes |= 1 << type;
            types[count] = type;
            transformXsize[count] = xsize;
            switch (type) {
                case 0: // predictor
                case 1: { // cross colour
                    int bits = readBits(3) + 2;
                    transformBits[count] = bits;
                    transformData[count] = decodeImageStream(subSize(xsize, bits), subSize(height, bits), false);
                    break;
                }
                case 2: // subtract green
                    break;
                default: { // colour indexing
                    int tableSize = readBits(8) + 1;
                    int bits = tableSize > 16 ? 0 : tableSize > 4 ? 1 : tableSize > 2 ? 2 : 3;
                    int[] table = decodeImageStream(tableSize, 1, false);
                    for (int i = 1; i < tableSize; i++) {
                        table[i] = addPixels(table[i], table[i - 1]);
                    }
                    transformBits[count] = bits;
                    transformData[count] = table;
                    xsize = subSize(xsize, bits);
                    break;
                }
            }
            count++;
        }

        int[] pixels = decodeImageStream(xsize, height, true);

        for (int t = count - 1; t >= 0; t--) {
            int tx = transformXsize[t];
            switch (types[t]) {
                case 0:
                    pixels = inversePredictor(pixels, tx, height, transformBits[t], transformData[t]);
                    break;
                case 1:
                    inverseColour(pixels, tx, height, transformBits[t], transformData[t]);
                    break;
                case 2:
                    for (int i = 0; i < pixels.length; i++) {
                        int argb = pixels[i];
                        int green = (argb >> 8) & 0xff;
                        int red = (((argb >> 16) & 0xff) + green) & 0xff;
                        int blue = ((argb & 0xff) + green) & 0xff;
                        pixels[i] = (argb & 0xff00ff00) | red << 16 | blue;
                    }
                    break;
                default:
                    pixels = inverseIndexing(pixels, tx, height, transformBits[t], transformData[t]);
                    break;
            }
        }

        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, width, height, pixels, 0, width);
        return image;
    }

    private static int subSize(int size, int bits) {
        return (size + (1 << bits) - 1) >> bits;
    }

    /**
     * One entropy-coded image: its colour cache, its prefix codes (for the main image, several
     * groups picked by a meta image) and the pixels, literal, copied or from the cache.
     */
    private int[] decodeImageStream(int xsize, int ysize, boolean isMain) {
        int cacheBits = 0;
        if (readBits(1) == 1) {
            cacheBits = readBits(4);
            if (cacheBits < 1 || cacheBits > 11) {
                throw new IllegalArgumentException("bad VP8L colour cache size");
            }
        }
        int metaBits = 0;
        int metaXsize = 0;
        int[] metaImage = null;
        int groupCount = 1;
        if (isMain && readBits(1) == 1) {
            metaBits = readBits(3) + 2;
            metaXsize = subSize(xsize, metaBits);
            metaImage = decodeImageStream(metaXsize, subSize(ysize, metaBits), false);
            for (int i = 0; i < metaImage.length; i++) {
                metaImage[i] = (metaImage[i] >> 8) & 0xffff;
                groupCount = Math.max(groupCount, metaImage[i] + 1);
            }
        }
        int cacheSize = cacheBits > 0 ? 1 << cacheBits : 0;
        PrefixCode[][] groups = new PrefixCode[groupCount][];
        for (int g = 0; g < groupCount; g++) {
            groups[g] = new PrefixCode[]{
                    readPrefixCode(NUM_LITERAL_CODES + NUM_LENGTH_CODES + cacheSize),
                    readPrefixCode(256), readPrefixCode(256), readPrefixCode(256),
                    readPrefixCode(NUM_DISTANCE_CODES)};
        }

        int total = xsize * ysize;
        int[] pixels = new int[total];
        int[] cache = cacheSize > 0 ? new int[cacheSize] : null;
        int pos = 0;
        while (pos < total) {
            int x = pos % xsize;
            int y = pos / xsize;
            PrefixCode[] group = groups[metaImage == null ? 0
                    : metaImage[(y >> metaBits) * metaXsize + (x >> metaBits)]];
            int code = group[0].read(this);
            if (code < NUM_LITERAL_CODES) {
                int red = group[1].read(this);
                int blue = group[2].read(this);
                int alpha = group[3].read(this);
                pixels[pos] = alpha << 24 | red << 16 | code << 8 | blue;
                if (cache != null) {
                    cache[cacheIndex(pixels[pos], cacheBits)] = pixels[pos];
                }
                pos++;
            } else if (code < NUM_LITERAL_CODES + NUM_LENGTH_CODES) {
                int length = prefixValue(code - NUM_LITERAL_CODES);
                int distanceCode = prefixValue(group[4].read(this));
                int distance = planeDistance(xsize, distanceCode);
                if (distance > pos || pos + length > total) {
                    throw new IllegalArgumentException("VP8L backward reference out of the image");
                }
                for (int i = 0; i < length; i++, pos++) {
                    pixels[pos] = pixels[pos - distance];
                    if (cache != null) {
                        cache[cacheIndex(pixels[pos], cacheBits)] = pixels[pos];
                    }
                }
            } else {
                if (cache == null) {
                    throw new IllegalArgumentException("VP8L colour cache code without a cache");
                }
                pixels[pos] = cache[code - NUM_LITERAL_CODES - NUM_LENGTH_CODES];
                cache[cacheIndex(pixels[pos], cacheBits)] = pixels[pos];
                pos++;
            }
        }
        return pixels;
    }

    private static int cacheIndex(int argb, int bits) {
        return (0x1e35a7bd * argb) >>> (32 - bits);
    }

    /** A length or distance from its prefix symbol and the extra bits that follow it. */
    private int prefixValue(int symbol) {
        if (symbol < 4) {
            return symbol + 1;
        }
        int extraBits = (symbol - 2) >> 1;
        int offset = (2 + (symbol & 1)) << extraBits;
        return offset + readBits(extraBits) + 1;
    }

    private static int planeDistance(int xsize, int code) {
        if (code > 120) {
            return code - 120;
        }
        int dx = DISTANCE_MAP[(code - 1) * 2];
        int dy = DISTANCE_MAP[(code - 1) * 2 + 1];
        int distance = dy * xsize + dx;
        return distance >= 1 ? distance : 1;
    }

    // ---- prefix codes ----

    /**
     * A canonical prefix code, read bit by bit: count[len] codes of each length, symbols in code
     * order. With a single used symbol the code takes no bits.
     */
    private static final class PrefixCode {
        final int[] count = new int[16];
        final int[] symbols;
        final int single;

        PrefixCode(int[] lengths) {
            int used = 0;
            int last = -1;
            for (int s = 0; s < lengths.length; s++) {
                if (lengths[s] > 0) {
                    count[lengths[s]]++;
                    used++;
                    last = s;
                }
            }
            if (used == 0) {
                throw new IllegalArgumentException("VP8L prefix code without symbols");
            }
            single = used == 1 ? last : -1;
            // Symbols in code order: by length, then by value.
            symbols = new int[used];
            int index = 0;
            for (int len = 1; len < 16; len++) {
                for (int s = 0; s < lengths.length; s++) {
                    if (lengths[s] == len) {
                        symbols[index++] = s;
                    }
                }
            }
            if (single < 0) {
                // A complete code: no more codes of any length than the lengths allow.
                int left = 1;
                for (int len = 1; len < 16; len++) {
                    left = (left << 1) - count[len];
                    if (left < 0) {
                        throw new IllegalArgumentException("VP8L prefix code over-subscribed");
                    }
                }
            }
        }

        int read(WebpLossless in) {
            if (single >= 0) {
                return single;
            }
            int code = 0;
            int first = 0;
            int index = 0;
            for (int len = 1; len < 16; len++) {
                code |= in.readBits(1);
                int n = count[len];
                if (code - first < n) {
                    return symbols[index + code - first];
                }
                index += n;
                first = (first + n) << 1;
                code <<= 1;
            }
            throw new IllegalArgumentException("bad VP8L prefix code");
        }
    }

    private PrefixCode readPrefixCode(int alphabetSize) {
        int[] lengths = new int[alphabetSize];
        if (readBits(1) == 1) {
            // Simple code: one or two symbols of length 1.
            int symbolCount = readBits(1) + 1;
            int first = readBits(readBits(1) == 1 ? 8 : 1);
            lengths[checkSymbol(first, alphabetSize)] = 1;
            if (symbolCount == 2) {
                lengths[checkSymbol(readBits(8), alphabetSize)] = 1;
            }
            return new PrefixCode(lengths);
        }
        int[] codeLengthLengths = new int[CODE_LENGTH_CODES];
        int n = readBits(4) + 4;
        if (n > CODE_LENGTH_CODES) {
            throw new IllegalArgumentException("bad VP8L code length count");
        }
        for (int i = 0; i < n; i++) {
            codeLengthLengths[CODE_LENGTH_ORDER[i]] = readBits(3);
        }
        PrefixCode lengthCode = new PrefixCode(codeLengthLengths);

        int maxSymbol = alphabetSize;
        if (readBits(1) == 1) {
            int lengthBits = 2 + 2 * readBits(3);
            maxSymbol = 2 + readBits(lengthBits);
            if (maxSymbol > alphabetSize) {
                throw new IllegalArgumentException("bad VP8L max symbol");
            }
        }
        int symbol = 0;
        int previous = 8;
        while (symbol < alphabetSize) {
            if (maxSymbol-- == 0) {
                break;
            }
            int len = lengthCode.read(this);
            if (len < 16) {
                lengths[symbol++] = len;
                if (len != 0) {
                    previous = len;
                }
            } else {
                int repeat;
                int value;
                if (len == 16) {
                    repeat = readBits(2) + 3;
                    value = previous;
                } else if (len == 17) {
                    repeat = readBits(3) + 3;
                    value = 0;
                } else {
                    repeat = readBits(7) + 11;
                    value = 0;
                }
                if (symbol + repeat > alphabetSize) {
                    throw new IllegalArgumentException("VP8L code lengths run past the alphabet");
                }
                for (int i = 0; i < repeat; i++) {
                    lengths[symbol++] = value;
                }
            }
        }
        return new PrefixCode(lengths);
    }

    private static int checkSymbol(int symbol, int alphabetSize) {
        if (symbol >= alphabetSize) {
            throw new IllegalArgumentException("VP8L symbol out of the alphabet");
        }
        return symbol;
    }

    // ---- transforms ----

    private static int addPixels(int a, int b) {
        int alphaGreen = (a & 0xff00ff00) + (b & 0xff00ff00);
        int redBlue = (a & 0x00ff00ff) + (b & 0x00ff00ff);
        return (alphaGreen & 0xff00ff00) | (redBlue & 0x00ff00ff);
    }

    private static int average2(int a, int b) {
        return (((a ^ b) & 0xfefefefe) >>> 1) + (a & b);
    }

    private static int channel(int argb, int shift) {
        return (argb >>> shift) & 0xff;
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : v > 255 ? 255 : v;
    }

    private static int select(int left, int top, int topLeft) {
        int pLeft = 0;
        int pTop = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int predicted = channel(left, shift) + channel(top, shift) - channel(topLeft, shift);
            pLeft += Math.abs(predicted - channel(left, shift));
            pTop += Math.abs(predicted - channel(top, shift));
        }
        return pLeft < pTop ? left : top;
    }

    private static int clampAddSubtractFull(int a, int b, int c) {
        int out = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            out |= clamp(channel(a, shift) + channel(b, shift) - channel(c, shift)) << shift;
        }
        return out;
    }

    private static int clampAddSubtractHalf(int a, int b) {
        int out = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int ca = channel(a, shift);
            out |= clamp(ca + (ca - channel(b, shift)) / 2) << shift;
        }
        return out;
    }

    private static int[] inversePredictor(int[] residuals, int xsize, int ysize, int bits, int[] modes) {
        int[] out = new int[xsize * ysize];
        int blocksPerRow = subSize(xsize, bits);
        for (int y = 0; y < ysize; y++) {
            for (int x = 0; x < xsize; x++) {
                int pos = y * xsize + x;
                int predicted;
                if (y == 0) {
                    predicted = x == 0 ? 0xff000000 : out[pos - 1];
                } else if (x == 0) {
                    predicted = out[pos - xsize];
                } else {
                    int mode = (modes[(y >> bits) * blocksPerRow + (x >> bits)] >> 8) & 0xf;
                    int left = out[pos - 1];
                    int top = out[pos - xsize];
                    int topLeft = out[pos - xsize - 1];
                    // For the last column the top-right pixel is the first of the current row.
                    int topRight = out[pos - xsize + 1];
                    switch (mode) {
                        case 1:
                            predicted = left;
                            break;
                        case 2:
                            predicted = top;
                            break;
                        case 3:
                            predicted = topRight;
                            break;
                        case 4:
                            predicted = topLeft;
                            break;
                        case 5:
                            predicted = average2(average2(left, topRight), top);
                            break;
                        case 6:
                            predicted = average2(left, topLeft);
                            break;
                        case 7:
                            predicted = average2(left, top);
                            break;
                        case 8:
                            predicted = average2(topLeft, top);
                            break;
                        case 9:
                            predicted = average2(top, topRight);
                            break;
                        case 10:
                            predicted = average2(average2(left, topLeft), average2(top, topRight));
                            break;
                        case 11:
                            predicted = select(left, top, topLeft);
                            break;
                        case 12:
                            predicted = clampAddSubtractFull(left, top, topLeft);
                            break;
                        case 13:
                            predicted = clampAddSubtractHalf(average2(left, top), topLeft);
                            break;
                        default:
                            predicted = 0xff000000;
                            break;
                    }
                }
                out[pos] = addPixels(residuals[pos], predicted);
            }
        }
        return out;
    }

    private static int colourDelta(int transform, int colour) {
        return ((byte) transform * (byte) colour) >> 5;
    }

    private static void inverseColour(int[] pixels, int xsize, int ysize, int bits, int[] elements) {
        int blocksPerRow = subSize(xsize, bits);
        for (int y = 0; y < ysize; y++) {
            for (int x = 0; x < xsize; x++) {
                int element = elements[(y >> bits) * blocksPerRow + (x >> bits)];
                int greenToRed = element & 0xff;
                int greenToBlue = (element >> 8) & 0xff;
                int redToBlue = (element >> 16) & 0xff;
                int pos = y * xsize + x;
                int argb = pixels[pos];
                int green = (argb >> 8) & 0xff;
                int red = (argb >> 16) & 0xff;
                int blue = argb & 0xff;
                red = (red + colourDelta(greenToRed, green)) & 0xff;
                blue = (blue + colourDelta(greenToBlue, green)) & 0xff;
                blue = (blue + colourDelta(redToBlue, red)) & 0xff;
                pixels[pos] = (argb & 0xff00ff00) | red << 16 | blue;
            }
        }
    }

    private static int[] inverseIndexing(int[] packed, int xsize, int ysize, int bits, int[] table) {
        int packedXsize = subSize(xsize, bits);
        int bitsPerPixel = 8 >> bits;
        int mask = (1 << bitsPerPixel) - 1;
        int perByte = 1 << bits;
        int[] out = new int[xsize * ysize];
        for (int y = 0; y < ysize; y++) {
            for (int x = 0; x < xsize; x++) {
                int green = (packed[y * packedXsize + (x >> bits)] >> 8) & 0xff;
                int index = (green >> ((x & (perByte - 1)) * bitsPerPixel)) & mask;
                out[y * xsize + x] = index < table.length ? table[index] : 0;
            }
        }
        return out;
    }
}

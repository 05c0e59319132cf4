/*
 * Round-trips text through the project's PDF417 and Aztec writers and back through ZXing's
 * readers. decode paints each BitMatrix as opaque black and white pixels, binarizes them and
 * returns the text read. A second case forces a fixed PDF417 column count, and the last checks
 * that the Aztec writer refuses another format.
 */
package lib;

import static org.junit.Assert.assertEquals;

import aztec.AztecWriter;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.EncodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.Reader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.aztec.AztecReader;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.pdf417.PDF417Reader;
import com.google.zxing.pdf417.encoder.Dimensions;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import pdf417.Pdf417Writer;

// Runs in Robolectric's sandbox, as every test here does, so no Android class loads outside it.
@RunWith(RobolectricTestRunner.class)
public class BarcodeWritersTest {
    private static String decode(Reader reader, BitMatrix matrix) throws Exception {
        int w = matrix.getWidth(), h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // The matrix is indexed (x, y) while the pixel array is row-major, so in a
                // 400-wide matrix the point (5, 2) lands at 2 * 400 + 5 = 805.
                pixels[y * w + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        LuminanceSource source = new RGBLuminanceSource(w, h, pixels);
        // HybridBinarizer thresholds the luminance back into bits. A failed read throws out of
        // decode, which fails the test instead of returning a value.
        return reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    @Test
    public void writersEncodeTextThatZxingReadsBack() throws Exception {
        String text = "bmusic 2024: Hello, PDF417 & Aztec!";
        assertEquals(text, decode(new PDF417Reader(), new Pdf417Writer().encode(text, BarcodeFormat.PDF_417, 400, 200)));
        assertEquals(text, decode(new AztecReader(), new AztecWriter().encode(text, BarcodeFormat.AZTEC, 200, 200)));
        // A dimensions hint of exactly 3 columns (min = max) must be honoured, whatever the rows.
        BitMatrix narrow = new Pdf417Writer().encode(text, BarcodeFormat.PDF_417, 0, 0,
                Collections.singletonMap(EncodeHintType.PDF417_DIMENSIONS, new Dimensions(3, 3, 3, 90)));
        assertEquals(text, decode(new PDF417Reader(), narrow));
    }

    @Test(expected = IllegalArgumentException.class)
    public void aztecWriterRejectsOtherFormats() {
        // QR_CODE stands for any format other than AZTEC; the test passes only if encode throws
        // IllegalArgumentException.
        new AztecWriter().encode("x", BarcodeFormat.QR_CODE, 10, 10);
    }
}

package aztec;

import app.geometry.a_2;

import app.geometry.g_2;

import ia.c_2;

import ja.b_2;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Writes Aztec codes only, scaled and centred in the requested size.
 */
public final class AztecWriter implements g_2 {
    private static b_2 encodeToMatrix(String str, a_2 barcodeFormat, int width, int height, Charset charset, int i, int i2) {
        if (barcodeFormat != a_2.AZTEC) {
            // Any other format is rejected before encoding starts.
            throw new IllegalArgumentException("Can only encode AZTEC, but got ".concat(String.valueOf(barcodeFormat)));
        }
        return renderMatrix(c_2.d(str.getBytes(charset), i, i2), width, height);
    }

    private static b_2 renderMatrix(ia.a_2 aztecCode, int width, int height) {
        b_2 matrix = aztecCode.a();
        if (matrix != null) {
            // rotation serves as the code's column count and layer as its row count.
            int rotation = matrix.j();
            int layer = matrix.h();
            // Requested sizes smaller than the code are raised to it, so multiple is at least 1.
            int outputWidth = Math.max(width, rotation);
            int outputHeight = Math.max(height, layer);
            // Example: 23x23 code, 100x80 requested: multiple = min(4, 3) = 3, top = (100-69)/2 =
            // 15, leftOffset = (80-69)/2 = 5.
            int multiple = Math.min(outputWidth / rotation, outputHeight / layer);
            // top is the horizontal margin and leftOffset the vertical one; odd remainders leave
            // the extra pixel on the right or bottom.
            int top = (outputWidth - (rotation * multiple)) / 2;
            int leftOffset = (outputHeight - (layer * multiple)) / 2;
            b_2 pixels = new b_2(outputWidth, outputHeight);
            int rowIndex = 0;
            int inputY = leftOffset;
            while (rowIndex < layer) {
                int inputX = top;
                int colIndex = 0;
                while (colIndex < rotation) {
                    if (matrix.e(colIndex, rowIndex)) {
                        pixels.l(inputX, inputY, multiple, multiple);
                    }
                    colIndex++;
                    inputX += multiple;
                }
                rowIndex++;
                inputY += multiple;
            }
            return pixels;
        }
        // A null matrix from the encoder ends in IllegalStateException.
        throw new IllegalStateException();
    }

    @Override
    public b_2 a(String str, a_2 barcodeFormat, int width, int height, Map<ga.c_2, ?> map) {
        int i;
        // Defaults: ISO-8859-1 text, 33 as the second argument to c_2.d, 0 as the third.
        Charset charset = StandardCharsets.ISO_8859_1;
        int i2 = 33;
        if (map != null) {
            ga.c_2 characterSet = ga.c_2.CHARACTER_SET;
            // Hint values are read through toString, so strings and numbers both work; a bad
            // charset name or non-numeric text throws.
            if (map.containsKey(characterSet)) {
                charset = Charset.forName(map.get(characterSet).toString());
            }
            ga.c_2 errorCorrection = ga.c_2.ERROR_CORRECTION;
            if (map.containsKey(errorCorrection)) {
                i2 = Integer.parseInt(map.get(errorCorrection).toString());
            }
            ga.c_2 aztecLayers = ga.c_2.AZTEC_LAYERS;
            i = map.containsKey(aztecLayers) ? Integer.parseInt(map.get(aztecLayers).toString()) : 0;
        } else {
            i = 0;
        }
        return encodeToMatrix(str, barcodeFormat, width, height, charset, i2, i);
    }
}

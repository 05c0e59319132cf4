/*
 * Implements the ZXing Writer interface for Aztec codes only. The five-argument encode reads
 * optional hints for the charset, the error-correction percent and the layer count. It turns the
 * string into bytes with that charset and passes them to the Aztec Encoder. renderMatrix then
 * scales the resulting module grid by one integer factor and centres it in a bitmap of at least
 * the requested size.
 */
package aztec;

import com.google.zxing.BarcodeFormat;

import com.google.zxing.Writer;

import com.google.zxing.aztec.encoder.AztecCode;
import com.google.zxing.aztec.encoder.Encoder;

import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class AztecWriter implements Writer {
    @Override
    public BitMatrix encode(String str, BarcodeFormat barcodeFormat, int width, int height) {
        // Passing null hints makes the five-argument form use all of its defaults.
        return encode(str, barcodeFormat, width, height, null);
    }

    private static BitMatrix encodeToMatrix(String str, BarcodeFormat barcodeFormat, int width, int height, Charset charset, int eccPercent, int layers) {
        // Any format other than AZTEC is rejected before any encoding work is done.
        if (barcodeFormat != BarcodeFormat.AZTEC) {
            throw new IllegalArgumentException("Can only encode AZTEC, but got ".concat(String.valueOf(barcodeFormat)));
        }
        // String.getBytes swaps characters that the charset cannot represent for that charset's
        // replacement bytes, and the encoder gets those bytes.
        return renderMatrix(Encoder.encode(str.getBytes(charset), eccPercent, layers), width, height);
    }

    private static BitMatrix renderMatrix(AztecCode aztecCode, int width, int height) {
        BitMatrix matrix = aztecCode.getMatrix();
        if (matrix != null) {
            int inputWidth = matrix.getWidth();
            int inputHeight = matrix.getHeight();
            // A requested size smaller than the code grows to the code's size, so multiple is at
            // least 1. For example, 0x0 requested for a 23x23 code gives a 23x23 output at scale
            // 1.
            int outputWidth = Math.max(width, inputWidth);
            int outputHeight = Math.max(height, inputHeight);
            // Example: 23x23 code, 100x80 requested: multiple = min(4, 3) = 3, leftPadding =
            // (100-69)/2 = 15, topPadding = (80-69)/2 = 5.
            int multiple = Math.min(outputWidth / inputWidth, outputHeight / inputHeight);
            // Odd remainders leave the extra pixel on the right or bottom.
            int leftPadding = (outputWidth - (inputWidth * multiple)) / 2;
            int topPadding = (outputHeight - (inputHeight * multiple)) / 2;
            // Pixels outside the scaled code stay unset and form the padding around it.
            BitMatrix pixels = new BitMatrix(outputWidth, outputHeight);
            int rowIndex = 0;
            int inputY = topPadding;
            while (rowIndex < inputHeight) {
                int inputX = leftPadding;
                int colIndex = 0;
                while (colIndex < inputWidth) {
                    if (matrix.get(colIndex, rowIndex)) {
                        // inputX and inputY hold output pixel positions, so each dark module fills
                        // a multiple-by-multiple square at its scaled spot.
                        pixels.setRegion(inputX, inputY, multiple, multiple);
                    }
                    colIndex++;
                    inputX += multiple;
                }
                rowIndex++;
                inputY += multiple;
            }
            return pixels;
        }
        // Thrown when the encoder returned no matrix.
        throw new IllegalStateException();
    }

    @Override
    public BitMatrix encode(String str, BarcodeFormat barcodeFormat, int width, int height, Map<EncodeHintType, ?> map) {
        int layers;
        // Defaults: ISO-8859-1 text, 33 percent error correction, 0 layers (the encoder's choice).
        Charset charset = StandardCharsets.ISO_8859_1;
        int eccPercent = 33;
        if (map != null) {
            EncodeHintType characterSet = EncodeHintType.CHARACTER_SET;
            if (map.containsKey(characterSet)) {
                // Hint values are read through toString, so either a Charset or its name works. An
                // unknown name makes Charset.forName throw.
                charset = Charset.forName(map.get(characterSet).toString());
            }
            EncodeHintType errorCorrection = EncodeHintType.ERROR_CORRECTION;
            if (map.containsKey(errorCorrection)) {
                // Accepts an Integer or a numeric string; any other text throws
                // NumberFormatException.
                eccPercent = Integer.parseInt(map.get(errorCorrection).toString());
            }
            EncodeHintType aztecLayers = EncodeHintType.AZTEC_LAYERS;
            // A missing layers hint falls back to 0, the same value as when no hints are given at
            // all.
            layers = map.containsKey(aztecLayers) ? Integer.parseInt(map.get(aztecLayers).toString()) : 0;
        } else {
            layers = 0;
        }
        return encodeToMatrix(str, barcodeFormat, width, height, charset, eccPercent, layers);
    }
}

/*
 * ZXing Writer that renders text as a PDF417 BitMatrix. encode checks the format, applies any
 * hints to a PDF417 encoder and falls back to margin 30 and error-correction level 2. encodeMatrix
 * then generates the barcode, decides whether to rotate it and picks the largest integer scale
 * that fits the requested width and height. buildMatrix copies the modules into a bitmap
 * surrounded by the margin, with the rows in reverse order.
 */
package pdf417;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;

import com.google.zxing.common.BitMatrix;

import java.lang.reflect.Array;
import java.nio.charset.Charset;
import java.util.Map;

import com.google.zxing.pdf417.encoder.Compaction;
import com.google.zxing.pdf417.encoder.Dimensions;
import com.google.zxing.pdf417.encoder.PDF417;

public final class Pdf417Writer implements Writer {
    @Override
    public BitMatrix encode(String contents, BarcodeFormat barcodeFormat, int width, int height) throws WriterException {
        // Passes null hints, so margin 30 and error-correction level 2 apply.
        return encode(contents, barcodeFormat, width, height, null);
    }

    /**
     * The output is the input width plus 2×margin by the input height plus 2×margin; for example,
     * 100 columns × 40 rows with margin 30 gives 160 × 100. An empty input array throws on
     * input[0].
     */
    private static BitMatrix buildMatrix(byte[][] input, int margin) {
        int doubledMargin = margin * 2;
        BitMatrix bitMatrix = new BitMatrix(input[0].length + doubledMargin, input.length + doubledMargin);
        bitMatrix.clear();
        // Row 0 is written at the lowest row inside the margin and each later row one higher, so
        // the bitmap is the array flipped vertically. Only cells equal to 1 are set.
        int y = (bitMatrix.getHeight() - margin) - 1;
        int row = 0;
        while (row < input.length) {
            byte[] rowBytes = input[row];
            for (int x = 0; x < input[0].length; x++) {
                if (rowBytes[x] == 1) {
                    bitMatrix.set(x + margin, y);
                }
            }
            row++;
            y--;
        }
        return bitMatrix;
    }

    private static BitMatrix encodeMatrix(PDF417 pdf417Encoder, String contents, int errorCorrectionLevel, int width, int height, int margin) throws WriterException {
        pdf417Encoder.generateBarcodeLogic(contents, errorCorrectionLevel);
        boolean rotated = true;
        // Each module is 1 unit wide and 4 tall at this base size; the matrix is only used to
        // decide rotation and scale.
        byte[][] matrix = pdf417Encoder.getBarcodeMatrix().getScaledMatrix(1, 4);
        // rotate when the requested orientation does not match the barcode's
        if ((height > width) != (matrix[0].length < matrix.length)) {
            matrix = rotateArray(matrix);
        } else {
            rotated = false;
        }
        // Scale is the smaller whole-number ratio of the two sides. For width 400 and height 100
        // with a 100-column × 40-row matrix, 400/100 = 4 and 100/40 = 2, so the scale is 2.
        int scaleX = width / matrix[0].length;
        int scale = height / matrix.length;
        if (scaleX < scale) {
            scale = scaleX;
        }
        // With scale 2 the matrix is regenerated at 2 × 8, which keeps the 1:4 module ratio. It
        // comes from the unrotated barcode, so it must be rotated again when the base matrix was
        // rotated.
        if (scale > 1) {
            byte[][] scaledMatrix = pdf417Encoder.getBarcodeMatrix().getScaledMatrix(scale, scale << 2);
            if (rotated) {
                scaledMatrix = rotateArray(scaledMatrix);
            }
            return buildMatrix(scaledMatrix, margin);
        }
        // Scale 0 or 1, which includes a requested size smaller than the barcode, keeps the base
        // matrix, so the result can be larger than width × height.
        return buildMatrix(matrix, margin);
    }

    /**
     * Rotates 90° clockwise: input[r][c] moves to output[c][rows−1−r]. For example, a 2×3 input
     * becomes 3×2, and input[0][0] lands at output[0][1].
     */
    private static byte[][] rotateArray(byte[][] input) {
        int width = input[0].length;
        int height = input.length;
        int[] dimensions = new int[2];
        dimensions[1] = height;
        dimensions[0] = width;
        byte[][] output = (byte[][]) Array.newInstance(byte.class, dimensions);
        for (int row = 0; row < input.length; row++) {
            // The last input row becomes output column 0.
            int inverseRow = input.length - row - 1;
            for (int column = 0; column < input[0].length; column++) {
                output[column][inverseRow] = input[row][column];
            }
        }
        return output;
    }

    @Override // com.google.zxing.Writer
    public BitMatrix encode(String contents, BarcodeFormat barcodeFormat, int width, int height, Map<EncodeHintType, ?> hints) throws WriterException {
        // Any other format is rejected before any encoding work starts.
        if (barcodeFormat != BarcodeFormat.PDF_417) {
            throw new IllegalArgumentException("Can only encode PDF_417, but got ".concat(String.valueOf(barcodeFormat)));
        }
        PDF417 pdf417Encoder = new PDF417();
        // Defaults kept when no hint overrides them.
        int margin = 30;
        int errorCorrectionLevel = 2;
        if (hints != null) {
            EncodeHintType compactHint = EncodeHintType.PDF417_COMPACT;
            if (hints.containsKey(compactHint)) {
                // Values are read through toString, so both a Boolean and a String work.
                // Boolean.valueOf is true only for "true" in any case, so a hint of "yes" means
                // false.
                pdf417Encoder.setCompact(Boolean.valueOf(hints.get(compactHint).toString()));
            }
            EncodeHintType compactionHint = EncodeHintType.PDF417_COMPACTION;
            if (hints.containsKey(compactionHint)) {
                pdf417Encoder.setCompaction(Compaction.valueOf(hints.get(compactionHint).toString()));
            }
            EncodeHintType dimensionsHint = EncodeHintType.PDF417_DIMENSIONS;
            if (hints.containsKey(dimensionsHint)) {
                Dimensions dimensions = (Dimensions) hints.get(dimensionsHint);
                pdf417Encoder.setDimensions(dimensions.getMaxCols(), dimensions.getMinCols(), dimensions.getMaxRows(), dimensions.getMinRows());
            }
            EncodeHintType marginHint = EncodeHintType.MARGIN;
            if (hints.containsKey(marginHint)) {
                // A margin or error-correction value that is not an integer string throws
                // NumberFormatException. An unknown Compaction name or charset also throws, and a
                // dimensions hint that is not a Dimensions fails the cast.
                margin = Integer.parseInt(hints.get(marginHint).toString());
            }
            EncodeHintType errorCorrectionHint = EncodeHintType.ERROR_CORRECTION;
            if (hints.containsKey(errorCorrectionHint)) {
                errorCorrectionLevel = Integer.parseInt(hints.get(errorCorrectionHint).toString());
            }
            EncodeHintType charsetHint = EncodeHintType.CHARACTER_SET;
            if (hints.containsKey(charsetHint)) {
                pdf417Encoder.setEncoding(Charset.forName(hints.get(charsetHint).toString()));
            }
        } else {
            margin = 30;
            errorCorrectionLevel = 2;
        }
        return encodeMatrix(pdf417Encoder, contents, errorCorrectionLevel, width, height, margin);
    }
}

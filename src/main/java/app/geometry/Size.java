/*
 * Holds a width and a height, compares them by value and prints them as WIDTHxHEIGHT.
 */
package app.geometry;

public final class Size {

	private int width;
	private int height;

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Size)) {
			return false;
		}
		Size other = (Size) obj;
		return width == other.width && height == other.height;
	}

	public int getHeight() {
		return height;
	}

	public int getWidth() {
		return width;
	}

	@Override
	public int hashCode() {
		// Combines both sides into one value; for example, 2x3 gives 2 * 32713 + 3 = 65429.
		return width * 32713 + height;
	}

	@Override
	public String toString() {
		return width + "x" + height;
	}
}

/*
 * Part of the stand-in for the merchant back end (stubs/server, local runs and tests only).
 * Makes the images the stand-in serves: a QR code (zxing) for the shop code, and small generated
 * badges for avatars and app icons. PNG via javax.imageio.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

import javax.imageio.ImageIO;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public class Png {

	/** QR code of the text as a PNG, 8 pixels a module, 4 modules of quiet zone */
	public static byte[] qr(String text) throws IOException {
		BitMatrix m;
		try {
			m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 0, 0, Map.of(EncodeHintType.CHARACTER_SET, "UTF-8"));
		} catch (WriterException e) {
			throw new IOException(e);
		}
		int n = m.getWidth(), scale = 8, size = n * scale;
		BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_BYTE_BINARY);
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				img.setRGB(x, y, m.get(x / scale, y / scale) ? 0xFF000000 : 0xFFFFFFFF);
			}
		}
		return write(img);
	}

	/** a 96x96 badge whose colour and shape follow the seed text (avatars, app icons) */
	public static byte[] badge(String seed) throws IOException {
		int h = seed.hashCode();
		BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(Color.getHSBColor((h & 0xFF) / 255f, 0.55f, 0.85f));
		g.fillRoundRect(0, 0, 96, 96, 24, 24);
		g.setColor(Color.WHITE);
		g.fillOval(24, 24, 48, 48);
		g.setColor(Color.getHSBColor(((h >> 8) & 0xFF) / 255f, 0.7f, 0.6f));
		g.fillRect(40, 40, 16, 16);
		g.dispose();
		return write(img);
	}

	private static byte[] write(BufferedImage img) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
